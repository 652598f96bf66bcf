/*
 * Connects the block monitor to the register pipeline: setBlockThreshold installs a notifier that
 * passes each reported tag to onEvent, and register and unRegister start and stop the monitor.
 */
package com.netease.epay.brick.rcollect.block;

import android.content.Context;

import com.netease.epay.brick.monitor.BlockMonitor;
import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;

public class BlockCheckRegister extends AbsRegister {

    public void setBlockThreshold(long threshold) {
        BlockMonitor.setBlockNotifier(threshold, new BlockMonitor.BlockEvent() {
            @Override
            public void dispose(String tag) {
                // The tag becomes the event payload, and the fixed string "BlockMonitor" is the
                // second argument, marking where the event came from.
                BlockCheckRegister.this.onEvent(tag, "BlockMonitor");
            }
        });
    }

    @Override
    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        super.register(context, analyzer, disposer);

        BlockMonitor.start();
    }

    @Override
    public void unRegister() {
        BlockMonitor.stop();
    }
}
