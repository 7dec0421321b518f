/*
 * Contract for a push backend: initialize it, bind a user alias, and read the client ID.
 */
package com.talreren.push;

import android.content.Context;

public interface IPushManager {

    void init(Context context);

    void bindAlias(Context ctx, String alias);

    String getClientId(Context ctx);
}
