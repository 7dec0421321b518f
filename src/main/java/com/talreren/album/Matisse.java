package com.talreren.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * Fluent API for building media select specification.
 */
public final class Matisse {

    /**
     * Weak references keep a pending builder from holding the Activity or Fragment alive. Either
     * getter may return null once the target is collected.
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    /**
     * Start Matisse from an Activity.
     *
     * @param activity Activity instance.
     * @return Matisse instance.
     */
    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * Start Matisse from a Fragment.
     *
     * @param fragment Fragment instance.
     * @return Matisse instance.
     */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    public Matisse(Activity activity) {
        this(activity, null);
    }

    public Matisse(Fragment fragment) {
        // Fragment.getActivity() is null when the fragment is not attached, so the activity
        // reference can start out empty.
        this(fragment.getActivity(), fragment);
    }

    public Matisse(Activity activity, Fragment fragment) {
        // fragmentRef is always created, wrapping null for the Activity-only constructor, so
        // getFragment() then returns null.
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * MimeTypes the user can select.
     *
     * @param mimeTypes MimeType set user can select.
     * @return {@link SelectionCreator} to build select specifications.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        // mediaTypeExclusive defaults to true.
        return choose(mimeTypes, true);
    }

    /**
     * MimeTypes the user can select.
     *
     * @param mimeTypes          MimeType set user can select.
     * @param mediaTypeExclusive Passed on to the {@link SelectionCreator}.
     * @return {@link SelectionCreator} to build select specifications.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    /**
     * Reads the selected media {@link Uri} list from a result Intent.
     *
     * @param result Intent holding the selection result.
     * @return User selected media' {@link Uri} list.
     */
    public static List<Uri> obtainResult(Intent result) {
        // Returns null when the Intent has no extra under this key.
        return result.getParcelableArrayListExtra("extra_result_selection");
    }

    /**
     * Reads the selected media path list from a result Intent.
     *
     * @param result Intent holding the selection result.
     * @return User selected media path list.
     */
    public static List<String> obtainPathResult(Intent result) {
        // Returns null when the Intent has no extra under this key.
        return result.getStringArrayListExtra("extra_result_selection_path");
    }

    public @Nullable Activity getActivity() {
        return activityRef.get();
    }

    public @Nullable Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
