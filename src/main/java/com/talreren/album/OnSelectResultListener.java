package com.talreren.album;

import android.net.Uri;

import java.util.List;

/**
 * Told of the picked media when the user confirms the selection.
 */
public interface OnSelectResultListener {
    void onSelected(List<Uri> uris, List<String> paths);
}
