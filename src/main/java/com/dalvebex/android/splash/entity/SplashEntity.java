/*
 * Splash payload carried inside ZAResponse: an image address, a redirect type and target, and an
 * expiry time.
 */
package com.dalvebex.android.splash.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

public class SplashEntity extends ZAResponse.Data {
  public String imageURL;
  public int directType;
  public String directURL;
  public long expireTime;
}
