/*
 * Declares an empty class whose companion object holds no members.
 */
package com.dalvebex.android.gift_impl.constants

class GiftUrl {
    companion object
}
