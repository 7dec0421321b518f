// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the carrier gateway. No carrier network is reachable here, so
// the gateway knows a number and a token only when a test's own call gives them (setCarrierAnswer).
package com.chuanglan.shanyan_sdk.tool;

public class CarrierAuthManager {

    private static final CarrierAuthManager INSTANCE = new CarrierAuthManager();

    private volatile String maskedNumber;
    private volatile String token;

    public static CarrierAuthManager getInstance() {
        return INSTANCE;
    }

    /** What the carrier would answer for this SIM: the masked number for pre-login and the login token. */
    public void setCarrierAnswer(String maskedNumber, String token) {
        this.maskedNumber = maskedNumber;
        this.token = token;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public String getToken() {
        return token;
    }

    // The SDK's own authentication requests (from its callback classes); the stand-in gateway answers only
    // through OneKeyLoginManager.
    public void startAuth(int serviceType, long callStartTime, long processStartTime, long startTime) {
    }

    public void startAuth(String operator, long callStartTime, long processStartTime, long startTime) {
    }

    public void startAuth(String type, String operator, String appId, String gwAuth, long callStartTime,
                          long processStartTime, long startTime) {
    }
}
