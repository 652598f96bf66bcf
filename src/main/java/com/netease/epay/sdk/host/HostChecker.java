/*
 * Runs a list of checks on the host app's SDK versions and, when any check warns, uploads the
 * combined report through PacManHelper. init must run before checkHost; until then the list is
 * empty and checkHost returns an empty string.
 */
package com.netease.epay.sdk.host;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.util.ArrayList;
import java.util.List;

public class HostChecker {

    private static final String ACTION_HOST_CHECKER = "HostCheckerSummary";

    private static final int SDK_MIN_SDK_VERSION = 14;
    private static final int SDK_TARGET_VERSION = 30;
    private static List<Checker> checkerList = new ArrayList<>();

    public static String checkHost() {
        // A new collector on each call keeps warnings from earlier runs out of this report.
        Reporter reporter = new ReportCollector();
        for (Checker checker : checkerList) {
            checker.check(reporter);
        }
        String report = reporter.buildReport();
        sentryIfNeed(report);
        return report;
    }

    public static void init(Context context) {
        // Clearing first keeps repeated init calls from adding the checkers twice.
        checkerList.clear();
        Context applicationContext = context.getApplicationContext();
        checkerList.add(new TargetSdkChecker(applicationContext, SDK_TARGET_VERSION));
        checkerList.add(new MinSdkChecker(applicationContext, SDK_MIN_SDK_VERSION));
    }

    private static void sentryIfNeed(String report) {
        // Only a non-empty report, meaning at least one warning, is uploaded.
        if (!TextUtils.isEmpty(report)) {
            Watch.Builder builder = new SWBuilder();
            builder.action(ACTION_HOST_CHECKER)
                    .errorDes(report);
            PacManHelper.eat(builder.build());
        }
    }


}
