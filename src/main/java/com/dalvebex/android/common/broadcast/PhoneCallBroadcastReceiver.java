/*
 * Handles phone state broadcasts and reads the current call state from TelephonyManager. Through
 * BroadcastUtil it sends call_state_offhook while a call is active and call_state_ringing while
 * one is ringing. The idle state sends nothing.
 */
package com.dalvebex.android.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talreren.annotation.BroadcastUtil;

/**
 * @desc 监控手机电话的状态的广播接受者
 */
public class PhoneCallBroadcastReceiver extends BroadcastReceiver {

	public final String tag = PhoneCallBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String logInfo = "[Broadcast]" + action;
		// Any action other than the phone state one is ignored.
		if (action.equals("android.intent.action.PHONE_STATE")){
			handlePhoneState(context, intent);
		}
	}


	public void handlePhoneState(Context context, Intent intent) {
		String phoneNumber = intent.getStringExtra("incoming_number");
		// "phone" is the value of Context.TELEPHONY_SERVICE, which yields the TelephonyManager.
		TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");

		// The state comes from TelephonyManager, not the intent, so it reflects the call state at
		// the moment of handling.
		int state = tm.getCallState();
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 电话挂断
				String logValue = "[Broadcast]电话挂断=" + phoneNumber;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中
				logValue = "[Broadcast]通话中=" + phoneNumber;
				BroadcastUtil.sendBroadcast(context, "call_state_offhook");
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 等待接电话
				logValue = "[Broadcast]等待接电话=" + phoneNumber;
				BroadcastUtil.sendBroadcast(context, "call_state_ringing");
				break;
		}
	}
}
