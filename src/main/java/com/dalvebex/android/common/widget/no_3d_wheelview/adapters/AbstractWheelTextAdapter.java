package com.dalvebex.android.common.widget.no_3d_wheelview.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    /** Default label color */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;

    /** Default label text size */
    public static final int DEFAULT_TEXT_SIZE = 24;

    /** Default padding between items **/
    public static final int DEFAULT_ITEM_PADDING = 5;

    // Text settings
    public int textColor = DEFAULT_TEXT_COLOR;
    public int textSize = DEFAULT_TEXT_SIZE;

    public int itemPadding = DEFAULT_ITEM_PADDING;

    // Current context
    public Context context;
    // Layout inflater
    public LayoutInflater inflater;
    // Items resources
    public int itemResource;
    public int itemTextResource;

    // Empty items resources
    public int emptyItemResource;

    public Paint paint;

    public Rect textRect;

    /**
     * Constructor
     * @param context the current context
     * @param itemResource the resource ID for a layout file containing a TextView to use when
     *                instantiating items views. For example, {@link #createItemView(int, ViewGroup) }
     * @param itemTextResource the resource ID for a text view in the item layout
     */
    public AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;

        // Same string as Context.LAYOUT_INFLATER_SERVICE; the context is dereferenced here, so it
        // must be non-null.
        inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");

        paint = new Paint();
        paint.setTypeface(Typeface.SANS_SERIF);
        // The paint only measures text for item height. It starts at the current size; later
        // setTextSize calls update it along with the TextView size.
        paint.setTextSize(textSize);

        textRect = new Rect();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices yield null instead of a view.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = createItemView(itemResource, parent);
            }
            TextView textView = getTextView(convertView, itemTextResource);
            if (textView != null) {
                CharSequence text = getItemText(index);
                // A null item text is shown as an empty string.
                if (text == null) {
                    text = "";
                }
                textView.setText(text);

                // Only views built by this adapter (resource -1) get its styling. Inflated layouts
                // keep their own.
                if (itemResource == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Sets the padding between items, converting the given dp value to pixels.
     * @param itemPaddingDp the padding in dp
     */
    public void setItemPaddingDp(int itemPaddingDp) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);
        // Rounded to whole pixels, e.g. 5 dp at density 2.0 gives 10 px.
        this.itemPadding = Math.round(itemPaddingDp * metrics.density);
    }

    /**
     * Sets the text size in the wheel view.
     * @param textSize the text size
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
    }

    /**
     * Sets the text color in the wheel view.
     * @param textColor the text color
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public View getEmptyItem(View view, ViewGroup parent) {
        // With emptyItemResource left at 0, createItemView returns null, so no empty view is
        // produced.
        if (view == null) {
            view = createItemView(emptyItemResource, parent);
        }

        if(emptyItemResource == TEXT_VIEW_ITEM_RESOURCE && (view instanceof TextView)){
            TextView textView = (TextView) view;
            configureTextView(textView);
        }
        return view;
    }

    /**
     * Configures text view. Is called for the {@link #TEXT_VIEW_ITEM_RESOURCE} views.
     * @param view the text view to be configured
     */
    public void configureTextView(TextView view) {
        // Measures a fixed sample string to get one text line's height in pixels, whatever the
        // item text.
        paint.getTextBounds("TextView",0,8,textRect);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        // Row height is twice the text height plus padding on both sides, e.g. text height 18 and
        // padding 5 give 2 * (18 + 10) = 56 px.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2 * (textRect.height() + 2 * itemPadding)));
    }

    /**
     * Matches case -1 in createItemView, which builds a plain TextView.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE=-1;

    /**
     * Gets text item by index
     * @param index the item index
     * @return the item text or null
     */
    public abstract CharSequence getItemText(int index);

    /**
     * Gets text view from current Adapter.
     * @param view view returned by {@link #createItemView(int, ViewGroup)} or {@link #getItem(int, View, ViewGroup)}.
     * @param textViewResourceId the TextView resource ID, or 0 if the view itself is the TextView
     * @return a TextView or null is no valid textView can be found.
     * @throws IllegalStateException if the view found for textViewResourceId is not a TextView
     */
    public final TextView getTextView(View view, int textViewResourceId) {
        if (view == null) {
            return null;
        }
        try {
            TextView txt = null;
            // Id 0 uses the view itself, but only if it is a TextView; otherwise the result is
            // null.
            if(textViewResourceId == 0 && (view instanceof TextView)){
                txt = (TextView) view;
            } else if(textViewResourceId != 0) {
                txt = (TextView) view.findViewById(textViewResourceId);
            }

            return txt;
        } catch (ClassCastException e) {
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
    }


    /**
     * @param id If id is -1, a new {@link TextView} is created. If id is 0, no View is created.
     * @param parent a parent view that is used for layout params.
     * @return a view inflated with id.
     */
    public final View createItemView(int id, ViewGroup parent) {
        switch(id) {
            case (0):
                return null;
            case (-1):
                return new TextView(context);
            default :
                // Not attached to parent; the parent only supplies layout params.
                return inflater.inflate(id, parent, false);
        }
    }

}
