// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): its number lookup; the stand-in answers pre-login through
// OneKeyLoginManager only.
package com.chuanglan.shanyan_sdk.tool;

public class PhoneInfoManager {

    private static final PhoneInfoManager INSTANCE = new PhoneInfoManager();

    public static PhoneInfoManager getInstance() {
        return INSTANCE;
    }

    public void requestPhoneInfo(int serviceType, String operator, long callStartTime, long processStartTime,
                                 long startTime) {
    }
}
