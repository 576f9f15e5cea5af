package com.vivo.ai.qianxun;

/** @noinspection ALL*/
public final class R {
	public static final class drawable {
		/**
		 * Each constant is an Android resource ID in the packed form 0xPPTTEEEE: a package byte, then
		 * a type byte, then a 16-bit entry index. Every value in this class has package 0x7f and type
		 * 0x07, so only the low 16 bits tell one drawable from another. For example, 0x7f070028 splits
		 * into package 0x7f, type 0x07 and entry 0x0028, which is index 40. These fields are static
		 * final int compile-time constants, so Java copies the literal value into every class that
		 * reads them. A changed value therefore does not reach callers until those callers are
		 * rebuilt. The values must also stay unique within the class, or two names would resolve to
		 * the same drawable.
		 */
		public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070028;
		public static final int abc_action_bar_item_background_material = 0x7f070029;
		public static final int abc_btn_borderless_material = 0x7f07002a;
		public static final int abc_btn_check_material = 0x7f07002b;
		public static final int abc_btn_check_material_anim = 0x7f07002c;
		public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07002d;
		public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07002e;
		public static final int abc_btn_colored_material = 0x7f07002f;
		public static final int abc_btn_default_mtrl_shape = 0x7f070030;
		public static final int abc_btn_radio_material = 0x7f070031;
		public static final int abc_btn_radio_material_anim = 0x7f070032;
		public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070033;
		public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070034;
		public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070035;
		public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070036;
		public static final int abc_cab_background_internal_bg = 0x7f070037;
		public static final int abc_cab_background_top_material = 0x7f070038;
		public static final int abc_cab_background_top_mtrl_alpha = 0x7f070039;
		public static final int abc_control_background_material = 0x7f07003a;
		public static final int abc_dialog_material_background = 0x7f07003b;
		public static final int abc_edit_text_material = 0x7f07003c;
		public static final int abc_ic_ab_back_material = 0x7f07003d;
		public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07003e;
		public static final int abc_ic_clear_material = 0x7f07003f;
		public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070040;
		public static final int abc_ic_go_search_api_material = 0x7f070041;
		public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070042;
		public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070043;
		public static final int abc_ic_menu_overflow_material = 0x7f070044;
		public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070045;
		public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070046;
		public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070047;
		public static final int abc_ic_search_api_material = 0x7f070048;
		public static final int abc_ic_voice_search_api_material = 0x7f070049;
		public static final int abc_item_background_holo_dark = 0x7f07004a;
		public static final int abc_item_background_holo_light = 0x7f07004b;
		public static final int abc_list_divider_material = 0x7f07004c;
		public static final int abc_list_divider_mtrl_alpha = 0x7f07004d;
		public static final int abc_list_focused_holo = 0x7f07004e;
		public static final int abc_list_longpressed_holo = 0x7f07004f;
		public static final int abc_list_pressed_holo_dark = 0x7f070050;
		public static final int abc_list_pressed_holo_light = 0x7f070051;
		public static final int abc_list_selector_background_transition_holo_dark = 0x7f070052;
		public static final int abc_list_selector_background_transition_holo_light = 0x7f070053;
		public static final int abc_list_selector_disabled_holo_dark = 0x7f070054;
		public static final int abc_list_selector_disabled_holo_light = 0x7f070055;
		public static final int abc_list_selector_holo_dark = 0x7f070056;
		public static final int abc_list_selector_holo_light = 0x7f070057;
		public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070058;
		public static final int abc_popup_background_mtrl_mult = 0x7f070059;
		public static final int abc_ratingbar_indicator_material = 0x7f07005a;
		public static final int abc_ratingbar_material = 0x7f07005b;
		public static final int abc_ratingbar_small_material = 0x7f07005c;
		public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07005d;
		public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07005e;
		public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07005f;
		public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070060;
		public static final int abc_scrubber_track_mtrl_alpha = 0x7f070061;
		public static final int abc_seekbar_thumb_material = 0x7f070062;
		public static final int abc_seekbar_tick_mark_material = 0x7f070063;
		public static final int abc_seekbar_track_material = 0x7f070064;
		public static final int abc_spinner_mtrl_am_alpha = 0x7f070065;
		public static final int abc_spinner_textfield_background_material = 0x7f070066;
		public static final int abc_star_black_48dp = 0x7f070067;
		public static final int abc_star_half_black_48dp = 0x7f070068;
		public static final int abc_switch_thumb_material = 0x7f070069;
		public static final int abc_switch_track_mtrl_alpha = 0x7f07006a;
		public static final int abc_tab_indicator_material = 0x7f07006b;
		public static final int abc_tab_indicator_mtrl_alpha = 0x7f07006c;
		public static final int abc_text_cursor_material = 0x7f07006d;
		public static final int abc_text_select_handle_left_mtrl = 0x7f07006e;
		public static final int abc_text_select_handle_middle_mtrl = 0x7f07006f;
		public static final int abc_text_select_handle_right_mtrl = 0x7f070070;
		public static final int abc_textfield_activated_mtrl_alpha = 0x7f070071;
		public static final int abc_textfield_default_mtrl_alpha = 0x7f070072;
		public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070073;
		public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070074;
		public static final int abc_textfield_search_material = 0x7f070075;
		public static final int abc_vector_test = 0x7f070076;
		/**
		 * Names run in ascending order and each ID is exactly one more than the previous one, with no
		 * gaps. The sequence carries on unchanged across this change of name prefix, reaching entry
		 * 0x0077, which is index 119.
		 */
		public static final int accountsdk_account_delete_all_input = 0x7f070077;
		public static final int accountsdk_account_dialog_background = 0x7f070078;
		public static final int accountsdk_account_loading_dialog_progress = 0x7f070079;
		public static final int accountsdk_account_loading_pic = 0x7f07007a;
		public static final int accountsdk_account_title_bg = 0x7f07007b;
		public static final int accountsdk_account_verify_layout_rom4_bg = 0x7f07007c;
		public static final int accountsdk_account_vsb_verify_close = 0x7f07007d;
		public static final int accountsdk_account_vsb_verify_layout_bg = 0x7f07007e;
		public static final int accountsdk_account_webprogress_head = 0x7f07007f;
		public static final int accountsdk_account_webprogress_highlight = 0x7f070080;
		public static final int accountsdk_account_webprogress_tail = 0x7f070081;
		public static final int accountsdk_account_webview_connect_fail = 0x7f070082;
		public static final int accountsdk_bbk_title_back_black = 0x7f070083;
		public static final int accountsdk_bbk_title_back_black_normal = 0x7f070084;
		public static final int accountsdk_bbk_title_back_black_pressed = 0x7f070085;
		public static final int accountsdk_bbk_title_back_white = 0x7f070086;
		public static final int accountsdk_bbk_title_back_white_normal = 0x7f070087;
		public static final int accountsdk_bbk_title_back_white_pressed = 0x7f070088;
		public static final int accountsdk_bbkcloud_btn_bbk_title_back_black = 0x7f070089;
		public static final int accountsdk_bbkcloud_btn_bbk_title_back_white = 0x7f07008a;
		public static final int accountsdk_bbkcloud_title_text = 0x7f07008b;
		public static final int accountsdk_bind_cancel_btn = 0x7f07008c;
		public static final int accountsdk_bind_commit_btn = 0x7f07008d;
		public static final int accountsdk_bind_phone_cancel_default = 0x7f07008e;
		public static final int accountsdk_bind_phone_cancel_pressed = 0x7f07008f;
		public static final int accountsdk_bind_phone_commit_default = 0x7f070090;
		public static final int accountsdk_bind_phone_commit_pressed = 0x7f070091;
		public static final int accountsdk_btn_selector = 0x7f070092;
		public static final int accountsdk_checkbox_checked = 0x7f070093;
		public static final int accountsdk_checkbox_unchecked = 0x7f070094;
		public static final int accountsdk_color_cursor = 0x7f070095;
		public static final int accountsdk_common_btn_white_bg = 0x7f070096;
		public static final int accountsdk_down_arrow = 0x7f070097;
		public static final int accountsdk_login_btn = 0x7f070098;
		public static final int accountsdk_login_btn_new = 0x7f070099;
		public static final int accountsdk_login_color_selector = 0x7f07009a;
		public static final int accountsdk_new_account_login_btn_pressed = 0x7f07009b;
		public static final int accountsdk_new_account_reg_btn_pressed = 0x7f07009c;
		public static final int accountsdk_new_pwd_hid = 0x7f07009d;
		public static final int accountsdk_new_pwd_show = 0x7f07009e;
		public static final int accountsdk_new_reg_btn = 0x7f07009f;
		public static final int accountsdk_title_close_btn = 0x7f0700a0;
		public static final int accountsdk_title_close_btn_bg_default = 0x7f0700a1;
		public static final int accountsdk_title_close_btn_bg_selected = 0x7f0700a2;
		public static final int accountsdk_vigour_btn_check_light = 0x7f0700a3;
		/**
		 * The sequence also continues without restarting for the names that have no shared prefix. It
		 * reaches entry 0x00a4 here, which is index 164.
		 */
		public static final int btn_checkbox_checked_mtrl = 0x7f0700a4;
		public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0700a5;
		public static final int btn_checkbox_unchecked_mtrl = 0x7f0700a6;
		public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0700a7;
		public static final int btn_radio_off_mtrl = 0x7f0700a8;
		public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0700a9;
		public static final int btn_radio_on_mtrl = 0x7f0700aa;
		public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0700ab;
		public static final int floating_action_mode_shape = 0x7f0700ac;
		public static final int ic_call_answer = 0x7f0700ad;
		public static final int ic_call_answer_low = 0x7f0700ae;
		public static final int ic_call_answer_video = 0x7f0700af;
		public static final int ic_call_answer_video_low = 0x7f0700b0;
		public static final int ic_call_decline = 0x7f0700b1;
		public static final int ic_call_decline_low = 0x7f0700b2;
		public static final int ic_pause = 0x7f0700b3;
		public static final int ic_play_arrow = 0x7f0700b4;
		public static final int ic_skip_next_off = 0x7f0700b5;
		public static final int ic_skip_next_on = 0x7f0700b6;
		public static final int ic_skip_prev_off = 0x7f0700b7;
		public static final int ic_skip_prev_on = 0x7f0700b8;
		public static final int launch_background = 0x7f0700b9;
		public static final int media_session_service_notification_ic_music_note = 0x7f0700ba;
		public static final int media_session_service_notification_ic_pause = 0x7f0700bb;
		public static final int media_session_service_notification_ic_play = 0x7f0700bc;
		public static final int media_session_service_notification_ic_skip_to_next = 0x7f0700bd;
		public static final int media_session_service_notification_ic_skip_to_previous = 0x7f0700be;
		public static final int notification_action_background = 0x7f0700bf;
		public static final int notification_bg = 0x7f0700c0;
		public static final int notification_bg_low = 0x7f0700c1;
		public static final int notification_bg_low_normal = 0x7f0700c2;
		public static final int notification_bg_low_pressed = 0x7f0700c3;
		public static final int notification_bg_normal = 0x7f0700c4;
		public static final int notification_bg_normal_pressed = 0x7f0700c5;
		public static final int notification_icon_background = 0x7f0700c6;
		public static final int notification_template_icon_bg = 0x7f0700c7;
		public static final int notification_template_icon_low_bg = 0x7f0700c8;
		public static final int notification_tile_bg = 0x7f0700c9;
		public static final int notify_panel_notification_icon_bg = 0x7f0700ca;
		public static final int test_level_drawable = 0x7f0700cb;
		public static final int tooltip_frame_dark = 0x7f0700cc;
		public static final int tooltip_frame_light = 0x7f0700cd;
		public static final int txt_more = 0x7f0700ce;
		/**
		 * The five color frames and the five white frames below use suffixes 0 through 4, and their
		 * IDs are consecutive. Still, code that picks a frame should read the named constant rather
		 * than add an offset to the first ID, because the contiguity comes only from the sorted
		 * naming.
		 */
		public static final int vivo_noti_download_anim_color_0_rom3 = 0x7f0700cf;
		public static final int vivo_noti_download_anim_color_1_rom3 = 0x7f0700d0;
		public static final int vivo_noti_download_anim_color_2_rom3 = 0x7f0700d1;
		public static final int vivo_noti_download_anim_color_3_rom3 = 0x7f0700d2;
		public static final int vivo_noti_download_anim_color_4_rom3 = 0x7f0700d3;
		public static final int vivo_noti_download_anim_white_0_rom3 = 0x7f0700d4;
		public static final int vivo_noti_download_anim_white_1_rom3 = 0x7f0700d5;
		public static final int vivo_noti_download_anim_white_2_rom3 = 0x7f0700d6;
		public static final int vivo_noti_download_anim_white_3_rom3 = 0x7f0700d7;
		public static final int vivo_noti_download_anim_white_4_rom3 = 0x7f0700d8;
		public static final int vivo_upgrade_checkbox_checked_normal = 0x7f0700d9;
		public static final int vivo_upgrade_checkbox_select = 0x7f0700da;
		public static final int vivo_upgrade_checkbox_select_gdpr = 0x7f0700db;
		public static final int vivo_upgrade_checkbox_svg = 0x7f0700dc;
		public static final int vivo_upgrade_checkbox_unchecked_normal = 0x7f0700dd;
		public static final int vivo_upgrade_checked = 0x7f0700de;
		public static final int vivo_upgrade_custom_btn_bg_gdpr = 0x7f0700df;
		public static final int vivo_upgrade_custom_btn_dark_gdpr = 0x7f0700e0;
		public static final int vivo_upgrade_dialog_bg = 0x7f0700e1;
		public static final int vivo_upgrade_dialog_bg_gdpr = 0x7f0700e2;
		public static final int vivo_upgrade_dialog_bg_vos20 = 0x7f0700e3;
		public static final int vivo_upgrade_dialog_os11_btnemphasize = 0x7f0700e4;
		public static final int vivo_upgrade_dialog_os11_btnnoemphasize = 0x7f0700e5;
		public static final int vivo_upgrade_dialog_os20_btnemphasize = 0x7f0700e6;
		public static final int vivo_upgrade_dialog_os20_checkbox_selected_bg_svg = 0x7f0700e7;
		public static final int vivo_upgrade_dialog_os20_checkbox_unselected_svg = 0x7f0700e8;
		public static final int vivo_upgrade_download_notification_icon = 0x7f0700e9;
		public static final int vivo_upgrade_download_notification_icon_android8 = 0x7f0700ea;
		public static final int vivo_upgrade_download_notification_icon_black = 0x7f0700eb;
		public static final int vivo_upgrade_download_notification_icon_image = 0x7f0700ec;
		public static final int vivo_upgrade_download_notification_icon_rom3 = 0x7f0700ed;
		public static final int vivo_upgrade_download_notification_icon_white = 0x7f0700ee;
		public static final int vivo_upgrade_downloadfailed_notification_icon = 0x7f0700ef;
		public static final int vivo_upgrade_downloadfailed_notification_icon_rom3 = 0x7f0700f0;
		public static final int vivo_upgrade_jar_stat2_sys_download_rom3 = 0x7f0700f1;
		public static final int vivo_upgrade_jar_stat3_sys_download_anim_b_rom3 = 0x7f0700f2;
		public static final int vivo_upgrade_jar_stat3_sys_download_anim_w_rom3 = 0x7f0700f3;
		public static final int vivo_upgrade_noti_download_anim_color_0_rom4 = 0x7f0700f4;
		public static final int vivo_upgrade_noti_download_anim_color_1_rom4 = 0x7f0700f5;
		public static final int vivo_upgrade_noti_download_anim_color_2_rom4 = 0x7f0700f6;
		public static final int vivo_upgrade_noti_download_anim_color_3_rom4 = 0x7f0700f7;
		public static final int vivo_upgrade_noti_download_anim_color_4_rom4 = 0x7f0700f8;
		public static final int vivo_upgrade_notify_downloadfailed_black = 0x7f0700f9;
		public static final int vivo_upgrade_notify_downloadfailed_black_rom8 = 0x7f0700fa;
		public static final int vivo_upgrade_notify_downloadfailed_white = 0x7f0700fb;
		public static final int vivo_upgrade_notify_downloadfailed_white_rom8 = 0x7f0700fc;
		public static final int vivo_upgrade_progress_horizontal = 0x7f0700fd;
		public static final int vivo_upgrade_progress_horizontal_gdpr = 0x7f0700fe;
		public static final int vivo_upgrade_progress_horizontal_os11 = 0x7f0700ff;
		public static final int vivo_upgrade_progress_horizontal_os20 = 0x7f070100;
		public static final int vivo_upgrade_progress_horizontal_vos = 0x7f070101;
		public static final int vivo_upgrade_progress_indeterminate_horizontal = 0x7f070102;
		public static final int vivo_upgrade_progressbar_indeterminate1 = 0x7f070103;
		public static final int vivo_upgrade_progressbar_indeterminate2 = 0x7f070104;
		public static final int vivo_upgrade_progressbar_indeterminate3 = 0x7f070105;
		public static final int vivo_upgrade_stat_sys_download_android8 = 0x7f070106;
		public static final int vivo_upgrade_unchecked = 0x7f070107;
		/**
		 * These four names differ only in their middle words. Because the entries are sorted by name,
		 * they sit next to each other, and their IDs follow the same order.
		 */
		public static final int vivo_upgrade_vcheckbox_all_none_anim_off_light_rom13_5 = 0x7f070108;
		public static final int vivo_upgrade_vcheckbox_all_none_anim_on_light_rom13_5 = 0x7f070109;
		public static final int vivo_upgrade_vcheckbox_all_none_off_normal_light_rom13_5 = 0x7f07010a;
		/**
		 * This is the last entry, at 0x010b, which is index 267. The class therefore covers indices 40
		 * through 267 with no gaps, which is 267 - 40 + 1 = 228 drawables. Any added drawable needs an
		 * ID that no existing field uses.
		 */
		public static final int vivo_upgrade_vcheckbox_all_none_on_normal_light_rom13_5 = 0x7f07010b;




		/**
		 * The constructor is private and the class is final, so no instance can be created or
		 * subclassed from outside. No instance is created inside the class either, which leaves it
		 * serving only as a holder for its static ID fields.
		 */
		private drawable() {}
	}
}
