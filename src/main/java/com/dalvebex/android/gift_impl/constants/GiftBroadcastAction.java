/*
 * Declares a namespace for gift broadcast action names; it holds no members.
 */
package com.dalvebex.android.gift_impl.constants;

public interface GiftBroadcastAction {
}
