package com.talreren.foreground_service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
