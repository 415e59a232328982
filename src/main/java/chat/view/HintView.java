package chat.view;

/**
 * Does not extend BaseView; it covers errors, hints and the keyboard.
 */
public interface HintView {
    void showError(String error);

    /**
     * 提示信息
     * @param hint 内容
     */
    void showHint(String hint);

    /**
     * 隐藏键盘
     */
    void hideKeyboard();
}
