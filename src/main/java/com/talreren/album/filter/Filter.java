package com.talreren.album.filter;

import android.content.Context;

import com.talreren.album.internal.entity.Item;

/**
 * A rule an item must pass to be selected.
 */
public abstract class Filter {

    /**
     * Whether this rule is about the item at all.
     */
    public abstract boolean appliesTo(Item item);

    /**
     * The message shown to the user when the item breaks the rule, or null when it passes.
     */
    public abstract String filter(Context context, Item item);
}
