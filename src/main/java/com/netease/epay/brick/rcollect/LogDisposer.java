/*
 * Logs each disposed event text and each list of matched watch strings at info level under one
 * tag, after DefaultDisposer has stored the list.
 */
package com.netease.epay.brick.rcollect;

import android.util.Log;

import java.util.List;

class LogDisposer extends DefaultDisposer {
    private static final String TAG = "self_checker";

    @Override
    public void foundCareList(List<String> foundCareList) {
        super.foundCareList(foundCareList);

        if(foundCareList == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        for (String careInfo : foundCareList) {
            // Every entry gets a trailing comma, so ["a","b"] logs as "a,b,", and an empty list
            // logs nothing after the line break.
            sb.append(careInfo).append(",");
        }

        Log.i(TAG, String.format("WARNNING!!! found care info \n%s", sb.toString()));
    }

    @Override
    public void dispose(String info, Object ext) {
        super.dispose(info, ext);
        Log.i(TAG,String.format("WARNNING!!! dispose info \n%s",info));
    }
}
