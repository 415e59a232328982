/*
 * Holds animation resource ids as plain int constants for code that passes them straight to
 * framework calls expecting an animation resource. The values are literal and are not computed
 * from anything else here. Of these constants, the face launchers in this document use only
 * anim_bottom_top_in and hold, both in overridePendingTransition after starting their screens.
 */
package app.resources;

/**
 * final with only static constants, so the class is used purely as a namespace for these values.
 */
public final class AnimRes {
    public static final int abc_fade_in = 2130771968;

    public static final int abc_fade_out = 2130771969;

    public static final int abc_grow_fade_in_from_bottom = 2130771970;

    public static final int abc_popup_enter = 2130771971;

    public static final int abc_popup_exit = 2130771972;

    public static final int abc_shrink_fade_out_from_bottom = 2130771973;

    public static final int abc_slide_in_bottom = 2130771974;

    public static final int abc_slide_in_top = 2130771975;

    public static final int abc_slide_out_bottom = 2130771976;

    public static final int abc_slide_out_top = 2130771977;

    public static final int abc_tooltip_enter = 2130771978;

    public static final int abc_tooltip_exit = 2130771979;

    public static final int activity_in_from_right = 2130771980;

    public static final int activity_out_to_right = 2130771981;

    public static final int alpha_in = 2130771984;

    public static final int alpha_out = 2130771985;

    /**
     * Used by both face launchers as the entering animation of the newly started screen.
     */
    public static final int anim_bottom_top_in = 2130771986;

    public static final int anim_top_to_bottom_out = 2130771991;

    public static final int bottom_to_top_in = 2130772006;

    public static final int bottom_to_top_out = 2130772007;

    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130772008;

    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130772009;

    public static final int btn_checkbox_to_checked_icon_null_animation = 2130772010;

    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772011;

    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772012;

    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772013;

    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772014;

    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772015;

    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772016;

    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772017;

    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772018;

    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772019;

    public static final int design_bottom_sheet_slide_in = 2130772023;

    public static final int design_bottom_sheet_slide_out = 2130772024;

    public static final int design_snackbar_in = 2130772025;

    public static final int design_snackbar_out = 2130772026;

    public static final int dialog_enter = 2130772027;

    public static final int dialog_exit = 2130772028;

    public static final int dialog_home_filter_popup_in = 2130772029;

    public static final int dialog_home_filter_popup_in_alpha = 2130772030;

    public static final int dialog_home_filter_popup_out = 2130772031;

    public static final int dialog_home_filter_popup_out_alpha = 2130772032;

    public static final int down_out = 2130772033;

    public static final int fade_in = 2130772034;

    public static final int fade_out = 2130772035;

    public static final int fragment_fast_out_extra_slow_in = 2130772044;

    /**
     * Used by both face launchers as the exit animation of the calling activity.
     */
    public static final int hold = 2130772050;

    public static final int left_to_right_in = 2130772060;

    public static final int mtrl_bottom_sheet_slide_in = 2130772063;

    public static final int mtrl_bottom_sheet_slide_out = 2130772064;

    public static final int mtrl_card_lowers_interpolator = 2130772065;

    public static final int titlebar_pop_in = 2130772087;

    public static final int titlebar_pop_out = 2130772088;

    public static final int titlebar_popupwindow_in = 2130772089;

    public static final int titlebar_popupwindow_out = 2130772090;
}
