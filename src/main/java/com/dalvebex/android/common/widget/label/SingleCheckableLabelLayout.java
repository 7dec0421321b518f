/*
 * Keeps at most one of its CompoundButton labels checked at a time. Each added label reports check
 * changes here; checking a new one unchecks the previous one, and checkedCount stays 0 or 1, with
 * checkedIndex at the checked child or -1. An optional listener gets the index and state of the
 * label that triggered each change; a label unchecked as a side effect is not reported.
 */
package com.dalvebex.android.common.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import java.util.List;

/**
 * 可以single checkable的label layout
 */
public class SingleCheckableLabelLayout<T extends CompoundButton> extends HorizontalLabelLayout<T>
        implements CompoundButton.OnCheckedChangeListener {

    public int checkedCount;
    public int checkedIndex = -1;
    public OnLabelCheckChangeListener checkChangeListener;

    public SingleCheckableLabelLayout(Context context) {
        this(context, null);
    }

    public SingleCheckableLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCheckableLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addLabels(List<Label<T>> list) {
        super.addLabels(list);
        for (Label<T> label : list)
            label.getView().setOnCheckedChangeListener(this);
    }

    @Override
    public void removeAllLabels() {
        super.removeAllLabels();
        checkedCount = 0;
        checkedIndex = -1;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Relies on labels and children sharing order, so the child index is also the label index.
        int i = indexOfChild(buttonView);
        Label label = getLabels().get(i);
        if (isChecked) {
            if (checkedCount == 1) {
                // 之前已经选中了一个item，把它改成false
                Label<T> checkedL = getLabels().get(checkedIndex);
                // The listener is detached while unchecking the old label; otherwise that uncheck
                // would re-enter here and report the old label to the listener as well.
                checkedL.getView().setOnCheckedChangeListener(null);
                checkedL.getView().setChecked(false);
                checkedL.getView().setOnCheckedChangeListener(this);
            }
            checkedCount = 1;
            checkedIndex = i;
        } else {
            checkedCount = 0;
            checkedIndex = -1;
        }
        if (checkChangeListener != null)
            checkChangeListener.onLabelCheckChanged(i, ((CompoundButton) label.getView()).isChecked());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is dropped on detach, so it must be set again after the view is reattached.
        checkChangeListener = null;
    }

    public void setOnLabelCheckChangeListener(OnLabelCheckChangeListener listener) {
        checkChangeListener = listener;
    }

    public void setLabelChecked(int index, boolean checked) {
        Label label = getLabels().get(index);
        CompoundButton button = (CompoundButton) label.getView();
        // Only a real change calls setChecked, which then runs through onCheckedChanged and the
        // single-check rule.
        if (button.isChecked() != checked)
            button.setChecked(checked);
    }

    public interface OnLabelCheckChangeListener {
        void onLabelCheckChanged(int index, boolean checked);
    }
}
