/*
 * Contract read by DbHelper and DataSupport; getColumns includes the primary key column.
 */
package com.netease.epay.sdk.base.db;

import java.util.List;

/**
 * 一张表：表名、主键列、其它列（对应实体类的字段）
 */
public interface Table {
    String getName();

    Class<? extends DataSupport> getEntityClass();

    String getPrimaryKey();

    List<String> getColumns();
}
