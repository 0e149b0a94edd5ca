// Stand-in for Android-PickerView's OptionsPickerView (not served): a bottom dialog with one column
// of choices per list (each choice shown with its column's label), the selected one marked; the
// confirm button ("确定") hands the selected indexes to the options listener, "取消" closes it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    public final PickerOptions mPickerOptions;
    private final List<List<T>> columns = new ArrayList<>();
    private final List<List<TextView>> cells = new ArrayList<>();
    private Dialog dialog;

    public OptionsPickerView(PickerOptions options) {
        this.mPickerOptions = options;
    }

    /**
     * A null list is skipped, so with only the second list null the third fills column 1 and takes
     * label2 and option2; the library instead hides the second wheel and keeps the third in place.
     */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        columns.clear();
        for (List<T> items : new List[]{options1Items, options2Items, options3Items}) {
            if (items != null) {
                columns.add(items);
            }
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = option3;
        mark();
    }

    public void show() {
        dialog = new Dialog(mPickerOptions.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mPickerOptions.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(mPickerOptions.context);
        TextView cancel = button("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView submit = button("确定");
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (mPickerOptions.optionsSelectListener != null) {
                mPickerOptions.optionsSelectListener.onOptionsSelect(
                        mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3, v);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(mPickerOptions.context);
        String[] labels = {mPickerOptions.label1, mPickerOptions.label2, mPickerOptions.label3};
        cells.clear();
        for (int c = 0; c < columns.size(); c++) {
            LinearLayout column = new LinearLayout(mPickerOptions.context);
            column.setOrientation(LinearLayout.VERTICAL);
            List<TextView> row = new ArrayList<>();
            for (int i = 0; i < columns.get(c).size(); i++) {
                TextView cell = button(columns.get(c).get(i) + (labels[c] == null ? "" : labels[c]));
                final int column1 = c;
                final int index = i;
                // Choices are picked by tapping a cell; the library's picker picks the item
                // centred on a scrolled wheel.
                cell.setOnClickListener(v -> select(column1, index));
                column.addView(cell);
                row.add(cell);
            }
            cells.add(row);
            ScrollView scroll = new ScrollView(mPickerOptions.context);
            scroll.addView(column);
            int rowHeight = (int) (40 * mPickerOptions.context.getResources().getDisplayMetrics().density);
            wheels.addView(scroll, new LinearLayout.LayoutParams(0, rowHeight * mPickerOptions.itemsVisibleCount, 1));
        }
        root.addView(wheels);
        mark();
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void select(int column, int index) {
        if (column == 0) {
            mPickerOptions.option1 = index;
        } else if (column == 1) {
            mPickerOptions.option2 = index;
        } else {
            mPickerOptions.option3 = index;
        }
        mark();
    }

    private void mark() {
        int[] selected = {mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3};
        for (int c = 0; c < cells.size(); c++) {
            for (int i = 0; i < cells.get(c).size(); i++) {
                cells.get(c).get(i).setBackgroundColor(i == selected[c] ? Color.rgb(0xDD, 0xE0, 0xF0) : Color.WHITE);
            }
        }
    }

    private TextView button(String text) {
        TextView view = new TextView(mPickerOptions.context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * mPickerOptions.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
