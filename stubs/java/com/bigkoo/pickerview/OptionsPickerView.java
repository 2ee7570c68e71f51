/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview): written for this project
 * from its callers. A bottom dialog with one to three NumberPicker columns (built in code, no
 * resources) and 取消 / 确定; each column after the first follows the one before it. Items are
 * shown by their toString(). 确定 calls the listener with the chosen indexes (0 for an absent
 * column) and closes the dialog.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView extends Dialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(context, listener);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private final NumberPicker picker3;
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        TextView cancel = button(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = button(context, "确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        picker1 = column(context, columns);
        picker2 = column(context, columns);
        picker3 = column(context, columns);
        root.addView(columns);

        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn2(0);
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn3();
            }
        });

        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** One column. */
    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    /** Two columns; the second (options2.get(i) for the first column's index i) may be null. */
    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    /** Three columns; the second and third may be null. All columns start at index 0. */
    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        fill(picker1, items1);
        fillColumn2(0);
    }

    /** Selects these indexes of the first two columns. */
    public void setSelectOptions(int option1, int option2) {
        picker1.setValue(clamp(option1, picker1));
        fillColumn2(option2);
    }

    private void submit(View v) {
        int o1 = picker1.getValue();
        if (items1 == null || o1 >= items1.size()) {
            dismiss();
            return;
        }
        List<?> list2 = at(items2, o1);
        int o2 = list2 == null ? 0 : Math.min(picker2.getValue(), Math.max(0, list2.size() - 1));
        List<?> list3 = at(at(items3, o1), o2);
        int o3 = list3 == null ? 0 : Math.min(picker3.getValue(), Math.max(0, list3.size() - 1));
        if (listener != null) {
            listener.onOptionsSelect(o1, o2, o3, v);
        }
        dismiss();
    }

    private void fillColumn2(int selection) {
        fill(picker2, at(items2, picker1.getValue()));
        picker2.setValue(clamp(selection, picker2));
        fillColumn3();
    }

    private void fillColumn3() {
        fill(picker3, at(at(items3, picker1.getValue()), picker2.getValue()));
    }

    /** Shows these items in the column, at index 0; a null list hides the column. */
    private static void fill(NumberPicker picker, List<?> items) {
        picker.setVisibility(items == null ? View.GONE : View.VISIBLE);
        String[] labels;
        if (items == null || items.isEmpty()) {
            labels = new String[]{""};
        } else {
            labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                // Labels come only from String.valueOf here; the library's wheel shows an item
                // that implements its IPickerViewData interface by getPickerViewText() instead.
                labels[i] = String.valueOf(items.get(i));
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
    }

    private static <E> E at(List<? extends E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private static int clamp(int value, NumberPicker picker) {
        return Math.max(picker.getMinValue(), Math.min(value, picker.getMaxValue()));
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#028bf3"));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        return view;
    }

    private static NumberPicker column(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setVisibility(View.GONE);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
