/*
 * Computes once, at class load, the path of the contacts authority URI with display_photo
 * appended.
 */
package com.dalvebex.android.mine.shortvideo.player;

import android.net.Uri;
import android.provider.ContactsContract;

public class UriUtil {
    private static final String displayPhotoPath = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "display_photo").getPath();
}
