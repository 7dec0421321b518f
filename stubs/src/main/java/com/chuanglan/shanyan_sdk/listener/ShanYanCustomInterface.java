// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): a click on a custom view that the app adds to the authorization page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
