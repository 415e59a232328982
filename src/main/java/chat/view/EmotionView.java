package chat.view;

import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

/**
 * Insert and remove identify an emotion by String, while setEmotions takes EmotionEditListItem
 * objects.
 */
public interface EmotionView {
    /**
     * 插入新的表情项
     * @param item 表情项
     */
    void insertEmotion(String item);

    /**
     * 移除表情项
     * @param item 表情项
     */
    void removeEmotion(String item);

    /**
     * 设置表情项列表
     * @param items 表情项列表
     */
    void setEmotions(List<EmotionEditListItem> items);

    /**
     * 清空表情项
     */
    void clearEmotions();

    /**
     * 设置选择范围
     * @param start 起始位置
     * @param end 结束位置
     * @param append 是否追加
     */
    void setSelection(int start, int end, boolean append);

    /**
     * 显示表情面板
     */
    void showEmotionPanel();
}
