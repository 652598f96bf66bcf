/*
 * Disposer that does nothing with event text and keeps only the latest list passed to
 * foundCareList, replacing any earlier one, for subclasses to read.
 */
package com.netease.epay.brick.rcollect;

import java.util.List;

public class DefaultDisposer implements IDisposer {

    protected List<String> foundCareList;

    @Override
    public void dispose(String info, Object ext) {
    }

    @Override
    public void foundCareList(List<String> foundCareList) {
        this.foundCareList = foundCareList;
    }
}
