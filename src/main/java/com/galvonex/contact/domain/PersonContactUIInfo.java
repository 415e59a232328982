package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * What the person selection screen shows, passed to it as the
 * "intent_personcontact_select_personcontactuiinfo" extra: which sections (organisation, external
 * friends, groups, mobile contacts, linked spaces), whether the user is listed, and the text of
 * the confirm button.
 */
public class PersonContactUIInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean showOrganizationView;
    private boolean showExtraFriendView;
    private boolean showGroupView;
    private boolean showMe = true;
    private boolean showMobileContactSelector;
    private boolean showLinkSpace;
    private boolean showHeaderCompanyRoleTags;
    private boolean showGroupSelectAllBigger100;
    private boolean showSelectAll = true;
    private String bottomBtnText;
    private int maxSelect = -1;
    private boolean showHeaderJobTitle;
    private String title;
    private boolean showBottomBtnEmptySelected;
    /** Persons already chosen, and the user. */
    private java.util.ArrayList<String> whitePersonIds;

    public void setWhitePersonIds(java.util.ArrayList<String> whitePersonIds) {
        this.whitePersonIds = whitePersonIds;
    }

    public java.util.ArrayList<String> getWhitePersonIds() {
        return whitePersonIds;
    }

    public boolean isShowOrganizationView() {
        return showOrganizationView;
    }

    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    public boolean isShowGroupView() {
        return showGroupView;
    }

    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    public boolean isShowMe() {
        return showMe;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setShowMobileContactSelector(boolean showMobileContactSelector) {
        this.showMobileContactSelector = showMobileContactSelector;
    }

    public void setShowLinkSpace(boolean showLinkSpace) {
        this.showLinkSpace = showLinkSpace;
    }

    public void setShowHeaderCompanyRoleTags(boolean showHeaderCompanyRoleTags) {
        this.showHeaderCompanyRoleTags = showHeaderCompanyRoleTags;
    }

    public void setShowGroupSelectAllBigger100(boolean showGroupSelectAllBigger100) {
        this.showGroupSelectAllBigger100 = showGroupSelectAllBigger100;
    }

    /** Whether a group of more than 100 members may be picked whole. */
    public boolean isShowGroupSelectAllBigger100() {
        return showGroupSelectAllBigger100;
    }

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    /** At most this many persons may be picked; -1 for no limit. */
    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    /** Whether the persons' job titles show in the list header. */
    public void setShowHeaderJobTitle(boolean showHeaderJobTitle) {
        this.showHeaderJobTitle = showHeaderJobTitle;
    }

    public boolean isShowHeaderJobTitle() {
        return showHeaderJobTitle;
    }

    /** The screen title in place of the default one. */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Whether the confirm button is enabled while nothing is selected. */
    public void setShowBottomBtnEmptySelected(boolean showBottomBtnEmptySelected) {
        this.showBottomBtnEmptySelected = showBottomBtnEmptySelected;
    }

    public boolean isShowBottomBtnEmptySelected() {
        return showBottomBtnEmptySelected;
    }
}
