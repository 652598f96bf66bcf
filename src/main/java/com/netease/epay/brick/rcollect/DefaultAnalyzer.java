/*
 * Hands every non-empty event text to the disposer, then reports which careAbout strings occur in
 * it; careAbout returns null here, so only overriding subclasses reach the matching step.
 */
package com.netease.epay.brick.rcollect;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultAnalyzer implements IAnalyzer {

    @Override
    public List<String> careAbout() {
        return null;
    }

    @Override
    public void analyze(String info, Object ext, IDisposer disposer) {

        if (TextUtils.isEmpty(info) || disposer == null) {
            return;
        }

        //处理info
        disposer.dispose(info, ext);

        //关键信息检查
        List<String> foundCareList = null;

        List<String> careList = careAbout();
        if (careList == null || careList.isEmpty()) {
            return;
        }

        foundCareList = new ArrayList<>();
        for (String careInfo : careList) {
            // Case-sensitive substring test: with careList ["OutOfMemory","ANR"] and info
            // "java.lang.OutOfMemoryError", the list becomes ["OutOfMemory"].
            if (info.contains(careInfo)) {
                foundCareList.add(careInfo);
            }
        }

        if (foundCareList.isEmpty()) {
            return;
        }

        disposer.foundCareList(foundCareList);
    }
}
