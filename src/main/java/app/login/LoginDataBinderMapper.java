/*
 * Maps the layout id of activity_login_new to a LoginNewBinding after checking the root view's
 * tag, and returns null for any other id. The static block fills layoutIds before any lookup. a()
 * returns the two further mappers r.j.m.a.a and BaseDataBinderMapper.
 */
package app.login;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ralterio.meeting.login.R;

import app.BaseDataBinderMapper;
import app.login.binding.LoginNewBinding;

import java.util.ArrayList;
import java.util.List;

import r.j.d;
import r.j.f;

public class LoginDataBinderMapper extends d {
    /**
     * Maps layout resource ids to local ids starting at 1. SparseIntArray.get returns 0 for an
     * unknown id, which the localId > 0 checks treat as no match.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    @Override // r.j.d
    public List<d> a() {
        ArrayList<d> arrayList = new ArrayList<>(2);
        arrayList.add(new r.j.m.a.a());
        arrayList.add(new BaseDataBinderMapper());
        return arrayList;
    }

    static {
        layoutIds.put(R.layout.activity_login_new, 1);
    }

    @Override // r.j.d
    public ViewDataBinding a(f component, View view, int i) {
        int localId = layoutIds.get(i);
        if (localId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if (localId == 1) {
                // The tag must match exactly: any other tag throws instead of returning null.
                if ("layout/activity_login_new_0".equals(tag)) {
                    return new LoginNewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_login_new is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override // r.j.d
    public ViewDataBinding a(f component, View[] views, int i) {
        // Returns null for a null or empty array, an unknown layout, or a tagged first view. Only
        // an untagged first view of a known layout throws.
        if (views == null || views.length == 0 || layoutIds.get(i) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
