/*
 * Empty model implementing the splash contract's IModel, with no state or behaviour.
 */
package com.dalvebex.android.splash.model;

import com.dalvebex.android.splash.contract.ISplashContract;

public class SplashModel implements ISplashContract.IModel{

  public SplashModel() {
  }
}
