package chat.view;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.location.data.YZJLocation;

import model.AppConfigItem;

import java.util.List;

/**
 * The chat screen view. It inherits toast and dialog display from BaseView.
 */
public interface ChatView extends BaseView {
    /**
     * 显示提示信息
     * @param msg 提示信息
     */
    void showTip(String msg);

    /**
     * 显示菜单
     * @param menu 菜单对象
     * @param type 按钮类型
     */
    void showMenu(XtMenu menu, String type);

    void showTitle(String title);

    void showNotice(String notice);

    /**
     * 更新群组横幅
     * @param banner 群组横幅
     * @param fromBottom 是否增量
     */
    void updateChatBanner(ChatBannerBean banner, boolean fromBottom);

    void showChatBanner(ChatBannerBean banner);

    void setLoading(boolean loading);

    /**
     * 显示接收到的新消息
     * @param message 收到的消息项
     */
    void addReceivedMessage(RecMessageItem message);

    /**
     * 显示发送的消息
     * @param message 发送的消息项
     */
    void addSentMessage(SendMessageItem message);

    /**
     * 刷新消息列表
     */
    void refreshMessages();

    /**
     * Members arrive as AppConfigItem entries, unlike the ContactItem lists used in
     * MessageCallback.
     */
    void showMembers(List<AppConfigItem> items);

    void onLocationSelected(YZJLocation yzjLocation);

    String getChatName();
}
