/*
 * Empty model for the verification-code contract, with no state or behaviour.
 */
package com.dalvebex.android.login.model;

import com.dalvebex.android.login.contract.IIdentifyCodeContract;

public class IdentifyCodeModel implements IIdentifyCodeContract.IModel {
}
