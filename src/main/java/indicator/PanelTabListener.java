/*
 * Callbacks telling the host which panel tab, emotion or pad, is shown.
 */
package indicator;

public interface PanelTabListener {
    /**
     * 表情Tab选择事件
     */
    void onEmotionTabSelected(boolean enable);

    /**
     * Pad Tab选择事件
     */
    void onPadTabSelected(boolean enable);
}
