package com.talreren.annotation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastUtil {

    public static void handleObject(Object object) {

    }

    public static void handleFragment(Fragment fragment) {

    }

    public static void sendBroadcast(Context context, String... broadcast) {
        sendBroadcastWithExtras(context, null, broadcast);
    }

    /**
     * Sends one Intent per action string, each carrying a copy of extras when non-null. An empty
     * action list sends nothing.
     */
    public static void sendBroadcastWithExtras(Context context, Bundle extras, String... broadcast) {
        for (int i = 0; i < broadcast.length; i++) {
            Intent intent = new Intent(broadcast[i]);
            if (extras != null) {
                intent.putExtras(extras);
            }
            LocalBroadcastManager.a(context).a(intent);
        }
    }


}
