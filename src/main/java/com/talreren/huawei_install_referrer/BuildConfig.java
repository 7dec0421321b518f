package com.talreren.huawei_install_referrer;

public final class BuildConfig {}
