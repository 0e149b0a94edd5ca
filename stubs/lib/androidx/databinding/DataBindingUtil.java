package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the data-binding runtime (not served): sets an activity's layout and returns its binding. */
public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        @SuppressWarnings("unchecked")
        T binding = (T) MAPPER.getDataBinder(null, root, layoutId);
        return binding;
    }
}
