package com.alralin.adclog;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 2132017307;
        public static final int mohist_utility_large_pad_min_width = 2132017308;

        private dimen() {
        }
    }

    public static final class string {
        public static final int app_name = 2132541467;
        public static final int hours_ago = 2132541507;
        public static final int just_now = 2132541509;
        public static final int minutes_ago = 2132541511;

        private string() {
        }
    }
}
