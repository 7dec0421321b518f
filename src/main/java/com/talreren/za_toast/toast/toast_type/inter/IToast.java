package com.talreren.za_toast.toast.toast_type.inter;

/**
 * Setters return an IToast so calls can be chained before show().
 */
public interface IToast {
    /**
     * Set how long to show the view for.
     */
    IToast setDuration(int duration);


    /**
     * Set the gravity and offsets of the view.
     *
     * @param x the horizontal position of the view
     * @param y the vertical position of the view
     */
    IToast setGravity(int gravity, int x, int y);

    IToast setText(CharSequence text);

    void show();
}
