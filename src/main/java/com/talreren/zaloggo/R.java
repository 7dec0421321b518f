package com.talreren.zaloggo;

public final class R {

    public static final class string {
        /**
         * The string ID for the application name.
         */
        public static final int app_name = 2131689555;
    }
}
