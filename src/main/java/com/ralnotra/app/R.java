package com.ralnotra.app;

public final class R {

    public static final class color {
        public static int black = 2131034145;

        public static int ic_launcher_background = 2131034223;

        public static int purple_200 = 2131035059;

        public static int purple_500 = 2131035060;

        public static int purple_700 = 2131035061;

        public static int teal_200 = 2131035074;

        public static int teal_700 = 2131035075;

        public static int white = 2131035078;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165352;

        public static int ic_launcher_foreground = 2131165353;

        public static int ic_shortcut_calendar = 2131165363;

        public static int ic_shortcut_capture = 2131165364;

        public static int ic_shortcut_graph = 2131165365;

        public static int ic_shortcut_helper = 2131165366;

        public static int ic_shortcut_today = 2131165367;

        private drawable() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        public static int ic_launcher_background = 2131558401;

        public static int ic_launcher_foreground = 2131558402;

        public static int ic_launcher_monochrome = 2131558403;

        public static int ic_launcher_round = 2131558404;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        public static int gcm_defaultSenderId = 2131755082;

        public static int google_api_key = 2131755083;

        public static int google_app_id = 2131755084;

        public static int google_storage_bucket = 2131755085;

        public static int main_activity_title = 2131755106;

        public static int project_id = 2131755202;

        public static int shortcut_calendar = 2131755207;

        public static int shortcut_capture = 2131755208;

        public static int shortcut_chat = 2131755209;

        public static int shortcut_graph = 2131755210;

        public static int shortcut_today = 2131755211;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_ralnotra = 2131821240;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131951616;

        public static int shortcuts = 2131951623;

        private xml() {
        }
    }

    private R() {
    }
}
