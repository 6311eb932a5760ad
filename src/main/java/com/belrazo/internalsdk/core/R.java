package com.belrazo.internalsdk.core;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f13063d;

        private string() {
        }
    }
}
