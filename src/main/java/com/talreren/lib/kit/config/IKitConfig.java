package com.talreren.lib.kit.config;

/**
 * Configuration handed to ZAAndroidKit.init. It declares no members of its own.
 */
public interface IKitConfig {
}
