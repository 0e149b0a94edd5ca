package androidx.databinding;

/**
 * The app's entry mapper, which the data-binding compiler generates: it joins the mappers of the
 * app's modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.databinding.DataBinderMapperImpl());
    }
}
