// Stand-in for Android-PickerView's PickerOptions (com.contrarywind:Android-PickerView, not served):
// the settings an options picker is built from, called members only.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;

    public final int buildType;
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public String label1;
    public String label2;
    public String label3;
    public int option1;
    public int option2;
    public int option3;
    public int itemsVisibleCount = 9;

    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }
}
