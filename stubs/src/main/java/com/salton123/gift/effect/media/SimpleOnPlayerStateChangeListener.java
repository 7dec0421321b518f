// Stand-in for com.salton123.gift (gift video effect player, not served): the player's state listener, empty hooks.
package com.salton123.gift.effect.media;

public class SimpleOnPlayerStateChangeListener {

    public void onCompletion(String url) {
    }

    public void onError(String url, String msg) {
    }
}
