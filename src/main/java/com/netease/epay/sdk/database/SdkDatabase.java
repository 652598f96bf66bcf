/*
 * Defines the SDK's local database: its name, one table built from ConfigObj, and the schema
 * version given to the database layer.
 */
package com.netease.epay.sdk.database;

import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbTable;
import com.netease.epay.sdk.base.db.Table;
import com.netease.epay.sdk.base.qconfig.ConfigObj;

import java.util.ArrayList;
import java.util.List;

public class SdkDatabase implements Database {

    @Override
    public String getName() {
        return "EpaySdkDb";
    }

    @Override
    public List<Table> getTables() {
        List<Table> tables = new ArrayList<>();
        tables.add(new DbTable(ConfigObj.class));
        return tables;
    }

    @Override
    public int getVersion() {
        // The database layer reads this number as the schema version.
        return 5;
    }
}
