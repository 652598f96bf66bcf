/*
 * Describes one SQLite database for DbHelper.init to open: file name, tables and version.
 */
package com.netease.epay.sdk.base.db;

import java.util.List;

/**
 * 一个数据库：库名、表、版本
 */
public interface Database {
    String getName();

    List<Table> getTables();

    int getVersion();
}
