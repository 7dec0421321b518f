package com.talreren.gift;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
