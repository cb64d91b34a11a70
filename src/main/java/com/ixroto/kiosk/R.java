package com.ixroto.kiosk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class drawable {
        public static final int android=0x7f010000;
        public static final int android_settings=0x7f010001;
        public static final int back=0x7f010002;
        public static final int backward_icon=0x7f010003;
        public static final int bookmark=0x7f010004;
        public static final int bookmark_folder=0x7f010005;
        public static final int bookmark_med=0x7f010006;
        public static final int bookmark_mp3=0x7f010007;
        public static final int bookmark_mp3_video=0x7f010008;
        public static final int bookmark_rav=0x7f010009;
        public static final int daf_yomi=0x7f01000a;
        public static final int download=0x7f01000b;
        public static final int download_regular=0x7f01000c;
        public static final int edit_exit_icon=0x7f01000d;
        public static final int edit_icon=0x7f01000e;
        public static final int folder=0x7f01000f;
        public static final int folder_and_mp3=0x7f010010;
        public static final int folder_bookmark=0x7f010011;
        public static final int folder_video=0x7f010012;
        public static final int folders_bookmark=0x7f010013;
        public static final int forward_icon=0x7f010014;
        public static final int hh=0x7f010015;
        public static final int icon=0x7f010016;
        public static final int iphone=0x7f010017;
        public static final int khl_logo=0x7f010018;
        public static final int language_select=0x7f010019;
        public static final int live=0x7f01001a;
        public static final int moadim=0x7f01001b;
        public static final int mp3=0x7f01001c;
        public static final int parasha_big=0x7f01001d;
        public static final int pause_icon=0x7f01001e;
        public static final int pause_icon2=0x7f01001f;
        public static final int play=0x7f010020;
        public static final int play_icon=0x7f010021;
        public static final int play_icon2=0x7f010022;
        public static final int results_folder=0x7f010023;
        public static final int results_mp3=0x7f010024;
        public static final int results_rabbi=0x7f010025;
        public static final int right_align_icon=0x7f010026;
        public static final int search_rabbi=0x7f010027;
        public static final int searchtopic=0x7f010028;
        public static final int video=0x7f010029;
        public static final int video_and_audio=0x7f01002a;

        private drawable() {}
    }
    public static final class layout {
        public static final int bookmark_info_layout=0x7f030000;
        public static final int bookmark_info_layout_rtl=0x7f030001;
        public static final int file_details_layout=0x7f030002;
        public static final int file_info_layout=0x7f030003;
        public static final int file_info_layout_rtl=0x7f030004;
        public static final int folder_browser_title=0x7f030005;
        public static final int folder_info_layout=0x7f030006;
        public static final int folder_info_layout_rtl=0x7f030007;
        public static final int folder_mp3_info_layout=0x7f030008;
        public static final int folder_mp3_info_layout_rtl=0x7f030009;
        public static final int get_search_rabbi_text_layout=0x7f03000a;
        public static final int get_search_rabbi_text_layout_rtl=0x7f03000b;
        public static final int get_search_topic_text_layout=0x7f03000c;
        public static final int get_search_topic_text_layout_rtl=0x7f03000d;
        public static final int khl_browser=0x7f03000e;
        public static final int khl_media_browser_layout=0x7f03000f;
        public static final int khl_media_player_layout=0x7f030010;
        public static final int live_menu=0x7f030011;
        public static final int main=0x7f030012;
        public static final int search_info_layout=0x7f030013;
        public static final int search_info_layout_rtl=0x7f030014;
        public static final int search_menu=0x7f030015;
        public static final int select_language_dialog=0x7f030016;

        private layout() {}
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello=0x7f050001;
        public static final int main_no_items=0x7f050002;
        public static final int main_no_items_heb=0x7f050003;

        private string() {}
    }
    public static final class menu {
        public static final int bookmarks_context_menu=0x7f040000;
        public static final int edit_items_menu=0x7f040001;
        public static final int settings_menu=0x7f040002;

        private menu() {}
    }
    public static final class id {
        public static final int MenuLanguage=0x7f020000;
        public static final int MenuRightAlign=0x7f020001;
        public static final int UseLocalMP=0x7f020002;
        public static final int back_button=0x7f020003;
        public static final int backward_button=0x7f020004;
        public static final int bookmark_delete=0x7f020005;
        public static final int bookmark_desc=0x7f020006;
        public static final int bookmark_details=0x7f020007;
        public static final int bookmark_image=0x7f020008;
        public static final int bookmarks=0x7f020009;
        public static final int current_time=0x7f02000a;
        public static final int dafyomi=0x7f02000b;
        public static final int downloadImage=0x7f02000c;
        public static final int downloadImageVideo=0x7f02000d;
        public static final int edit_exit_menu_item=0x7f02000e;
        public static final int edit_menu_item=0x7f02000f;
        public static final int exactSearch=0x7f020010;
        public static final int exactSearchLabel=0x7f020011;
        public static final int file_details=0x7f020012;
        public static final int file_length=0x7f020013;
        public static final int file_length_text=0x7f020014;
        public static final int file_length_video=0x7f020015;
        public static final int file_number=0x7f020016;
        public static final int folder_desc=0x7f020017;
        public static final int forward_button=0x7f020018;
        public static final int hh=0x7f020019;
        public static final int icon=0x7f02001a;
        public static final int includeFiles=0x7f02001b;
        public static final int includeFilesLabel=0x7f02001c;
        public static final int khl_browser=0x7f02001d;
        public static final int khl_logo=0x7f02001e;
        public static final int label=0x7f02001f;
        public static final int languageAuto=0x7f020020;
        public static final int languageEnglish=0x7f020021;
        public static final int languageHebrew=0x7f020022;
        public static final int live=0x7f020023;
        public static final int local=0x7f020024;
        public static final int mainLayout=0x7f020025;
        public static final int main_layout=0x7f020026;
        public static final int main_layout_white=0x7f020027;
        public static final int mediaSeekBar=0x7f020028;
        public static final int media_browser=0x7f020029;
        public static final int media_player_custom_controls=0x7f02002a;
        public static final int media_player_custom_controls2=0x7f02002b;
        public static final int media_player_main=0x7f02002c;
        public static final int moadim=0x7f02002d;
        public static final int mp3Image=0x7f02002e;
        public static final int mp3LinearLayout=0x7f02002f;
        public static final int number_of_leaves=0x7f020030;
        public static final int parasha=0x7f020031;
        public static final int playImage=0x7f020032;
        public static final int playImageVideo=0x7f020033;
        public static final int play_button=0x7f020034;
        public static final int rabbi=0x7f020035;
        public static final int radioArchive=0x7f020036;
        public static final int radioAudio=0x7f020037;
        public static final int radioGroup1=0x7f020038;
        public static final int radioGroup2=0x7f020039;
        public static final int radioLive=0x7f02003a;
        public static final int radioVideo=0x7f02003b;
        public static final int search=0x7f02003c;
        public static final int searchButton=0x7f02003d;
        public static final int searchText=0x7f02003e;
        public static final int search_details=0x7f02003f;
        public static final int search_name=0x7f020040;
        public static final int shiurimListButton=0x7f020041;
        public static final int shortFiles=0x7f020042;
        public static final int title=0x7f020043;
        public static final int title_text=0x7f020044;
        public static final int toggleEnglish=0x7f020045;
        public static final int toggleFranch=0x7f020046;
        public static final int toggleHebrew=0x7f020047;
        public static final int toggleOther=0x7f020048;
        public static final int toggleSpanish=0x7f020049;
        public static final int toggleYiddish=0x7f02004a;
        public static final int topic=0x7f02004b;
        public static final int total_time=0x7f02004c;
        public static final int videoImage=0x7f02004d;
        public static final int videoLinearLayout=0x7f02004e;
        public static final int video_button=0x7f02004f;
        public static final int video_view=0x7f020050;

        private id() {}
    }
}
