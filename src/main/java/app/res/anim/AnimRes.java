/*
 * Holds integer resource ids for animations, grouped by name prefix such as abc_, btn_, design_,
 * mtrl_ and titlebar_. Each is a static final int with a constant initializer, so Java inlines the
 * value into callers, and changing one requires recompiling every class that uses it.
 */
package app.res.anim;

public final class AnimRes {

    /**
     * Values rise strictly in declaration order and all share the 0x7f01 upper half. They are not
     * contiguous, so no id may be derived from a neighbour by adding an offset.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * A gap follows these two: 0x7f01000d jumps to 0x7f010010, so alpha_in does not sit directly
     * after activity_out_to_right.
     */
    public static final int activity_in_from_right = 0x7f01000c;
    public static final int activity_out_to_right = 0x7f01000d;
    public static final int alpha_in = 0x7f010010;
    public static final int alpha_out = 0x7f010011;
    public static final int anim_bottom_top_in = 0x7f010012;
    public static final int anim_top_to_bottom_out = 0x7f010017;
    public static final int app_tab_edit_bar_enter = 0x7f01001a;
    public static final int app_tab_edit_bar_exit = 0x7f01001b;
    public static final int app_tab_footer_enter = 0x7f01001c;
    public static final int app_tab_footer_exit = 0x7f01001d;
    public static final int bottom_to_top_in = 0x7f010026;
    public static final int bottom_to_top_out = 0x7f010027;
    /**
     * The six checkbox ids and six radio ids run without gaps from 0x7f010028 to 0x7f010033, one
     * per animation name.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010028;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010029;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01002a;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01002b;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01002c;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01002d;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01002e;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01002f;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010030;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010031;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010032;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010033;
    /**
     * The ids jump from 0x7f010033 to 0x7f010037 here, then run contiguously through fade_out at
     * 0x7f010043.
     */
    public static final int design_bottom_sheet_slide_in = 0x7f010037;
    public static final int design_bottom_sheet_slide_out = 0x7f010038;
    public static final int design_snackbar_in = 0x7f010039;
    public static final int design_snackbar_out = 0x7f01003a;
    public static final int dialog_enter = 0x7f01003b;
    public static final int dialog_exit = 0x7f01003c;
    public static final int dialog_home_filter_popup_in = 0x7f01003d;
    public static final int dialog_home_filter_popup_in_alpha = 0x7f01003e;
    public static final int dialog_home_filter_popup_out = 0x7f01003f;
    public static final int dialog_home_filter_popup_out_alpha = 0x7f010040;
    public static final int down_out = 0x7f010041;
    public static final int fade_in = 0x7f010042;
    public static final int fade_out = 0x7f010043;
    /**
     * From here the values are sparse: 0x7f01004c, 0x7f010052 and 0x7f01005c, then 0x7f01005f to
     * 0x7f010061 in a row, then 0x7f010067.
     */
    public static final int fragment_fast_out_extra_slow_in = 0x7f01004c;
    public static final int hold = 0x7f010052;
    public static final int left_to_right_in = 0x7f01005c;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f01005f;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010060;
    public static final int mtrl_card_lowers_interpolator = 0x7f010061;
    public static final int out_to_left = 0x7f010067;
    /**
     * The four titlebar ids are consecutive, 0x7f010077 to 0x7f01007a, and are the largest values
     * in the class.
     */
    public static final int titlebar_pop_in = 0x7f010077;
    public static final int titlebar_pop_out = 0x7f010078;
    public static final int titlebar_popupwindow_in = 0x7f010079;
    public static final int titlebar_popupwindow_out = 0x7f01007a;
}
