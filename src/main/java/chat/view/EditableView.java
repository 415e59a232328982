package chat.view;

/**
 * Single-method view that only toggles whether input is editable.
 */
public interface EditableView {
    /**
     * 设置编辑状态
     * @param editable 是否可编辑
     */
    void setEditable(boolean editable);
}
