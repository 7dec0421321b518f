/*
 * Joins Android's MediaController with IMediaController; its only constructor is protected and
 * passes a null Context upward.
 */
package com.talreren.lib.media.player.controller;

import android.widget.MediaController;

public class ZAMediaController extends MediaController implements IMediaController {

    protected ZAMediaController(){
        super(null);
    }

}
