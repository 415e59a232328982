/*
 * Maps names to fixed integer identifiers, one public static final int per name, so other code
 * reads each value through the class name. Almost every value is a compile-time constant. Two are
 * set in a static initializer instead.
 */
package app.resources3;

/**
 * Declared final, so it cannot be subclassed. Every field is static, so no instance is needed to
 * read them.
 */
public final class AnimResources {
    /**
     * Values rise in declaration order and all share the upper half 0x7f01, so only the low half
     * tells them apart. Gaps, such as 0x7f01000b to 0x7f010028, leave numbers unused in this
     * class.
     */
    public static final int abc_fade_in = 2130771968; // 0x7f010000
    public static final int abc_fade_out = 2130771969; // 0x7f010001
    public static final int abc_grow_fade_in_from_bottom = 2130771970; // 0x7f010002
    public static final int abc_popup_enter = 2130771971; // 0x7f010003
    public static final int abc_popup_exit = 2130771972; // 0x7f010004
    public static final int abc_shrink_fade_out_from_bottom = 2130771973; // 0x7f010005
    public static final int abc_slide_in_bottom = 2130771974; // 0x7f010006
    public static final int abc_slide_in_top = 2130771975; // 0x7f010007
    public static final int abc_slide_out_bottom = 2130771976; // 0x7f010008
    public static final int abc_slide_out_top = 2130771977; // 0x7f010009
    public static final int abc_tooltip_enter = 2130771978; // 0x7f01000a
    public static final int abc_tooltip_exit = 2130771979; // 0x7f01000b
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130772008; // 0x7f010028
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130772009; // 0x7f010029
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130772010; // 0x7f01002a
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772011; // 0x7f01002b
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772012; // 0x7f01002c
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772013; // 0x7f01002d
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772014; // 0x7f01002e
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772015; // 0x7f01002f
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772016; // 0x7f010030
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772017; // 0x7f010031
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772018; // 0x7f010032
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772019; // 0x7f010033
    public static final int design_bottom_sheet_slide_in = 2130772023; // 0x7f010037
    public static final int design_bottom_sheet_slide_out = 2130772024; // 0x7f010038
    public static final int design_snackbar_in = 2130772025; // 0x7f010039
    public static final int design_snackbar_out = 2130772026; // 0x7f01003a
    public static final int fragment_fast_out_extra_slow_in = 2130772044; // 0x7f01004c
    public static final int image_dialog_enter = 2130772051; // 0x7f010053
    public static final int image_dialog_exit = 2130772052; // 0x7f010054
    /**
     * Blank final: without an initializer here, this field is not a compile-time constant. Its
     * value is therefore read at run time rather than copied into callers, and it cannot appear as
     * a switch case label.
     */
    public static final int image_fade_in;
    public static final int image_fade_out;
    public static final int mtrl_bottom_sheet_slide_in = 2130772063; // 0x7f01005f
    public static final int mtrl_bottom_sheet_slide_out = 2130772064; // 0x7f010060
    public static final int mtrl_card_lowers_interpolator = 2130772065; // 0x7f010061
    /**
     * Together with the next field, holds the highest values here. A new entry belongs after them
     * to keep the order rising.
     */
    public static final int ucrop_loader_circle_path = 2130772102; // 0x7f010086
    public static final int ucrop_loader_circle_scale = 2130772103; // 0x7f010087

    static {
        // Runs once, when the class is initialized and before any outside read of these fields.
        // The values 0x7f010055 and 0x7f010056 directly follow image_dialog_exit, which keeps the
        // ascending order.
        image_fade_in = 2130772053; // 0x7f010055
        image_fade_out = 2130772054; // 0x7f010056
    }
}
