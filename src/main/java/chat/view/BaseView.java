package chat.view;

/**
 * ChatView extends this; the other view interfaces here do not.
 */
public interface BaseView {
    /**
     * 显示Toast提示
     * @param message 信息内容
     */
    void showToast(String message);

    /**
     * 显示对话框
     * @param message 信息内容
     */
    void showDialog(String message);
}
