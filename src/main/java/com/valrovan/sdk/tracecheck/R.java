package com.valrovan.sdk.tracecheck;

public final class R {
    private R() {
    }
    public static final class color {
        private color() {
        }
        public static final int ln_tracecheck_color_black = 2130968588;
        public static final int ln_tracecheck_color_gray = 2130968589;
        public static final int ln_tracecheck_color_translucent_black = 2130968590;
        public static final int ln_tracecheck_color_translucent_white = 2130968591;
        public static final int ln_tracecheck_color_white = 2130968592;
        public static final int ln_tracecheck_color_yellow = 2130968593;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int ln_tracecheck_button_background = 2131099880;
        public static final int ln_tracecheck_floatball_background = 2131099881;
        public static final int ln_tracecheck_header_background = 2131099882;
        public static final int ln_tracecheck_ic_close = 2131099883;
        public static final int ln_tracecheck_ic_copy = 2131099884;
        public static final int ln_tracecheck_ic_delete = 2131099885;
        public static final int ln_tracecheck_window_background = 2131099886;
    }

    public static final class id {
        private id() {
        }
        public static final int ln_tracecheck_detail_content = 2131165520;
        public static final int ln_tracecheck_detail_scrollview = 2131165521;
        public static final int ln_tracecheck_detail_title = 2131165522;
        public static final int ln_tracecheck_header_container = 2131165523;
        public static final int ln_tracecheck_iv_close_detail = 2131165524;
        public static final int ln_tracecheck_ll_clear = 2131165525;
        public static final int ln_tracecheck_ll_close = 2131165526;
        public static final int ln_tracecheck_ll_copy = 2131165527;
        public static final int ln_tracecheck_lv = 2131165528;
        public static final int ln_tracecheck_tab_layout = 2131165529;
        public static final int ln_tracecheck_tv_info = 2131165530;
    }
    public static final class layout {
        private layout() {
        }
        public static final int ln_tracecheck_activity_result = 2131230775;
        public static final int ln_tracecheck_layout_desc = 2131230776;
        public static final int ln_tracecheck_layout_header = 2131230777;
        public static final int ln_tracecheck_layout_list_item = 2131230778;
    }

    public static final class string {
        private string() {
        }
        public static final int ln_tracecheck_string_clear = 2131493041;
        public static final int ln_tracecheck_string_close = 2131493042;
        public static final int ln_tracecheck_string_copy = 2131493043;
        public static final int ln_tracecheck_string_copy_to_clipboard = 2131493044;
        public static final int ln_tracecheck_string_select_one_log_please = 2131493045;
        public static final int ln_trackcheck_string_floatball_text = 2131493046;
        public static final int ln_trackcheck_string_log_desc = 2131493047;
        public static final int ln_trackcheck_string_log_detail = 2131493048;
        public static final int ln_trackcheck_string_log_method = 2131493049;
        public static final int ln_trackcheck_string_log_time = 2131493050;
        public static final int ln_trackcheck_string_log_type = 2131493051;
        public static final int ln_trackcheck_string_sdk_interface = 2131493052;
        public static final int ln_trackcheck_string_sdk_method = 2131493053;
        public static final int ln_trackcheck_string_trace_event_for_af = 2131493054;
        public static final int ln_trackcheck_string_trace_event_for_stat_sdk = 2131493055;
        public static final int ln_trackcheck_string_trace_event_for_unknown_type = 2131493056;
    }
}
