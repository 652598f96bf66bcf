/*
 * Runs the device's traceroute against the host that ReportCollector.host() returns, on a
 * TaskExecutor thread. It collects stdout and stderr together and passes the text to the listener
 * on that same background thread. stop() may be called from another thread: it marks the run
 * stopped so the listener is skipped, and kills a running process.
 */
package com.netease.mpay.widget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The network test's route trace to the login and pay server: the device's traceroute, run in the
 * background, hands its output (or why it could not run) to the listener once.
 */
public class ReportSharer {
    public interface ReportListener {
        void onResult(String result);
    }

    /**
     * These are volatile because start's worker thread writes them while stop reads or writes them
     * from another thread.
     */
    private volatile Process process;
    private volatile boolean stopped;

    public void start(final ReportListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // The options ask for numeric addresses, at most 10 hops and 1 second per
                    // probe; the merged error stream makes failures show up in the result text.
                    process = new ProcessBuilder("traceroute", "-n", "-m", "10", "-w", "1", ReportCollector.host())
                            .redirectErrorStream(true).start();
                    StringBuilder out = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        out.append(line).append('\n');
                    }
                    reader.close();
                    result = out.toString();
                } catch (IOException e) {
                    result = "traceroute not available: " + e.getMessage() + "\n";
                }
                if (!stopped) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void stop() {
        stopped = true;
        if (process != null) {
            process.destroy();
        }
    }
}
