/*
 * Describes one dynamic text slot in an SVGA animation: a key naming the slot, an optional
 * alignment and an optional list of values, exposed through plain getters. textKey is annotated
 * non-null but has no initializer, so it is null until assigned.
 */
package com.dalvebex.android.gift_impl.entity;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QYSvgaDynamicText implements Serializable {
    @Nullable
    public String alignment;
    @NotNull
    public String textKey;
    @Nullable
    public List<QYSvgaDynamicTextValue> values;

    @Nullable
    public final String getAlignment() {
        return this.alignment;
    }

    @NotNull
    public final String getTextKey() {
        return this.textKey;
    }

    @Nullable
    public final List<QYSvgaDynamicTextValue> getValues() {
        return this.values;
    }

}
