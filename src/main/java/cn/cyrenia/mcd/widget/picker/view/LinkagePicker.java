/*
 * Builds and shows a bottom dialog with two or three NumberPicker wheels, where each wheel's items
 * depend on the wheels before it and all come from DataProvider. show fills the first wheel, then
 * fillSecond and fillThird cascade. Changing the first wheel reloads the second and third, and
 * changing the second reloads the third. Starting indices from setSelectedIndex apply on the first
 * fill. On later reloads the second wheel starts at 0 and the third wheel goes back to
 * selectedThird. OK reports the current wheel indices, with null for the third when the provider
 * is two-level.
 */
package cn.cyrenia.mcd.widget.picker.view;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.cyrenia.mcd.widget.picker.listener.OnMoreItemPickListener;

/**
 * 两级或三级联动选择器：底部弹出框，每级一个滚轮，确定时把各级选中的下标交给监听器。
 */
public class LinkagePicker {

    public interface DataProvider {
        List<String> provideFirstData();

        List<String> provideSecondData(int firstIndex);

        List<String> provideThirdData(int firstIndex, int secondIndex);

        boolean isOnlyTwo();
    }

    private Activity activity;
    private DataProvider provider;
    /**
     * Applied to each wheel on every fill, so a change after show affects only wheels that are
     * refilled later.
     */
    private boolean canLoop = true;
    /**
     * Starting indices used by show. A value outside a wheel's range falls back to 0 in fill.
     */
    private int selectedFirst;
    private int selectedSecond;
    private int selectedThird;
    private OnMoreItemPickListener listener;
    private Dialog dialog;
    /**
     * Assigned by show. thirdView stays null in two-level mode, and the third-level code checks
     * for that.
     */
    private NumberPicker firstView;
    private NumberPicker secondView;
    private NumberPicker thirdView;

    public LinkagePicker(Activity activity, DataProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * Two-level form, with the third index set to 0.
     */
    public void setSelectedIndex(int first, int second) {
        setSelectedIndex(first, second, 0);
    }

    public void setSelectedIndex(int first, int second, int third) {
        selectedFirst = first;
        selectedSecond = second;
        selectedThird = third;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog and new wheels and replaces the fields. Setters must be called
     * before it to take effect.
     */
    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button ok = new Button(activity);
        ok.setText("确定");
        View space = new View(activity);
        bar.addView(cancel);
        // The weighted spacer pushes OK to the right end of the bar.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        firstView = addWheel(wheels);
        secondView = addWheel(wheels);
        if (!provider.isOnlyTwo()) {
            thirdView = addWheel(wheels);
        }
        root.addView(wheels);

        // Order matters: the first wheel must hold its value before fillSecond reads it to load
        // the second level.
        fill(firstView, provider.provideFirstData(), selectedFirst);
        fillSecond(selectedSecond);
        firstView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reloads the second level at its first entry. fillSecond then refills the third
                // at selectedThird.
                fillSecond(0);
            }
        });
        secondView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird(0);
            }
        });

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs.
                dialog.dismiss();
                if (listener != null) {
                    // The values are indices into the provider's lists, not the displayed strings.
                    Integer third = thirdView == null ? null : Integer.valueOf(thirdView.getValue());
                    listener.onItemPicked(Integer.valueOf(firstView.getValue()),
                            Integer.valueOf(secondView.getValue()), third);
                }
            }
        });
        dialog.show();
    }

    /**
     * Does nothing before show has created a dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(activity);
        // Keeps the wheel's inner text field from taking focus, so values change by scrolling
        // rather than by typing.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 gives every wheel an equal share of the row.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void fillSecond(int index) {
        fill(secondView, provider.provideSecondData(firstView.getValue()), index);
        // Always refilled, so the third level matches the newly loaded second value.
        fillThird(selectedThird);
    }

    private void fillThird(int index) {
        if (thirdView != null) {
            fill(thirdView, provider.provideThirdData(firstView.getValue(), secondView.getValue()), index);
        }
    }

    private void fill(NumberPicker wheel, List<String> items, int index) {
        // A null or empty list becomes a single blank entry, because a wheel needs at least one
        // value. Otherwise the provider's own list is used.
        List<String> values = items == null || items.isEmpty() ? new ArrayList<String>() : items;
        if (values.isEmpty()) {
            values.add("");
        }
        // Clearing first stops the old array from being used against the new range while min and
        // max change.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.size() - 1);
        wheel.setDisplayedValues(values.toArray(new String[values.size()]));
        // Example: index 4 on a 3-item list selects 0.
        wheel.setValue(index >= 0 && index < values.size() ? index : 0);
        wheel.setWrapSelectorWheel(canLoop);
    }
}
