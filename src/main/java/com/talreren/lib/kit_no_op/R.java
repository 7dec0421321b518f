package com.talreren.lib.kit_no_op;

public final class R {

    public static final class string {
        public static final int app_name = 2131689555;
    }
}
