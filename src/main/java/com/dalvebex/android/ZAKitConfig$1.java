package com.dalvebex.android;

import com.talreren.lib.kit.webdoor.WebDoorCallback;

/**
 * Declares WebDoorCallback but adds no members of its own.
 */
public class ZAKitConfig$1 implements WebDoorCallback
{
}
