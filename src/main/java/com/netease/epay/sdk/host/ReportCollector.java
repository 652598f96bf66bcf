/*
 * Collects warnings and joins their toString forms, each followed by a newline, into one report.
 */
package com.netease.epay.sdk.host;

import java.util.ArrayList;
import java.util.List;

public class ReportCollector implements Reporter{

    private List<CheckWarning> warnings = new ArrayList<>();

    @Override
    public String buildReport() {
        StringBuilder report = new StringBuilder();
        for (CheckWarning warning: warnings) {
            report.append(warning.toString());
            report.append("\n");
        }
        // Clearing empties the collector, so a second call returns an empty string.
        warnings.clear();
        return report.toString();
    }

    @Override
    public void addWarning(CheckWarning warning) {
        if (warning != null) {
            warnings.add(warning);
        }
    }
}
