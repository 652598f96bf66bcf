/*
 * Builds a table description from an entity class by reflection. The name comes from @TableName,
 * or from the simple class name without it. Each public field marked @PrimaryKey or @ColumnField
 * becomes a TEXT column. columns and fields stay parallel lists with the key first, which
 * DataSupport relies on when matching columns to fields.
 */
package com.netease.epay.sdk.base.db;

import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 由实体类的注解生成的表：@TableName、@PrimaryKey、@ColumnField（均为字符串列）
 */
public class DbTable implements Table {
    private final Class<? extends DataSupport> clazz;
    private final String name;
    private String primaryKey;
    private final List<String> columns = new ArrayList<>();
    final List<Field> fields = new ArrayList<>();

    public DbTable(Class<? extends DataSupport> clazz) {
        this.clazz = clazz;
        TableName tableName = clazz.getAnnotation(TableName.class);
        name = tableName != null ? tableName.value() : clazz.getSimpleName();
        // getFields returns only public fields, inherited ones included; fields without either
        // annotation are skipped.
        for (Field field : clazz.getFields()) {
            PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
            ColumnField col = field.getAnnotation(ColumnField.class);
            if (pk != null) {
                primaryKey = pk.value();
                // Inserted at index 0 so the key comes first whatever the field order. If several
                // fields carry @PrimaryKey, the last one found becomes primaryKey.
                columns.add(0, pk.value());
                fields.add(0, field);
            } else if (col != null) {
                columns.add(col.value());
                fields.add(field);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class<? extends DataSupport> getEntityClass() {
        return clazz;
    }

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public List<String> getColumns() {
        return columns;
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(columns.get(i)).append(" TEXT");
            // For example, columns [id, name] with key id give CREATE TABLE IF NOT EXISTS T (id
            // TEXT PRIMARY KEY, name TEXT).
            if (columns.get(i).equals(primaryKey)) sb.append(" PRIMARY KEY");
        }
        return sb.append(")").toString();
    }
}
