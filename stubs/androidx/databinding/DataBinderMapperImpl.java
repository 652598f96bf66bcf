/*
 * Stands in for androidx.databinding.DataBinderMapperImpl, the class that the data-binding build
 * step generates into each app: it lists the app module's mapper (the hand-written
 * com.netease.plus.AppDataBinderMapper), whose dependencies MergedDataBinderMapper adds.
 * DataBindingUtil uses it as its mapper.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.netease.plus.AppDataBinderMapper());
    }
}
