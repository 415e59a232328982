/*
 * Holds a fixed table of named int constants with no methods or instance state. Each field is a
 * public static final int set from a literal. The values strictly increase in declaration order,
 * which is alphabetical by name, so no two names share a value. Consecutive names in the same
 * prefix group mostly differ by exactly one, and larger gaps separate the groups.
 */
package app.resources2;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies the
 * implicit public no-argument one.
 */
public final class StringRes2 {
    /**
     * Because each field is a compile-time constant, javac copies the value into every class that
     * reads it. A changed value here reaches those classes only when they are recompiled. The
     * constants can also serve as switch case labels.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    /**
     * Consecutive values follow the names: abc_capital_off is 2131820550 and abc_capital_on is
     * 2131820551.
     */
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    /**
     * This group runs without a break from 2131820544 to 2131820570, twenty-seven names in all.
     */
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The next value jumps from 2131820570 to 2131821065, so values are not contiguous across
     * groups.
     */
    public static final int app_name = 2131821065;
    public static final int appbar_scrolling_view_behavior = 2131821089;
    public static final int bottom_sheet_behavior = 2131821120;
    public static final int bottomsheet_action_expand_halfway = 2131821121;
    public static final int calendar_end_time = 2131821139;
    public static final int calendar_range_record_limit_hint = 2131821140;
    public static final int calendar_range_today = 2131821141;
    public static final int calendar_start_time = 2131821142;
    /**
     * The run skips two values here, going from 2131821142 to 2131821145.
     */
    public static final int calendar_year_month = 2131821145;
    public static final int character_counter_content_description = 2131821248;
    public static final int character_counter_overflowed_content_description = 2131821249;
    public static final int character_counter_pattern = 2131821250;
    public static final int chip_text = 2131821438;
    public static final int clear_text_end_icon_content_description = 2131821447;
    public static final int common_search_cancel_text = 2131821568;
    public static final int cv_app_name = 2131822013;
    public static final int error_icon_content_description = 2131822392;
    public static final int exposed_dropdown_menu_content_description = 2131822443;
    public static final int fab_transformation_scrim_behavior = 2131822750;
    public static final int fab_transformation_sheet_behavior = 2131822751;
    /**
     * The weekday names sort alphabetically, not by week order. fri (2131823059) is lowest,
     * followed by mon, sat, sun, thu, tue and wed (2131825695), so day order cannot be read from
     * the values.
     */
    public static final int fri = 2131823059;
    public static final int hide_bottom_view_on_scroll_behavior = 2131823271;
    public static final int icon_content_description = 2131823290;
    public static final int item_view_role_description = 2131823522;
    public static final int label = 2131823553;
    /**
     * The fifteen names from here to m3_sys_motion_easing_standard_decelerate run from 2131823626
     * to 2131823640 in steps of one.
     */
    public static final int m3_ref_typeface_brand_medium = 2131823626;
    public static final int m3_ref_typeface_brand_regular = 2131823627;
    public static final int m3_ref_typeface_plain_medium = 2131823628;
    public static final int m3_ref_typeface_plain_regular = 2131823629;
    public static final int m3_sys_motion_easing_emphasized = 2131823630;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131823631;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131823632;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131823633;
    public static final int m3_sys_motion_easing_legacy = 2131823634;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131823635;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131823636;
    public static final int m3_sys_motion_easing_linear = 2131823637;
    public static final int m3_sys_motion_easing_standard = 2131823638;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131823639;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131823640;
    /**
     * The twenty names from here to material_timepicker_text_input_mode_description run from
     * 2131823761 to 2131823780 without a gap.
     */
    public static final int material_clock_display_divider = 2131823761;
    public static final int material_clock_toggle_content_description = 2131823762;
    public static final int material_hour_selection = 2131823763;
    public static final int material_hour_suffix = 2131823764;
    public static final int material_minute_selection = 2131823765;
    public static final int material_minute_suffix = 2131823766;
    public static final int material_motion_easing_accelerated = 2131823767;
    public static final int material_motion_easing_decelerated = 2131823768;
    public static final int material_motion_easing_emphasized = 2131823769;
    public static final int material_motion_easing_linear = 2131823770;
    public static final int material_motion_easing_standard = 2131823771;
    public static final int material_slider_range_end = 2131823772;
    public static final int material_slider_range_start = 2131823773;
    public static final int material_timepicker_am = 2131823774;
    public static final int material_timepicker_clock_mode_description = 2131823775;
    public static final int material_timepicker_hour = 2131823776;
    public static final int material_timepicker_minute = 2131823777;
    public static final int material_timepicker_pm = 2131823778;
    public static final int material_timepicker_select_time = 2131823779;
    public static final int material_timepicker_text_input_mode_description = 2131823780;
    public static final int mon = 2131824180;
    /**
     * The thirty-six names from here to mtrl_timepicker_confirm run from 2131824238 to 2131824273
     * in steps of one.
     */
    public static final int mtrl_badge_numberless_content_description = 2131824238;
    public static final int mtrl_chip_close_icon_content_description = 2131824239;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131824240;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131824241;
    public static final int mtrl_picker_a11y_next_month = 2131824242;
    public static final int mtrl_picker_a11y_prev_month = 2131824243;
    public static final int mtrl_picker_announce_current_selection = 2131824244;
    public static final int mtrl_picker_cancel = 2131824245;
    public static final int mtrl_picker_confirm = 2131824246;
    public static final int mtrl_picker_date_header_selected = 2131824247;
    public static final int mtrl_picker_date_header_title = 2131824248;
    public static final int mtrl_picker_date_header_unselected = 2131824249;
    public static final int mtrl_picker_day_of_week_column_header = 2131824250;
    public static final int mtrl_picker_invalid_format = 2131824251;
    public static final int mtrl_picker_invalid_format_example = 2131824252;
    public static final int mtrl_picker_invalid_format_use = 2131824253;
    public static final int mtrl_picker_invalid_range = 2131824254;
    public static final int mtrl_picker_navigate_to_year_description = 2131824255;
    public static final int mtrl_picker_out_of_range = 2131824256;
    public static final int mtrl_picker_range_header_only_end_selected = 2131824257;
    public static final int mtrl_picker_range_header_only_start_selected = 2131824258;
    public static final int mtrl_picker_range_header_selected = 2131824259;
    public static final int mtrl_picker_range_header_title = 2131824260;
    public static final int mtrl_picker_range_header_unselected = 2131824261;
    public static final int mtrl_picker_save = 2131824262;
    public static final int mtrl_picker_text_input_date_hint = 2131824263;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131824264;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131824265;
    public static final int mtrl_picker_text_input_day_abbr = 2131824266;
    public static final int mtrl_picker_text_input_month_abbr = 2131824267;
    public static final int mtrl_picker_text_input_year_abbr = 2131824268;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131824269;
    public static final int mtrl_picker_toggle_to_day_selection = 2131824270;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131824271;
    public static final int mtrl_picker_toggle_to_year_selection = 2131824272;
    public static final int mtrl_timepicker_confirm = 2131824273;
    /**
     * password_toggle_content_description and the four path_ names after it form a single run,
     * from 2131824510 to 2131824514.
     */
    public static final int password_toggle_content_description = 2131824510;
    public static final int path_password_eye = 2131824511;
    public static final int path_password_eye_mask_strike_through = 2131824512;
    public static final int path_password_eye_mask_visible = 2131824513;
    public static final int path_password_strike_through = 2131824514;
    /**
     * The four pop_tips_text_ names run from 2131824566 to 2131824569.
     */
    public static final int pop_tips_text_contact = 2131824566;
    public static final int pop_tips_text_me = 2131824567;
    public static final int pop_tips_text_switch_team = 2131824568;
    public static final int pop_tips_text_xiaoyun = 2131824569;
    public static final int sat = 2131824930;
    public static final int search_menu_title = 2131825067;
    public static final int search_text_hint = 2131825078;
    /**
     * Every value stays below the int maximum of 2147483647; wed, the largest at 2131825695,
     * leaves room for about 15.6 million more before an int literal would no longer compile.
     */
    public static final int status_bar_notification_info_overflow = 2131825268;
    public static final int sun = 2131825277;
    public static final int thu = 2131825303;
    public static final int tue = 2131825559;
    /**
     * A value added after wed would have to exceed 2131825695 to keep the order strictly
     * increasing.
     */
    public static final int wed = 2131825695;
}
