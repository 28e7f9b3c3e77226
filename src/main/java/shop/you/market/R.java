package shop.you.market;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int slide = 2130772010;
        public static final int slide2 = 2130772011;

        private anim() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int ic_launcher_background = 2131034217;
        public static final int purple_200 = 2131034851;
        public static final int purple_500 = 2131034852;
        public static final int purple_700 = 2131034853;
        public static final int teal_200 = 2131034866;
        public static final int teal_700 = 2131034867;
        public static final int white = 2131034870;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165344;
        public static final int ic_launcher_foreground = 2131165345;
        public static final int nointernet = 2131165413;
        public static final int splashscreen = 2131165426;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btnReconnect = 2131230820;
        public static final int constraintContent = 2131230847;
        public static final int constraintNoInternet = 2131230848;
        public static final int imageView = 2131230945;
        public static final int ivNoInternet = 2131230954;
        public static final int myProgressBar = 2131231028;
        public static final int myWebView = 2131231029;
        public static final int progress = 2131231069;
        public static final int relativeLayout = 2131231075;
        public static final int splashScreenMainContainer = 2131231137;
        public static final int textNoInternet = 2131231176;
        public static final int textNoInternet2 = 2131231177;
        public static final int textView = 2131231182;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_splash_screen = 2131427357;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int app_website = 2131755037;
        public static final int gcm_defaultSenderId = 2131755073;
        public static final int google_api_key = 2131755074;
        public static final int google_app_id = 2131755075;
        public static final int google_crash_reporting_api_key = 2131755076;
        public static final int google_storage_bucket = 2131755077;
        public static final int project_id = 2131755185;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_YouMarket = 2131821160;

        private style() {
        }
    }
}
