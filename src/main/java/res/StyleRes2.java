package res;

/**
 * Style resource ids of the search screens, pointing at the generated R.
 */
public final class StyleRes2 {
    public static final int m_search_pop_anim_style = com.yhej.yzj.R.style.m_search_pop_anim_style;

    private StyleRes2() {
    }
}
