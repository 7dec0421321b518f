package com.dalvebex.android.message.ui.chat.base;

/**
 * This class declares no members. The upload callback is ImageUploader$1.
 */
public class ImageUploader {
}
