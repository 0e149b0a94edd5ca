/*
 * Maps a layout resource id to the data binding class that wraps a view inflated from that layout;
 * this module registers a single layout, the modify password screen. getDataBinder looks the id up
 * in INTERNAL_LAYOUT_ID_LOOKUP, checks the view's tag and builds a ModifyPwdBindingImpl. Ids not
 * in the table yield null, and collectDependencies names the mappers of the modules this one
 * builds on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralterio.meeting.me.R;

import com.ralterio.meeting.base.BaseDataBinderMapperImpl;
import app.modifypwd.binding.ModifyPwdBindingImpl;

import java.util.ArrayList;
import java.util.List;


public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a layout id to a local case number. SparseIntArray.get returns 0 for an unknown key, so
     * 0 means "not handled" and real cases start at 1.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);
    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_pwd_new, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // These are the dependency mappers returned to the binding library, which can then consult
        // them for layouts this mapper does not know.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new BaseDataBinderMapperImpl());
        return result;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // The tag must match exactly. A view tagged layout/activity_modify_pwd_new_0
                    // is bound. Any other non-null tag throws instead of returning null.
                    if ("layout/activity_modify_pwd_new_0".equals(tag)) {
                        return new ModifyPwdBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_modify_pwd_new is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked. No case is handled in this form, so a known
            // layout with a tag still reaches the null return.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
