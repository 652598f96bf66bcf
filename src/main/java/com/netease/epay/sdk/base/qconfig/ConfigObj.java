/*
 * Holds one remote config entry, serving both as a Gson target and as a row of the DiamondConfig
 * table. Each field has a JSON name and a column name. The key is the primary key, so there is one
 * row per config key, and the hash is stored next to the value.
 */
package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;

@TableName("DiamondConfig")
public class ConfigObj extends DataSupport {

    @SerializedName(value = "configKey")
    @PrimaryKey("key")
    public String key;

    @SerializedName(value = "configValueHash")
    @ColumnField("hash")
    public String hash;

    @SerializedName(value = "configValue")
    @ColumnField("val")
    public String value;

    /**
     * Gson uses a no-argument constructor when one is present.
     */
    public ConfigObj() {
    }

    /**
     * The parameter order (key, value, hash) differs from the field order, and swapping the last
     * two arguments would store the hash as the value.
     */
    public ConfigObj(String key, String value, String hash) {
        super();
        this.key = key;
        this.hash = hash;
        this.value = value;
    }

    @Override
    public String toString() {
        // The value is labelled val, its column name, not its field name.
        return "ConfigObj{" +
                "hash='" + hash + '\'' +
                ", val='" + value + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
