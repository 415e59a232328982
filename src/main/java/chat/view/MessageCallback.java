package chat.view;

import contact.ContactItem;

import java.util.List;

/**
 * 消息相关操作的回调接口
 */
public interface MessageCallback {
    /**
     * 成员加载完成
     *
     * @param bid Id
     * @param users 用户列表
     */
    void onUsersLoaded(final String bid, List<ContactItem> users);

    /**
     * 成员更新完成
     *
     * @param bid Id
     * @param users 用户列表
     */
    void onUsersUpdated(final String bid, List<ContactItem> users);

    /**
     * 文件操作结果
     *
     * @param fileId 文件 Id
     * @param filePath 文件路径
     * @param success 是否成功
     */
    void onFileResult(String fileId, String filePath, boolean success);

    /**
     * 出现错误
     *
     * @param error 错误信息
     */
    void onError(String error);
}
