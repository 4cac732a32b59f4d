package com.example;

public final class R {
    
    private R() {}

    public static final class color {
        
        private color() {}

        public static int black = 2130837506;

        public static int white = 2130837518;

        public static int purple_200 = 2130837511;

        public static int purple_500 = 2130837512;

        public static int purple_700 = 2130837513;

        public static int teal_200 = 2130837514;

        public static int teal_700 = 2130837515;
    }

    public static final class drawable {
        
        private drawable() {}

        public static int ic_launcher_background = 2130968582;

        public static int ic_launcher_foreground = 2130968583;

        public static int img_ludo_icon_fg_1796550888637 = 2130968584;
    }

    public static final class font {
        
        private font() {}

        public static int fredoka = 2131034112;

        public static int plus_jakarta_sans = 2131034113;
    }

    public static final class mipmap {
        
        private mipmap() {}

        public static int ic_launcher = 2131296256;

        public static int ic_launcher_round = 2131296257;
    }

    public static final class string {
        
        private string() {}

        public static int action_back_lobby = 2131361792;

        public static int action_continue_match = 2131361793;

        public static int action_new_match = 2131361794;

        public static int action_play_again = 2131361795;

        public static int action_roll_dice = 2131361796;

        public static int action_start_match = 2131361797;

        public static int app_name = 2131361799;

        public static int app_tagline = 2131361800;

        public static int cd_back_to_lobby = 2131361808;

        public static int cd_roll_dice = 2131361809;

        public static int cd_toggle_haptics = 2131361810;

        public static int cd_toggle_theme = 2131361811;

        public static int cd_token = 2131361812;

        public static int color_blue = 2131361815;

        public static int color_green = 2131361816;

        public static int color_red = 2131361817;

        public static int color_yellow = 2131361818;

        public static int footer_brand_friendsbuddy = 2131361822;

        public static int footer_brand_wbms = 2131361823;

        public static int footer_powered_by_amp = 2131361824;

        public static int footer_product_of = 2131361825;

        public static int home_count_format = 2131361826;

        public static int lobby_subtitle = 2131361829;

        public static int lobby_title = 2131361830;

        public static int match_over_title = 2131361888;

        public static int preset_1v1_bot = 2131361891;

        public static int preset_2p_local = 2131361892;

        public static int preset_3p_local = 2131361893;

        public static int preset_4p_bots = 2131361894;

        public static int preset_4p_local = 2131361895;

        public static int rank_format = 2131361898;

        public static int seat_bot = 2131361899;

        public static int seat_human = 2131361900;

        public static int seat_off = 2131361901;

        public static int status_bonus_six = 2131361907;

        public static int status_bot_turn = 2131361908;

        public static int status_captured = 2131361909;

        public static int status_choose_token = 2131361910;

        public static int status_no_moves = 2131361911;

        public static int status_player_finished = 2131361912;

        public static int status_reached_home = 2131361913;

        public static int status_rolling = 2131361914;

        public static int status_tap_to_roll = 2131361915;

        public static int status_three_sixes = 2131361916;

        public static int winner_dialog_subtitle = 2131361922;

        public static int winner_dialog_title = 2131361923;
    }

    public static final class style {
        
        private style() {}

        public static int Theme_MyApplication = 2131427338;
    }

    public static final class xml {
        
        private xml() {}

        public static int backup_rules = 2131558400;

        public static int data_extraction_rules = 2131558401;
    }
}
