package chat.view;

/**
 * Both methods receive the typed prefix that drives candidates.
 */
public interface SuggestionView {
    /**
     * 显示@用户候选词
     * @param text 输入的文本前缀
     */
    void showAtSuggestion(String text);

    /**
     * 显示话题候选词
     * @param text 输入的文本前缀
     */
    void showTopicSuggestion(String text);
}
