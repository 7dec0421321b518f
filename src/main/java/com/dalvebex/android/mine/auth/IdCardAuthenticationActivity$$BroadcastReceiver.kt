/*
 * Forwards local "end_auth" broadcasts to the activity's endAuth, which finishes it; other actions
 * and null intents are ignored.
 */
package com.dalvebex.android.mine.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class `IdCardAuthenticationActivity$$BroadcastReceiver`(private val activity: IdCardAuthenticationActivity) : BroadcastReceiver() {
	
	override fun onReceive(context: Context?, intent: Intent?) {
		if ("end_auth" == intent?.action) {
			activity.endAuth()
		}
	}
	
}
