package com.talreren.push.view;

import android.app.Activity;

/**
 * The activity IgexinPushManager registers with the Getui SDK for the pages the SDK shows itself.
 */
public class PushDynamicActivity extends Activity {
}
