package com.galvonex.search.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.room.appcenter.AppEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One search hit: its search type (120 persons, 140 external contacts, 210 groups, ...) and the
 * person or group it found.
 */
public class SearchInfo implements Serializable {

    public int searchType;
    public PersonDetail person;
    public Group group;
    public RecMessageItem message;
    /** 服务端返回的高亮片段，关键字以 &lt;em&gt; 标签包裹 */
    public String highlight;
    public int messageNumFound;
    public boolean hasMore;
    public boolean showMore;
    /** False when this section holds all its hits, so it gets no "more" footer. */
    public boolean ifNextUpToLimit;
    /** Ids of the group's members that matched the keyword. */
    public List<String> personIds;
    /** The messages found in this chat, best first. */
    public List<SearchMsgInfo> searchMsgInfoFound;
    private RobotSearchBean robotSearchBean;
    private ApprovalSearchBean approvalSearchBean;

    /** The first message found, or null when there is none. */
    public SearchMsgInfo getFirstSearchMsgInfoFound() {
        return searchMsgInfoFound == null || searchMsgInfoFound.isEmpty() ? null : searchMsgInfoFound.get(0);
    }

    public RobotSearchBean getRobotSearchBean() {
        return robotSearchBean;
    }

    public ApprovalSearchBean getApprovalSearchBean() {
        return approvalSearchBean;
    }

    private transient AppEntity appEntity;

    public void setAppEntity(AppEntity appEntity) {
        this.appEntity = appEntity;
    }

    private KnowledgeDocBean knowledgeDocBean;

    public void setKnowledgeDocBean(KnowledgeDocBean knowledgeDocBean) {
        this.knowledgeDocBean = knowledgeDocBean;
    }

    /**
     * 把高亮片段中的 em 标签换成指定颜色的 font 标签，供 Html.fromHtml 显示
     */
    public static String getHighLightToShowForHtml(String highlight, int color) {
        if (TextUtils.isEmpty(highlight)) {
            return "";
        }
        String hex = String.format("#%06X", 0xFFFFFF & color);
        return highlight.replace("<em>", "<font color=\"" + hex + "\">").replace("</em>", "</font>");
    }
}
