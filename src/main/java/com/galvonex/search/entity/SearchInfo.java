package com.galvonex.search.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.room.appcenter.AppEntity;

import java.io.Serializable;

/**
 * One search hit: its search type (120 persons, 140 groups, 210 orgs, ...) and the person or
 * group it found.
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
