/*
 * Orders files oldest first by lastModified; a file that does not exist reports 0 and so sorts
 * before all others.
 */
package com.netease.epay.sdk.base.util;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间从旧到新排序
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        return Long.compare(f1.lastModified(), f2.lastModified());
    }
}
