package com.dalvebex.android.common.widget.picker_view.entity;

/**
 * One entry of a data dictionary (a province, an occupation, a salary band ...): the text shown
 * and the key that is submitted. Placeholder entries ("请选择", "不限") have key -1.
 */
public class DictionaryBean {
    public String value;
    public int key;
    /** Whether the entry is checked in the multi-choice picker. */
    public boolean isSelected;

    public DictionaryBean(String value, int key) {
        this.value = value;
        this.key = key;
    }

    /** The wheel views show String.valueOf(item), so an entry shows as its text. */
    @Override
    public String toString() {
        return value;
    }
}
