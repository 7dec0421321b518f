/*
 * Checked exception for a missing signing block; PayloadReader turns it into null.
 */
package com.dalvebex.android.common.utils.channel.v2;

public class SignatureNotFoundException extends Exception {

  public static final long serialVersionUID = 1L;

  public SignatureNotFoundException(String message) {
    super(message);
  }
}
