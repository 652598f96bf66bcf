/*
 * Turns event text into disposer calls; careAbout lists substrings to watch.
 */
package com.netease.epay.brick.rcollect;

import java.util.List;

public interface IAnalyzer {
    List<String> careAbout();
    void analyze(String info, Object ext, IDisposer disposer);
}
