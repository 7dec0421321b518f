package com.talreren.lib.media.player.controller;

/**
 * A playback controller of this library.
 */
public interface IMediaController {
}
