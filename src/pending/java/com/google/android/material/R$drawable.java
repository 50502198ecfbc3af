/*
 * Holds a fixed table of names mapped to int values, all written in hexadecimal with the upper
 * half 0x7f08 and differing only in the low four hex digits. The class has no methods and only
 * static final fields. Most fields get their value in the declaration, which makes them
 * compile-time constants that javac copies into any class reading them. Six fields are blank
 * finals that the static initializer fills in, so readers fetch those at run time once the class
 * is initialized. Values rise strictly in declaration order, counting the six at their declared
 * positions, so no two names share a number.
 */
package com.google.android.material;

/**
 * Code elsewhere must refer to this type by the name R$drawable exactly as written, because it is
 * a top-level class whose name contains a dollar sign, not a member called drawable nested in a
 * class R.
 */
public final class R$drawable
{

    /**
     * Every field initialized on its own line is a constant expression, so changing a value here
     * does not reach classes already compiled against the old one until they are recompiled too;
     * the table starts at 0x7f080015, not at 0x7f080000.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080015;
    public static final int abc_action_bar_item_background_material = 0x7f080016;
    public static final int abc_btn_borderless_material = 0x7f080017;
    public static final int abc_btn_check_material = 0x7f080018;
    public static final int abc_btn_check_material_anim = 0x7f080019;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08001a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001b;
    public static final int abc_btn_colored_material = 0x7f08001c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08001d;
    public static final int abc_btn_radio_material = 0x7f08001e;
    public static final int abc_btn_radio_material_anim = 0x7f08001f;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080020;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080021;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080022;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080023;
    public static final int abc_cab_background_internal_bg = 0x7f080024;
    public static final int abc_cab_background_top_material = 0x7f080025;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080026;
    public static final int abc_control_background_material = 0x7f080027;
    public static final int abc_dialog_material_background = 0x7f080028;
    public static final int abc_edit_text_material = 0x7f080029;
    public static final int abc_ic_ab_back_material = 0x7f08002a;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08002b;
    public static final int abc_ic_clear_material = 0x7f08002c;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002d;
    public static final int abc_ic_go_search_api_material = 0x7f08002e;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002f;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080030;
    public static final int abc_ic_menu_overflow_material = 0x7f080031;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080032;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080033;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080034;
    public static final int abc_ic_search_api_material = 0x7f080035;
    public static final int abc_ic_star_black_16dp = 0x7f080036;
    public static final int abc_ic_star_black_36dp = 0x7f080037;
    public static final int abc_ic_star_black_48dp = 0x7f080038;
    public static final int abc_ic_star_half_black_16dp = 0x7f080039;
    public static final int abc_ic_star_half_black_36dp = 0x7f08003a;
    public static final int abc_ic_star_half_black_48dp = 0x7f08003b;
    public static final int abc_ic_voice_search_api_material = 0x7f08003c;
    public static final int abc_item_background_holo_dark = 0x7f08003d;
    public static final int abc_item_background_holo_light = 0x7f08003e;
    public static final int abc_list_divider_material = 0x7f08003f;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080040;
    public static final int abc_list_focused_holo = 0x7f080041;
    public static final int abc_list_longpressed_holo = 0x7f080042;
    public static final int abc_list_pressed_holo_dark = 0x7f080043;
    public static final int abc_list_pressed_holo_light = 0x7f080044;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080045;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080046;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080047;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080048;
    public static final int abc_list_selector_holo_dark = 0x7f080049;
    public static final int abc_list_selector_holo_light = 0x7f08004a;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08004b;
    public static final int abc_popup_background_mtrl_mult = 0x7f08004c;
    public static final int abc_ratingbar_indicator_material = 0x7f08004d;
    public static final int abc_ratingbar_material = 0x7f08004e;
    public static final int abc_ratingbar_small_material = 0x7f08004f;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080050;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080051;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080052;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080053;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080054;
    public static final int abc_seekbar_thumb_material = 0x7f080055;
    public static final int abc_seekbar_tick_mark_material = 0x7f080056;
    public static final int abc_seekbar_track_material = 0x7f080057;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080058;
    public static final int abc_spinner_textfield_background_material = 0x7f080059;
    public static final int abc_switch_thumb_material = 0x7f08005a;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08005b;
    public static final int abc_tab_indicator_material = 0x7f08005c;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08005d;
    public static final int abc_text_cursor_material = 0x7f08005e;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08005f;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080060;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080061;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080062;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080063;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080064;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080065;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080066;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080067;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080068;
    public static final int abc_textfield_search_material = 0x7f080069;
    /**
     * Numbering is sparse, so no value can be derived from a neighbor: abc_vector_test plus one
     * gives 0x7f08006b, which no field holds, and the next field, avd_hide_password, jumps to
     * 0x7f08006d.
     */
    public static final int abc_vector_test = 0x7f08006a;
    public static final int avd_hide_password = 0x7f08006d;
    public static final int avd_show_password = 0x7f08006e;
    public static final int btn_checkbox_checked_mtrl = 0x7f080072;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080073;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080074;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080075;
    public static final int btn_radio_off_mtrl = 0x7f080076;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080077;
    public static final int btn_radio_on_mtrl = 0x7f080078;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080079;
    /**
     * Blank final with no initializer, so it is not a constant variable: it cannot serve as a
     * switch case label, and the compiler requires exactly one assignment, which the static block
     * makes with 0x7f0800d8, just below design_fab_background at 0x7f0800d9.
     */
    public static final int design_bottom_navigation_item_background;
    public static final int design_fab_background = 0x7f0800d9;
    public static final int design_ic_visibility = 0x7f0800da;
    public static final int design_ic_visibility_off = 0x7f0800db;
    /**
     * Another blank final, assigned 0x7f0800dc in the static block, which fills the slot between
     * design_ic_visibility_off at 0x7f0800db and design_snackbar_background at 0x7f0800dd.
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 0x7f0800dd;
    /**
     * Values jump here from 0x7f0800dd to 0x7f080152 and again to 0x7f080172 on the next line, so
     * nearby fields are not consecutive numbers.
     */
    public static final int ic_clock_black_24dp = 0x7f080152;
    public static final int ic_keyboard_black_24dp = 0x7f080172;
    public static final int ic_mtrl_checked_circle = 0x7f080179;
    public static final int ic_mtrl_chip_checked_black = 0x7f08017a;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08017b;
    public static final int ic_mtrl_chip_close_circle = 0x7f08017c;
    public static final int material_cursor_drawable = 0x7f08021e;
    public static final int material_ic_calendar_black_24dp = 0x7f08021f;
    public static final int material_ic_clear_black_24dp = 0x7f080220;
    public static final int material_ic_edit_black_24dp = 0x7f080221;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080222;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080223;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080224;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080225;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080226;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080227;
    public static final int mtrl_dialog_background = 0x7f08022d;
    /**
     * This field and the next are blank finals that the static block sets to 0x7f08022e and
     * 0x7f08022f, keeping the run from mtrl_dialog_background at 0x7f08022d through
     * mtrl_ic_arrow_drop_up at 0x7f080230 without holes.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080230;
    /**
     * Blank final, set to 0x7f080231 in the static block, between mtrl_ic_arrow_drop_up at
     * 0x7f080230 and mtrl_ic_error at 0x7f080232.
     */
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error = 0x7f080232;
    public static final int mtrl_popupmenu_background = 0x7f080233;
    public static final int mtrl_popupmenu_background_dark = 0x7f080234;
    public static final int mtrl_tabs_default_indicator = 0x7f080235;
    /**
     * Blank final, set to 0x7f080236 in the static block, directly before
     * notification_action_background at 0x7f080237.
     */
    public static final int navigation_empty_icon;
    /**
     * The twelve fields from here through notify_panel_notification_icon_bg hold the contiguous
     * values 0x7f080237 through 0x7f080242.
     */
    public static final int notification_action_background = 0x7f080237;
    public static final int notification_bg = 0x7f080238;
    public static final int notification_bg_low = 0x7f080239;
    public static final int notification_bg_low_normal = 0x7f08023a;
    public static final int notification_bg_low_pressed = 0x7f08023b;
    public static final int notification_bg_normal = 0x7f08023c;
    public static final int notification_bg_normal_pressed = 0x7f08023d;
    public static final int notification_icon_background = 0x7f08023e;
    public static final int notification_template_icon_bg = 0x7f08023f;
    public static final int notification_template_icon_low_bg = 0x7f080240;
    public static final int notification_tile_bg = 0x7f080241;
    public static final int notify_panel_notification_icon_bg = 0x7f080242;
    /**
     * After 0x7f080242 the values jump to 0x7f0802d5, and tooltip_frame_dark then skips
     * 0x7f0802d6.
     */
    public static final int test_custom_background = 0x7f0802d5;
    public static final int tooltip_frame_dark = 0x7f0802d7;
    public static final int tooltip_frame_light = 0x7f0802d8;

    static {
        // Runs once, when the class is initialized, and assigns each blank final its only value.
        // Reading one of the constant fields from another class does not start that
        // initialization, because javac has already copied the number into the reader. Reading any
        // of these six fields does start it.
        design_bottom_navigation_item_background = 0x7f0800d8;
        design_password_eye = 0x7f0800dc;
        mtrl_dropdown_arrow = 0x7f08022e;
        mtrl_ic_arrow_drop_down = 0x7f08022f;
        mtrl_ic_cancel = 0x7f080231;
        // None of the six assignments reads another field, so their order inside the block does
        // not change any value.
        navigation_empty_icon = 0x7f080236;
    }

}
