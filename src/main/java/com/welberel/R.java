package com.welberel;

public final class R {
    public static final class attr {
        /** Initial map type of the map view.
         */
        public static final int mapType=0x7f010000;
        /** Specifies the initial bearing to use for the camera.
         */
        public static final int cameraBearing=0x7f010001;
        /** Specifies the initial latitude of the camera target.
         */
        public static final int cameraTargetLat=0x7f010002;
        /** Specifies the initial longitude of the camera target.
         */
        public static final int cameraTargetLng=0x7f010003;
        /** Specifies the initial tilt angle of the camera.
         */
        public static final int cameraTilt=0x7f010004;
        /** Specifies the initial zoom level of the camera.
         */
        public static final int cameraZoom=0x7f010005;
        /** Specifies whether the UI compass is enabled or not.
         */
        public static final int uiCompass=0x7f010006;
        /** Specifies whether rotation gestures should be enabled for the map
         */
        public static final int uiRotateGestures=0x7f010007;
        /** Specifies whether scrolling gestures should be enabled for the map
         */
        public static final int uiScrollGestures=0x7f010008;
        /** Specifies whether tilt gestures should be enabled for the map
         */
        public static final int uiTiltGestures=0x7f010009;
        /** Specifies whether the UI zoom controls are enabled or not.
         */
        public static final int uiZoomControls=0x7f01000a;
        /** Specifies whether zoom gestures should be enabled for the map
         */
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        /** Defines whether the mapview's surface should be drawn on top of another
         * surface in the window. For more information, see
         * {@link android.view.SurfaceView#setZOrderOnTop(boolean)}.
         */
        public static final int zOrderOnTop=0x7f01000d;
        /** Sets the preset size of the displayed profile picture.
         */
        public static final int preset_size=0x7f01001e;
        /** Sets whether or not the user's profile picture is cropped.
         */
        public static final int is_cropped=0x7f01001f;
        /** Sets the text for the login button when the user is not logged in.
         */
        public static final int login_text=0x7f01001c;
        /** Sets the text for the logout button when the user is logged in.
         */
        public static final int logout_text=0x7f01001d;
        public static final int fetch_user_info=0x7f01001b;
        /** Sets whether or not the user is asked to confirm the logout action.
         */
        public static final int confirm_logout=0x7f01001a;
        public static final int multi_select=0x7f010015;
        public static final int show_pictures=0x7f01000e;
        /** Attribute for a list of extra fields to query for.
         */
        public static final int extra_fields=0x7f01000f;
        /** Boolean attribute for whether the title bar should be shown.
         */
        public static final int show_title_bar=0x7f010010;
        /** String attribute for the text shown in the title bar.
         */
        public static final int title_text=0x7f010011;
        /** String attribute for the text shown in the Done button.
         */
        public static final int done_button_text=0x7f010012;
        /** Drawable attribute for the background of the title bar.
         */
        public static final int title_bar_background=0x7f010013;
        /** Drawable attribute for the background of the Done button.
         */
        public static final int done_button_background=0x7f010014;
        /** Sets the distance (in meters) from the user's location to search.
         */
        public static final int radius_in_meters=0x7f010016;
        /** Sets the maximum number of results to return from a search.
         */
        public static final int results_limit=0x7f010017;
        /** Sets the initial string assigned to the search text.
         */
        public static final int search_text=0x7f010018;
        /** Whether or not to show the search box.
         */
        public static final int show_search_box=0x7f010019;
    }
    public static final class color {
        public static final int com_facebook_blue=0x7f060000;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f060001;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f060002;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f060003;
        public static final int com_facebook_loginview_text_color=0x7f060004;
        public static final int oceanblue=0x7f060005;
    }
    public static final class dimen {
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f070000;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f070001;
        public static final int com_facebook_loginview_padding_left=0x7f070002;
        public static final int com_facebook_loginview_padding_right=0x7f070003;
        public static final int com_facebook_loginview_padding_top=0x7f070004;
        public static final int com_facebook_loginview_padding_bottom=0x7f070005;
        public static final int com_facebook_loginview_width=0x7f070006;
        public static final int com_facebook_loginview_height=0x7f070007;
        public static final int com_facebook_loginview_text_size=0x7f070008;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f070009;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f07000a;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f07000b;
    }
    public static final class drawable {
        public static final int blue_marker=0x7f020000;
        public static final int blue_marker_check=0x7f020001;
        public static final int bottom_bar=0x7f020002;
        public static final int bottom_bar_dead=0x7f020003;
        public static final int check=0x7f020004;
        public static final int clock_border=0x7f020005;
        public static final int com_facebook_button_check=0x7f020006;
        public static final int com_facebook_button_check_off=0x7f020007;
        public static final int com_facebook_button_check_on=0x7f020008;
        public static final int com_facebook_button_grey_focused=0x7f020009;
        public static final int com_facebook_button_grey_normal=0x7f02000a;
        public static final int com_facebook_button_grey_pressed=0x7f02000b;
        public static final int com_facebook_close=0x7f02000c;
        public static final int com_facebook_icon=0x7f02000d;
        public static final int com_facebook_list_divider=0x7f02000e;
        public static final int com_facebook_list_section_header_background=0x7f02000f;
        public static final int com_facebook_loginbutton_blue=0x7f020010;
        public static final int com_facebook_loginbutton_blue_focused=0x7f020011;
        public static final int com_facebook_loginbutton_blue_normal=0x7f020012;
        public static final int com_facebook_loginbutton_blue_pressed=0x7f020013;
        public static final int com_facebook_loginbutton_silver=0x7f020014;
        public static final int com_facebook_logo=0x7f020015;
        public static final int com_facebook_picker_item_background=0x7f020016;
        public static final int com_facebook_picker_list_focused=0x7f020017;
        public static final int com_facebook_picker_list_longpressed=0x7f020018;
        public static final int com_facebook_picker_list_pressed=0x7f020019;
        public static final int com_facebook_picker_list_selector=0x7f02001a;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f02001b;
        public static final int com_facebook_picker_list_selector_disabled=0x7f02001c;
        public static final int com_facebook_picker_top_button=0x7f02001d;
        public static final int com_facebook_place_default_icon=0x7f02001e;
        public static final int com_facebook_profile_default_icon=0x7f02001f;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020020;
        public static final int com_facebook_profile_picture_blank_square=0x7f020021;
        public static final int com_facebook_top_background=0x7f020022;
        public static final int com_facebook_top_button=0x7f020023;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020024;
        public static final int crate=0x7f020025;
        public static final int crate_marker=0x7f020026;
        public static final int dam=0x7f020027;
        public static final int dead_person_marker=0x7f020028;
        public static final int death_bar=0x7f020029;
        public static final int friend=0x7f02002a;
        public static final int friend_new=0x7f02002b;
        public static final int friends=0x7f02002c;
        public static final int green_marker=0x7f02002d;
        public static final int help_button=0x7f02002e;
        public static final int ic_launcher=0x7f02002f;
        public static final int inbox=0x7f020030;
        public static final int leaderboard=0x7f020031;
        public static final int logofinal=0x7f020032;
        public static final int logout=0x7f020033;
        public static final int map=0x7f020034;
        public static final int message_button=0x7f020035;
        public static final int my_profile=0x7f020036;
        public static final int myloc=0x7f020037;
        public static final int mylocation=0x7f020038;
        public static final int new_blue_marker=0x7f020039;
        public static final int new_green_marker=0x7f02003a;
        public static final int new_red_marker=0x7f02003b;
        public static final int person_marker=0x7f02003c;
        public static final int play=0x7f02003d;
        public static final int player=0x7f02003e;
        public static final int quest=0x7f02003f;
        public static final int red_marker=0x7f020040;
        public static final int sandbag=0x7f020041;
        public static final int sandbag_marker=0x7f020042;
        public static final int sandbag_marker_new=0x7f020043;
        public static final int sandbag_marker_wall=0x7f020044;
        public static final int sandbagbtn=0x7f020045;
        public static final int satellite=0x7f020046;
        public static final int splash=0x7f020047;
        public static final int star=0x7f020048;
        public static final int transparent=0x7f020049;
    }
    public static final class id {
        public static final int small=0x7f040005;
        public static final int large=0x7f040006;
        public static final int none=0x7f040000;
        public static final int normal=0x7f040001;
        public static final int satellite=0x7f040002;
        public static final int terrain=0x7f040003;
        public static final int hybrid=0x7f040004;
        public static final int button1=0x7f040007;
        public static final int button2=0x7f040008;
        public static final int button3=0x7f040009;
        public static final int resetButton=0x7f04000a;
        public static final int friendsButton=0x7f04000b;
        public static final int inboxButton=0x7f04000c;
        public static final int logoutButton=0x7f04000d;
        public static final int welcome=0x7f04000e;
        public static final int com_facebook_picker_list_view=0x7f04000f;
        public static final int com_facebook_picker_activity_circle=0x7f040010;
        public static final int com_facebook_login_activity_progress_bar=0x7f040011;
        public static final int com_facebook_picker_row_activity_circle=0x7f040012;
        public static final int com_facebook_picker_checkbox=0x7f040013;
        public static final int com_facebook_picker_image=0x7f040014;
        public static final int com_facebook_picker_profile_pic_stub=0x7f040015;
        public static final int com_facebook_picker_title=0x7f040016;
        public static final int com_facebook_picker_checkbox_stub=0x7f040017;
        public static final int com_facebook_picker_list_section_header=0x7f040018;
        public static final int com_facebook_picker_top_bar=0x7f040019;
        public static final int com_facebook_picker_done_button=0x7f04001a;
        public static final int com_facebook_picker_divider=0x7f04001b;
        public static final int com_facebook_picker_title_bar_stub=0x7f04001c;
        public static final int com_facebook_picker_title_bar=0x7f04001d;
        public static final int com_facebook_placepickerfragment_search_box_stub=0x7f04001e;
        public static final int search_box=0x7f04001f;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f040021;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f040022;
        public static final int picker_subtitle=0x7f040020;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f040023;
        public static final int friend_item=0x7f040024;
        public static final int profile_pic=0x7f040025;
        public static final int name=0x7f040026;
        public static final int info=0x7f040027;
        public static final int friends_list=0x7f040028;
        public static final int inbox=0x7f040029;
        public static final int leaders=0x7f04002a;
        public static final int map=0x7f04002d;
        public static final int onlinestatus=0x7f04002c;
        public static final int icon=0x7f04002b;
        public static final int radio_group_list_selector2=0x7f04002e;
        public static final int star=0x7f04002f;
        public static final int pointsCount=0x7f040030;
        public static final int sand=0x7f040031;
        public static final int sandbagCount=0x7f040032;
        public static final int timer=0x7f040033;
        public static final int interactButton=0x7f040034;
        public static final int deathStatus=0x7f040035;
        public static final int radio_group_list_selector=0x7f040036;
        public static final int messageButton=0x7f040037;
        public static final int helpButton=0x7f040038;
        public static final int pointsT=0x7f040039;
        public static final int sandbagsT=0x7f04003a;
        public static final int timeLeftT=0x7f04003b;
        public static final int left_button=0x7f04003c;
        public static final int center_button=0x7f04003d;
        public static final int right_button=0x7f04003e;
        public static final int currentNum=0x7f040041;
        public static final int current=0x7f040040;
        public static final int normalNum=0x7f04003f;
        public static final int diffNum=0x7f040043;
        public static final int diff=0x7f040042;
        public static final int first=0x7f040045;
        public static final int submittedVal=0x7f040044;
        public static final int second=0x7f040046;
        public static final int third=0x7f040047;
        public static final int logout=0x7f040048;
        public static final int rank=0x7f040049;
        public static final int points=0x7f04004a;
        public static final int sandbags=0x7f04004b;
        public static final int progressText=0x7f04004c;
        public static final int progress=0x7f04004d;
        public static final int userName=0x7f04004f;
        public static final int ImageView01=0x7f04004e;
        public static final int menu_settings=0x7f040050;
        public static final int menutext5=0x7f040051;
        public static final int menutext6=0x7f040052;
        public static final int menutext7=0x7f040053;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int com_facebook_friendpickerfragment=0x7f030001;
        public static final int com_facebook_login_activity_layout=0x7f030002;
        public static final int com_facebook_picker_activity_circle_row=0x7f030003;
        public static final int com_facebook_picker_checkbox=0x7f030004;
        public static final int com_facebook_picker_image=0x7f030005;
        public static final int com_facebook_picker_list_row=0x7f030006;
        public static final int com_facebook_picker_list_section_header=0x7f030007;
        public static final int com_facebook_picker_search_box=0x7f030008;
        public static final int com_facebook_picker_title_bar=0x7f030009;
        public static final int com_facebook_picker_title_bar_stub=0x7f03000a;
        public static final int com_facebook_placepickerfragment=0x7f03000b;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000c;
        public static final int com_facebook_usersettingsfragment=0x7f03000d;
        public static final int db_test=0x7f03000e;
        public static final int friend_item=0x7f03000f;
        public static final int friends_list=0x7f030010;
        public static final int inbox=0x7f030011;
        public static final int instructions=0x7f030012;
        public static final int leaders=0x7f030013;
        public static final int list_item=0x7f030014;
        public static final int map=0x7f030015;
        public static final int map_titlebar=0x7f030016;
        public static final int menu=0x7f030017;
        public static final int monitor_questdialog=0x7f030018;
        public static final int new_main=0x7f030019;
        public static final int player=0x7f03001a;
        public static final int questmenusnr=0x7f03001b;
        public static final int splash=0x7f03001c;
        public static final int username=0x7f03001d;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
        public static final int friend_menu=0x7f090001;
        public static final int friend_menu2=0x7f090002;
        public static final int profile_menu=0x7f090003;
    }
    public static final class string {
        public static final int can_post_on_wall_title=0x7f05002f;
        public static final int can_post_on_wall=0x7f050030;
        public static final int post_on_wall_title=0x7f050031;
        public static final int post_on_wall=0x7f050032;
        public static final int actual_instruction=0x7f05003f;
        public static final int title_activity_main=0x7f050042;
        public static final int google_releasekey=0x7f050040;
        public static final int google_debugkey=0x7f050041;
        public static final int error_config=0x7f050043;
        public static final int already_registered=0x7f050044;
        public static final int gcm_registered=0x7f050045;
        public static final int gcm_unregistered=0x7f050046;
        public static final int gcm_message=0x7f050047;
        public static final int gcm_error=0x7f050048;
        public static final int gcm_recoverable_error=0x7f050049;
        public static final int gcm_deleted=0x7f05004a;
        public static final int server_registering=0x7f05004b;
        public static final int server_registered=0x7f05004c;
        public static final int server_unregistered=0x7f05004d;
        public static final int server_register_error=0x7f05004e;
        public static final int server_unregister_error=0x7f05004f;
        public static final int options_register=0x7f050050;
        public static final int options_unregister=0x7f050051;
        public static final int options_clear=0x7f050052;
        public static final int options_exit=0x7f050053;
        public static final int logout=0x7f05003d;
        public static final int sendgifts=0x7f05003e;
        public static final int instruction=0x7f05003b;
        public static final int inboxText=0x7f05003c;
        public static final int friends=0x7f05003a;
        public static final int profile=0x7f050037;
        public static final int nothingyet=0x7f050039;
        public static final int leaders=0x7f050038;
        public static final int map=0x7f05002e;
        public static final int yes=0x7f050035;
        public static final int no=0x7f050036;
        public static final int app_name=0x7f05002d;
        public static final int menu_settings=0x7f05002c;
        public static final int hello_world=0x7f05002b;
        public static final int app_id=0x7f05002a;
        public static final int app_desc=0x7f050033;
        public static final int app_action=0x7f050034;
        public static final int com_facebook_loginview_log_out_button=0x7f050012;
        public static final int com_facebook_loginview_log_in_button=0x7f050013;
        public static final int com_facebook_loginview_logged_in_as=0x7f050014;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f050015;
        public static final int com_facebook_loginview_log_out_action=0x7f050016;
        public static final int com_facebook_loginview_cancel_action=0x7f050017;
        public static final int com_facebook_logo_content_description=0x7f050018;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f050019;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f05001a;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f05001b;
        public static final int com_facebook_placepicker_subtitle_format=0x7f05001c;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f05001d;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f05001e;
        public static final int com_facebook_picker_done_button_text=0x7f05001f;
        public static final int com_facebook_choose_friends=0x7f050020;
        public static final int com_facebook_nearby=0x7f050021;
        public static final int com_facebook_loading=0x7f050022;
        public static final int com_facebook_internet_permission_error_title=0x7f050023;
        public static final int com_facebook_internet_permission_error_message=0x7f050024;
        public static final int com_facebook_requesterror_web_login=0x7f050025;
        public static final int com_facebook_requesterror_relogin=0x7f050026;
        public static final int com_facebook_requesterror_password_changed=0x7f050027;
        public static final int com_facebook_requesterror_reconnect=0x7f050028;
        public static final int com_facebook_requesterror_permissions=0x7f050029;
        public static final int auth_client_availability_notification_title=0x7f05000e;
        public static final int auth_client_play_services_err_notification_msg=0x7f05000f;
        public static final int auth_client_requested_by_msg=0x7f050010;
        public static final int common_google_play_services_enable_button=0x7f050006;
        public static final int common_google_play_services_enable_text=0x7f050005;
        public static final int common_google_play_services_enable_title=0x7f050004;
        public static final int common_google_play_services_install_button=0x7f050003;
        public static final int common_google_play_services_install_text_phone=0x7f050001;
        public static final int common_google_play_services_install_text_tablet=0x7f050002;
        public static final int common_google_play_services_install_title=0x7f050000;
        public static final int common_google_play_services_unknown_issue=0x7f050009;
        public static final int common_google_play_services_unsupported_text=0x7f05000b;
        public static final int common_google_play_services_unsupported_title=0x7f05000a;
        public static final int common_google_play_services_update_button=0x7f05000c;
        public static final int common_google_play_services_update_text=0x7f050008;
        public static final int common_google_play_services_update_title=0x7f050007;
        public static final int common_signin_button_text_long=0x7f05000d;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f050011;
    }
    public static final class style {
        /** Base application theme.
         */
        public static final int AppBaseTheme=0x7f080002;
        /** Application theme.
     */
        public static final int AppTheme=0x7f080003;
        public static final int com_facebook_loginview_default_style=0x7f080000;
        public static final int com_facebook_loginview_silver_style=0x7f080001;
    }
    public static final class styleable {
        /** Attributes that can be used with a MapFragment or a
         com.google.android.gms.maps.MapView.
         */
        public static final int[] MapAttrs={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
        /**
         * Attributes that can be used with a FriendPickerFragment.
         */
        public static final int[] com_facebook_friend_picker_fragment={
            0x7f010015
        };
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        /**
         * Attributes that can be used with a LoginButton.
         */
        public static final int[] com_facebook_login_view={
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        public static final int com_facebook_login_view_confirm_logout=0;
        public static final int com_facebook_login_view_fetch_user_info=1;
        public static final int com_facebook_login_view_login_text=2;
        public static final int com_facebook_login_view_logout_text=3;
        /**
         * Attributes that can be used with a PickerFragment.
         */
        public static final int[] com_facebook_picker_fragment={
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int com_facebook_picker_fragment_done_button_background=6;
        public static final int com_facebook_picker_fragment_done_button_text=4;
        public static final int com_facebook_picker_fragment_extra_fields=1;
        public static final int com_facebook_picker_fragment_show_pictures=0;
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        public static final int com_facebook_picker_fragment_title_text=3;
        /**
         * Attributes that can be used with a PlacePickerFragment.
         */
        public static final int[] com_facebook_place_picker_fragment={
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        public static final int com_facebook_place_picker_fragment_search_text=2;
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        /**
         * Attributes that can be used with a ProfilePictureView.
         */
        public static final int[] com_facebook_profile_picture_view={
            0x7f01001e, 0x7f01001f
        };
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        public static final int com_facebook_profile_picture_view_preset_size=0;
    }
}
