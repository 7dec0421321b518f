/*
 * Lifecycle delegate for fragments: the component must be a Fragment or construction throws, and
 * the host activity is read from it once, at construction.
 */
package com.dalvebex.android.common.framework.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class FragmentDelegate extends LifeDelegate {

    public Activity activity;

    public FragmentDelegate(IComponentLife life) {
        super(life);
        if (life instanceof Fragment) {
            activity = ((Fragment) life).getActivity();
        }else throw new RuntimeException("instance must Activity");
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
