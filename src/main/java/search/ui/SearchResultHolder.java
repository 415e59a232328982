/*
 * Fills one reused row of a search result list from a SearchInfo, picking how to lay out its text,
 * avatar, check mark and right icon from the result's searchType. The public bind method resets
 * parts of contactHolder that a previous bind may have changed, decides whether the top divider
 * shows, and hands off to one private bind method per type. Each of these fills the row and then
 * calls the header and footer helpers. Those helpers keep a section header at index 0 and a "more"
 * footer as the last child of itemContainer, inflating them when first needed and hiding them
 * otherwise. Selection state and sendButtonVisible are set through setters before bind and read
 * during it. Taps on a header's more link or on a footer post a SearchTypeMoreEvent on EventBus,
 * while taps on a right icon open a chat, sometimes after a statistics report.
 */
package search.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.ApprovalSearchBean;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.ui.common.CommonListItem;

import contact.PersonLoader;
import contact.PersonManager;
import event.SearchTypeMoreEvent;
import image.ImageLoader;
import navigation.ChatNavigator;
import res.R;
import statistics.SearchStatistics;
import time.TimeUtils;
import ui.listitem.AppCenterItemHolder;
import ui.listitem.CommonListItemHolder;
import db.DateUtils;
import db.HighlightUtils;
import db.ResourceUtils;
import db.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance belongs to one row view and outlives many binds. The view references are found once
 * in the constructor, and the flags below keep their values from bind to bind until a setter or
 * bind changes them.
 */
public class SearchResultHolder {
    private Context context;
    /**
     * The row's CommonListItem; contactHolder and appCenterHolder are taken from it once in the
     * constructor.
     */
    private CommonListItem listItem;
    public CommonListItemHolder contactHolder;
    public AppCenterItemHolder appCenterHolder;
    /**
     * Container whose first child may be the section header and whose last child may be the "more"
     * footer; updateHeader and updateFooter inspect it by position and add those views on demand.
     */
    private LinearLayout itemContainer;
    /**
     * Stays null when the row layout has no diverLine view, which is why setDividerVisible checks
     * for null.
     */
    private View divider;
    /**
     * Read during bind by bindContact, bindCooperationPerson and bindOutsidePerson to decide
     * whether the send-message right icon is shown.
     */
    private boolean sendButtonVisible = false;
    /**
     * Matched with List.contains, so whether a row shows as checked depends on
     * PersonDetail.equals; group rows are matched through toPersonDetail.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Recomputed by bind before every dispatch and read only by updateHeader to show or hide the
     * divider inside the header view.
     */
    private boolean showTopDivider = false;
    /**
     * When true, the person and group binds show the left check mark; when false, they hide it.
     */
    private boolean selectMode = false;
    /**
     * Ids shown with the disabled check icon; only bindCooperationPerson and bindOutsidePerson
     * consult it, and it takes precedence over selectedPersons there.
     */
    private List<String> selectedIds;

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * at the next bind.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * The convertView must contain common_list_item, or the holder lookups fail. The holders and
     * container are fetched once so that every later bind reuses the same views.
     */
    public SearchResultHolder(View convertView, Context context) {
        this.context = context;
        this.listItem = convertView.findViewById(R.id.common_list_item);
        this.contactHolder = listItem.getContactInfoHolder();
        this.appCenterHolder = listItem.getAppCenterHolder();
        this.divider = convertView.findViewById(R.id.diverLine);
        this.itemContainer = convertView.findViewById(R.id.app_center_list_item);
    }

    /**
     * 绑定聊天记录
     *
     * @param searchInfo 分组后的搜索结果
     */
    @SuppressLint("StringFormatInvalid")
    private void bindGroupMessage(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String inputKey, boolean ifAll, final int msgNum, boolean hasMore, SearchQuery searchQuery) {
        // The third line is hidden, and the first line is the group name with inputKey highlighted
        // in the theme_fc18 colour.
        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setFirstLineText(HighlightUtils.highlight(searchInfo.group.groupName, inputKey, context.getResources().getColor(R.color.theme_fc18)));

        contactHolder.setSecondLineVisibility(View.VISIBLE);
        // With at most one hit, the single found message is shown, using the highlight supplied
        // with the result as HTML when present and otherwise highlighting inputKey in the content.
        // With more hits, for example messageNumFound 5, the count string is formatted with 5 and
        // the "5" inside it is highlighted.
        if (searchInfo.messageNumFound <= 1) {
            SearchMsgInfo msgInfo = searchInfo.getFirstSearchMsgInfoFound();
            if (msgInfo != null) {
                if (msgInfo.highlight != null && !msgInfo.highlight.isEmpty()) {
                    contactHolder.setSecondLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(msgInfo.highlight, context.getResources().getColor(R.color.theme_fc18))));
                } else {
                    contactHolder.setSecondLineText(HighlightUtils.highlight(msgInfo.message.content, inputKey, context.getResources().getColor(R.color.theme_fc18)));
                }
            } else {
                // When no first message can be found, the count text is shown, as in the many-hits
                // case below.
                contactHolder.setSecondLineText(HighlightUtils.highlight(context.getString(R.string.search_common_tips_group_msg_count, searchInfo.messageNumFound), String.valueOf(searchInfo.messageNumFound), context.getResources().getColor(R.color.theme_fc18)));
            }
        } else {
            contactHolder.setSecondLineText(HighlightUtils.highlight(context.getString(R.string.search_common_tips_group_msg_count, searchInfo.messageNumFound), String.valueOf(searchInfo.messageNumFound), context.getResources().getColor(R.color.theme_fc18)));
        }

        contactHolder.bindGroup(searchInfo.group);


        // The group class comes from group.param when that exists and falls back to the group's
        // own groupClass field otherwise.
        Group.GroupParam param = searchInfo.group.param;
        String groupClass = param != null ? param.groupClass : searchInfo.group.groupClass;
        contactHolder.setLeftCheckTagUnused(groupClass, searchInfo.group.isExtGroup());


        // When a filter id is set and inputKey holds at least two space-separated words, the
        // second word becomes the name in the header. For example, "abc def" gives "def" together
        // with the filter name and msgNum. With a single word, the plain message header stays.
        String contentHeader = context.getResources().getString(R.string.search_common_tips_message);
        if (!TextUtils.isEmpty(searchQuery.getFilterId())) {
            String[] search = inputKey.split(" ");
            if (search.length > 1) {
                String name = search[1];
                contentHeader = context.getResources().getString(R.string.search_common_tips_group_msg_found_hit, msgNum, searchQuery.getFilterName(), name);
            }
        }

        // A header is shown for the first row, for a row with no previous result, or where the
        // previous result has another searchType. Otherwise the row continues the same section and
        // any header view it holds is hidden.
        if (position == 0) {
            updateHeaderText(false, contentHeader, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderText(false, contentHeader, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderText(false, contentHeader, hasMore, searchInfo);
        } else {
            updateHeaderText(true, contentHeader, hasMore, searchInfo);
        }

        // When neither ifAll nor hasMore is set, the "more" footer is shown on the last row of a
        // section: when there is no next result, or when the next one has another searchType.
        // Every other row hides it.
        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            // updateFooter(…, true) hides the footer and turns the divider on. updateDivider then
            // turns it off when there is no next row, and otherwise leaves it visible.
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * 绑定人员聊天记录
     *
     * @param searchInfo 分组后的搜索结果
     */
    @SuppressLint("StringFormatInvalid")
    private void bindPersonMessage(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String inputKey, boolean showMore, boolean hasMore) {
        // Shows the person's name highlighted. The avatar comes from getAvatarUrl together with
        // the person's work status, and the external tag is set from isExtPerson.
        PersonDetail person = searchInfo.person;
        contactHolder.setFirstLineText(HighlightUtils.highlight(person.name, inputKey, context.getResources().getColor(R.color.theme_fc18)));
        String photo = getAvatarUrl(person);
        String workStatus = person.workStatus;

        contactHolder.setExtGroupVisible(person.isExtPerson());
        contactHolder.loadPeopleAvatarWithName(photo, workStatus);

        contactHolder.setExtGroupVisible(person.isExtPerson());

        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        // The second line is the message-count string with its number highlighted, regardless of
        // how many messages were found.
        contactHolder.setSecondLineText(HighlightUtils.highlight(context.getString(R.string.search_common_tips_group_msg_count, searchInfo.messageNumFound), String.valueOf(searchInfo.messageNumFound), context.getResources().getColor(R.color.theme_fc18)));

        // The second word of inputKey is shortened for the header: anything longer than 3
        // characters keeps its first 4 and gains "...". For example, "abcdef" becomes "abcd..."
        // and "abcd" becomes "abcd...". With one word, the name is empty.
        String[] search = inputKey.split(" ");
        String name;
        if (search.length > 1) {
            name = search[1];
            if (!TextUtils.isEmpty(name) && name.length() > 3) {
                name = name.substring(0, 4);
                name += "...";
            }
        } else {
            name = "";
        }
        String contentHeader = context.getResources().getString(R.string.search_common_tips_group_msg_hit, person.name, name);


        // This is the one bind that calls updateHeader directly with isBlack false, so its section
        // title is gray. The other binds go through updateHeaderText, which passes true.
        if (position == 0) {
            updateHeader(false, contentHeader, hasMore, searchInfo, false);
        } else if (prevSearchInfo == null) {
            updateHeader(false, contentHeader, hasMore, searchInfo, false);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeader(false, contentHeader, hasMore, searchInfo, false);
        } else {
            updateHeader(true, contentHeader, hasMore, searchInfo, false);
        }


        // showMore receives bind's ifAll argument, so it plays the same role as ifAll in the other
        // bind methods.
        if (!showMore && !hasMore) {
            if (nextSearchInfo == null) {
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Binds a single matched chat message: group name as the first line, the matched text as the
     * second, and the send time on the right.
     */
    private void bindChatMessage(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String inputKey, boolean ifAll, final int msgNum, boolean hasMore, SearchQuery searchQuery) {
        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setFirstLineText(HighlightUtils.highlight(searchInfo.group.groupName, inputKey, context.getResources().getColor(R.color.theme_fc18)));

        contactHolder.setSecondLineVisibility(View.VISIBLE);

        // Highlight fragments from the result are rendered as HTML; without them, inputKey is
        // highlighted in the raw message content.
        if (searchInfo.highlight != null && !searchInfo.highlight.isEmpty()) {
            contactHolder.setSecondLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(searchInfo.highlight, context.getResources().getColor(R.color.theme_fc18))));

        } else {
            contactHolder.setSecondLineText(HighlightUtils.highlight(searchInfo.message.content, inputKey, context.getResources().getColor(R.color.theme_fc18)));
        }

        contactHolder.bindGroup(searchInfo.group);

        // sendTime is passed through TimeUtils.convertTime before DateUtils formats it for
        // display.
        String time = TimeUtils.convertTime(searchInfo.message.sendTime);
        contactHolder.setTimeText(DateUtils.formatMessageTime(time));


        String contentHeader = context.getResources().getString(R.string.search_common_tips_message);
        // A positive msgNum replaces the default header with a found-count text that includes
        // inputKey. If a filter id is also set and inputKey has a second word, the filter-name
        // variant replaces that text again. A msgNum of zero keeps the default header.
        if (msgNum > 0) {
            contentHeader = context.getResources().getString(R.string.search_common_tips_group_msg_found_tips, msgNum, inputKey);
            if (!TextUtils.isEmpty(searchQuery.getFilterId())) {
                String[] search = inputKey.split(" ");
                if (search.length > 1) {
                    String name = search[1];
                    contentHeader = context.getResources().getString(R.string.search_common_tips_group_msg_found_hit, msgNum, searchQuery.getFilterName(), name);
                }
            }
        }

        if (position == 0) {
            updateHeaderText(false, contentHeader, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderText(false, contentHeader, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderText(false, contentHeader, hasMore, searchInfo);
        } else {
            updateHeaderText(true, contentHeader, hasMore, searchInfo);
        }

        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Binds a file result whose details sit as JSON in message.paramJson, under the section header
     * for the cloud document string.
     */
    private void bindFileMessage(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String inputKey, boolean ifAll, boolean hasMore) {
        String fileStr = searchInfo.message.paramJson;
        // If parsing fails, the empty object is kept. optString then yields "" for every key, so
        // the row still binds, just without a name or size.
        JSONObject localObj = new JSONObject();
        if (!StringUtils.isBlank(fileStr)) {
            try {
                localObj = new JSONObject(fileStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contactHolder.setFirstLine(localObj.optString("name"));
            contactHolder.setAvatarResource(PersonManager.getInstance().getFileIcon(localObj.optString("ext")));

            contactHolder.setSecondLineVisibility(View.VISIBLE);
            contactHolder.setExtGroupVisible(false);
            // The second line joins the formatted send time, the formatted size and the sender's
            // name, each followed by two spaces, skipping empty parts. trim removes the trailing
            // spaces, so time T and size S with no sender give "T  S".
            StringBuilder buff = new StringBuilder();

            if (!TextUtils.isEmpty(searchInfo.message.sendTime)) {
                buff.append(DateUtils.formatMessageTime(searchInfo.message.sendTime)).append("  ");
            }

            String size = localObj.optString("size");
            if (!TextUtils.isEmpty(size)) {
                buff.append(StringUtils.formatFileSize(size)).append("  ");
            }

            if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name)) {
                buff.append(searchInfo.person.name).append("  ");
            }
            // When none of the three parts is present, the builder is empty and the second line is
            // hidden instead of showing blank text.
            if (buff.length() > 0) {
                contactHolder.setSecondLineText(HighlightUtils.highlight(buff.toString().trim(), inputKey, context.getResources().getColor(R.color.theme_fc18)));
            } else {
                contactHolder.setSecondLineVisibility(View.GONE);
            }
        } else {
            //如果没有paramJson
            contactHolder.setFirstLineText(HighlightUtils.highlight(searchInfo.message.content, inputKey, context.getResources().getColor(R.color.theme_fc18)));
            contactHolder.setSecondLineText(HighlightUtils.highlight(searchInfo.message.content, inputKey, context.getResources().getColor(R.color.theme_fc18)));
            contactHolder.setAvatarResource(R.drawable.file_icon_unknow_big);
        }
        contactHolder.setThirdTextVisibility(View.GONE);


        if (position == 0) {
            updateHeaderById(false, R.string.search_common_tips_yun_document, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.search_common_tips_yun_document, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.search_common_tips_yun_document, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.search_common_tips_yun_document, hasMore, searchInfo);
        }

        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Returns null for a null person. Otherwise it returns photoUrl or its 180-size thumbnail,
     * depending on bit 2 of hasOpened.
     */
    private String getAvatarUrl(PersonDetail person) {
        if (person == null) {
            return null;
        }

        String photoUrl = person.photoUrl;
        int opened = person.hasOpened;
        boolean useOriginal = false;
        // Negative hasOpened values skip the bit test and fall back to the thumbnail. For example,
        // 4 (binary 100) gives (4>>2)&1 = 1 and the original URL, while 3 (binary 011) gives 0 and
        // the thumbnail.
        if (opened >= 0) {
            useOriginal = ((opened >> 2) & 0x1) == 1;
        }

        String thumbnailUrl = ImageLoader.getThumbnailUrl(photoUrl, 180);
        // hasOpened第三位为1时使用原地址，否则使用缩略图地址
        return useOriginal ? photoUrl : thumbnailUrl;
    }

    /**
     * ifAll true turns the divider on and hides an existing footer. ifAll false turns the divider
     * off and shows the footer, inflating and appending it the first time. The last child is read
     * directly, so itemContainer must already hold at least one child.
     */
    private void updateFooter(final SearchInfo searchInfo, boolean ifAll) {
        setDividerVisible(ifAll);
        if (!ifAll) {
            int count = itemContainer.getChildCount();
            View lastView = itemContainer.getChildAt(count - 1);
            // An existing footer is reused. Its click listener is replaced on every bind so that a
            // tap acts on the result currently bound, not on one from an earlier use of the row.
            if (lastView.getId() == R.id.common_item_footer_more) {
                TextView tvMore = lastView.findViewById(R.id.common_item_footer_more_tips);
                tvMore.setText(R.string.search_common_tips_footer);
                lastView.setVisibility(View.VISIBLE);
                lastView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearchTypeMore(searchInfo);
                    }
                });

            } else {
                // The inflated footer is appended at the end of the container. Because headers are
                // inserted at index 0, the footer stays the last child for later checks.
                View footer = LayoutInflater.from(context).inflate(R.layout.fag_common_item_footer_more, null);
                TextView footerText = footer.findViewById(R.id.common_item_footer_more_tips);
                footerText.setText(R.string.search_common_tips_footer);
                itemContainer.addView(footer);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearchTypeMore(searchInfo);
                    }
                });
            }
        } else {
            int count = itemContainer.getChildCount();
            View lastView = itemContainer.getChildAt(count - 1);
            if (lastView.getId() == R.id.common_item_footer_more) {
                lastView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ifAll false shows the section header titled with header and inflates it into index 0 on
     * first need. ifAll true hides an existing header. isBlack picks the black or gray title
     * style, and showTopDivider controls the divider inside the header.
     */
    private void updateHeader(boolean ifAll, String header, boolean hasMore, final SearchInfo searchInfo, boolean isBlack) {
        if (!ifAll) {
            View headerView = itemContainer.getChildAt(0);
            // Only the first child is checked. If it is not a header view, a new header is
            // inflated instead of searching further down the container.
            if (headerView.getId() == R.id.common_item_header) {
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(header);
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setBlackTitle(isBlack);
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setGrayTitle(!isBlack);
                headerView.setVisibility(View.VISIBLE);
                if (showTopDivider) {
                    headerView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    headerView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreVisible(hasMore && searchInfo.showMore);
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearchTypeMore(searchInfo);
                    }
                });
            } else {
                View newHeader = LayoutInflater.from(context).inflate(R.layout.fag_common_item_header, null);
                ((CommonListItem) newHeader.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(header);
                ((CommonListItem) newHeader.findViewById(R.id.title_item)).getSmallTitleHolder().setBlackTitle(isBlack);
                ((CommonListItem) newHeader.findViewById(R.id.title_item)).getSmallTitleHolder().setGrayTitle(!isBlack);
                if (showTopDivider) {
                    newHeader.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    newHeader.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                // Inserting at index 0 keeps the header above the row content and leaves any
                // footer as the last child.
                itemContainer.addView(newHeader, 0);

                ((CommonListItem) newHeader.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreVisible(hasMore && searchInfo.showMore);
                ((CommonListItem) newHeader.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearchTypeMore(searchInfo);
                    }
                });
            }
        } else {
            // Rows that continue a section hide the header view they may have from an earlier
            // bind, instead of removing it, so it can be shown again later.
            View headerView = itemContainer.getChildAt(0);
            if (headerView.getId() == R.id.common_item_header) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a PersonDetail marked isFake from a group's id, name and header URL so that group
     * rows can be compared against selectedPersons, which holds PersonDetail items.
     */
    private PersonDetail toPersonDetail(Group group) {
        PersonDetail person = new PersonDetail();
        person.id = group.groupId;
        person.name = group.groupName;
        person.photoUrl = group.headerUrl;
        person.isFake = true;
        return person;
    }

    /**
     * No next result turns the divider off, and a next result of another searchType turns it on. A
     * next result of the same type leaves the divider as the caller last set it.
     */
    private void updateDivider(SearchInfo info, SearchInfo nextInfo) {
        if (nextInfo == null) {
            setDividerVisible(false);
        } else {
            if (nextInfo.searchType != info.searchType) {
                setDividerVisible(true);
            }
        }
    }

    /**
     * Does nothing for a null item. Otherwise it builds a SearchTypeMoreEvent for this item's
     * searchType and hands it to EventBus.getDefault().post.
     */
    private void openSearchTypeMore(SearchInfo searchInfo) {
        if (searchInfo == null) {
            return;
        }
        SearchTypeMoreEvent event = new SearchTypeMoreEvent(searchInfo.searchType);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Does nothing when the row has no divider view.
     */
    private void setDividerVisible(boolean visible) {
        if (divider == null) {
            return;
        }
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 绑定审批
     */
    private void bindApproval(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String showMoreKey, boolean ifAll, boolean hasMore) {
        // The title is highlighted with showMoreKey, and the avatar is the fixed approval icon
        // resource, which also serves as the placeholder.
        ApprovalSearchBean approvalSearchBean = searchInfo.getApprovalSearchBean();
        contactHolder.setFirstLineText(HighlightUtils.highlight(approvalSearchBean.title, showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
        ImageLoader.loadImage(context, R.drawable.search_approval_icon, contactHolder.getAvatarView(), R.drawable.search_approval_icon, false);
        // A createTime of 0 means no creation date, so the second line is hidden instead of
        // showing a formatted zero.
        if (approvalSearchBean.createTime != 0) {
            contactHolder.setSecondLineVisibility(View.VISIBLE);
            contactHolder.setSecondLinePlainText(DateUtils.formatDate(approvalSearchBean.createTime));
        } else {
            contactHolder.setSecondLineVisibility(View.GONE);
        }
        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setExtGroupVisible(false);

        if (position == 0) {
            updateHeaderById(false, R.string.search_common_tips_approval, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.search_common_tips_approval, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.search_common_tips_approval, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.search_common_tips_approval, hasMore, searchInfo);
        }


        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Binds a person from a cooperating organisation, with department and title as the second
     * line, optional selection state, and a send-message right icon.
     */
    private void bindCooperationPerson(final SearchInfo searchInfo, final int position,
                                       SearchInfo prevSearchInfo, SearchInfo nextSearchInfo,
                                       String showMoreKey, boolean ifAll, boolean showAddress,
                                       boolean showNum, boolean hasMore, boolean openKb) {
        final PersonDetail person = searchInfo.person;
        contactHolder.setFirstLineText(HighlightUtils.highlight(person.name, showMoreKey, context.getResources().getColor(R.color.theme_fc18)));

        String photo = getAvatarUrl(person);
        // An empty work status is passed here, where bindContact passes person.workStatus.
        String workStatus = "";

        contactHolder.loadPeopleAvatarWithName(photo, workStatus);
        contactHolder.setThirdTextVisibility(View.GONE);
        if (sendButtonVisible) {
            contactHolder.setRightIconVisibility(View.VISIBLE);
            contactHolder.showRightIcon(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactHolder.setRightIconVisibility(View.GONE);
        }
        contactHolder.setExtGroupVisible(person.isExtPerson());
        contactHolder.setSecondLineVisibility(View.VISIBLE);

        String department = person.department;
        String tile = person.jobTitle;

        StringBuilder jobInfos = new StringBuilder();
        // Department and title are joined as "department/title" when both are set. When both are
        // empty, the not-set string is used. When only one is set, it is shown alone; for example,
        // department "Sales" with no title gives "Sales".
        if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(tile)) {
            jobInfos.append(department).append("/").append(tile);
        } else if (TextUtils.isEmpty(department) && TextUtils.isEmpty(tile)) {
            jobInfos.append(ResourceUtils.getString(R.string.m_search_not_set));
        } else {
            jobInfos.append(TextUtils.isEmpty(department) ? "" : department);
            jobInfos.append(TextUtils.isEmpty(tile) ? "" : tile);
        }

        contactHolder.setSecondLineText(HighlightUtils.highlight(jobInfos.toString(), showMoreKey, context.getResources().getColor(R.color.theme_fc18)));

        // In select mode, an id found in selectedIds shows the disabled check icon, checked before
        // selectedPersons. Otherwise the icon is checked when the person is in selectedPersons and
        // unchecked when not.
        if (selectMode) {
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(person.id)) {
                contactHolder.setLeftCheckIcon(R.drawable.common_btn_check_disable);
            } else {
                if (selectedPersons != null && selectedPersons.contains(person)) {
                    contactHolder.setLeftCheckIcon(R.drawable.common_select_check);
                } else {
                    contactHolder.setLeftCheckIcon(R.drawable.common_select_uncheck);
                }
            }
        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }

        // The listener is set even when the right icon is hidden. On a tap, when openKb is set,
        // the click is reported on the RxJava io scheduler without waiting for a result, and then
        // a chat with this person is started.
        contactHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openKb) {
                    SearchStatistics.Companion.reportClick(showMoreKey, searchInfo).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
                }
                ChatNavigator.startChat(context, person);
            }
        });

        if (position == 0) {
            updateHeaderById(false, R.string.search_cooperation_text, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.search_cooperation_text, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.search_cooperation_text, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.search_cooperation_text, hasMore, searchInfo);
        }


        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Binds an external contact. Its right icon goes through openPerson, which first loads the
     * full person record and then opens the chat.
     */
    private void bindOutsidePerson(final SearchInfo searchInfo, final int position,
                                   SearchInfo prevSearchInfo, SearchInfo nextSearchInfo,
                                   String keywords, boolean ifAll, boolean showAddress,
                                   boolean showNum, boolean hasMore, boolean openKb) {
        final PersonDetail person = searchInfo.person;
        contactHolder.setFirstLineText(HighlightUtils.highlight(person.name, keywords, context.getResources().getColor(R.color.theme_fc18)));

        String photo = getAvatarUrl(person);
        String workStatus = "";

        contactHolder.loadPeopleAvatarWithName(photo, workStatus);
        contactHolder.setThirdTextVisibility(View.GONE);
        if (sendButtonVisible) {
            contactHolder.setRightIconVisibility(View.VISIBLE);
            contactHolder.showRightIcon(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactHolder.setRightIconVisibility(View.GONE);
        }
        contactHolder.setExtGroupVisible(person.isExtPerson());
        contactHolder.setSecondLineVisibility(View.VISIBLE);

        // Each non-empty field overwrites the second line in turn: department, then job title,
        // then company name. The last non-empty one is what shows; for example, department "A" and
        // company "C" give "C". The not-set string appears only when all three are empty.
        if (!StringUtils.isEmpty(person.department)) {
            contactHolder.setSecondLinePlainText(person.department);
        }

        if (!StringUtils.isEmpty(person.jobTitle)) {
            contactHolder.setSecondLinePlainText(person.jobTitle);
        }

        if (!StringUtils.isEmpty(person.company_name)) {
            contactHolder.setSecondLinePlainText(person.company_name);
        }
        if (StringUtils.isEmpty(person.department) && StringUtils.isEmpty(person.jobTitle) && StringUtils.isEmpty(person.company_name)) {
            contactHolder.setSecondLinePlainText(context.getString(R.string.m_search_not_set));
        }


        if (selectMode) {
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(person.id)) {
                contactHolder.setLeftCheckIcon(R.drawable.common_btn_check_disable);
            } else {
                if (selectedPersons != null && selectedPersons.contains(person)) {
                    contactHolder.setLeftCheckIcon(R.drawable.common_select_check);
                } else {
                    contactHolder.setLeftCheckIcon(R.drawable.common_select_uncheck);
                }
            }
        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }
        // Reports the click when openKb is set, then loads the person by id before starting the
        // chat.
        contactHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openKb) {
                    SearchStatistics.Companion.reportClick(keywords, searchInfo).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
                }
                openPerson(person);
            }
        });

        if (position == 0) {
            updateHeaderById(false, R.string.m_search_outside_friends, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.m_search_outside_friends, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.m_search_outside_friends, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.m_search_outside_friends, hasMore, searchInfo);
        }


        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * 群组
     */
    private void bindGroup(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String showMoreKey, List<String> personIds, boolean ifAll, boolean hasMore) {
        // Binds a group result. The second line lists the members who matched, or falls back to
        // the group's member summary or personName.
        Group group = searchInfo.group;
        contactHolder.setThirdTextVisibility(View.GONE);

        // The group name is highlighted only when it contains the keyword; otherwise it is set as
        // plain text. This is because members rather than the name may have matched.
        if (HighlightUtils.containsKeyword(group.groupName, showMoreKey)) {
            contactHolder.setFirstLineText(HighlightUtils.highlight(group.groupName, showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
        } else {
            contactHolder.setFirstLine(group.groupName);
        }
        contactHolder.setSecondLineVisibility(View.VISIBLE);

        List<PersonDetail> paticipant = group.paticipant;
        if (paticipant != null && !paticipant.isEmpty()) {
            StringBuffer sb = new StringBuffer(context.getString(R.string.m_search_member_include));
            boolean chineseKey = true;

            for (PersonDetail p : group.paticipant) {
                // The key counts as non-ASCII when its character count differs from its byte count
                // in the default charset. For example, "ab" gives 2 and 2, while a CJK character
                // gives 1 character and 3 UTF-8 bytes. Non-ASCII keys match member names that
                // contain the key text, and other keys match members whose id is listed in
                // personIds.
                if (showMoreKey.length() != showMoreKey.getBytes().length) {
                    //当前搜索的是中文
                    if (p != null && p.name != null && p.name.contains(showMoreKey)) {
                        sb.append(p.name).append(",");
                    }
                    chineseKey = true;
                } else {
                    //搜索的是拼音
                    if (personIds != null) {
                        for (int i = 0; i < personIds.size(); i++) {
                            String personId = personIds.get(i);
                            if (p != null && personId != null && personId.equals(p.id)) {
                                // For an id match, the whole member name is wrapped in highlight
                                // HTML. That is why this branch later renders the list with
                                // Html.fromHtml instead of highlighting the key.
                                sb.append(HighlightUtils.highlightHtml(p.name, p.name, context.getResources().getColor(R.color.theme_fc18))).append(",");
                            }
                        }
                    }
                    chineseKey = false;
                }
            }
            // Anything added beyond the prefix means at least one member matched. The final comma
            // is then cut off, so prefix+"Ann,Bob," becomes prefix+"Ann,Bob". With no match, the
            // holder's default member display for the group is used.
            if (sb.length() > context.getString(R.string.m_search_member_include).length()) {
                if (chineseKey) {
                    contactHolder.setSecondLineText(HighlightUtils.highlight(sb.substring(0, sb.length() - 1), showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
                } else {
                    contactHolder.setSecondLineText(Html.fromHtml(sb.substring(0, sb.length() - 1)));
                }
            } else {
                contactHolder.showGroupMembers(group);
            }
        } else {
            // Without a participant list, personName is shown after the member prefix with the key
            // highlighted. When personName is empty too, the second line is hidden.
            if (!TextUtils.isEmpty(group.personName)) {
                StringBuffer sb = new StringBuffer(context.getString(R.string.m_search_member_include));

                sb.append(group.personName);
                SpannableString span = HighlightUtils.highlight(sb.toString(), showMoreKey, context.getResources().getColor(R.color.theme_fc18));
                if (span != null) {
                    contactHolder.setSecondLineText(span);
                }
            } else {
                contactHolder.setSecondLineVisibility(View.GONE);
            }
        }

        if (selectMode) {
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            // Group rows are matched against selectedPersons through a fake PersonDetail built
            // from the group. selectedIds is not consulted here.
            PersonDetail personDetail = toPersonDetail(group);
            if (selectedPersons != null && selectedPersons.contains(personDetail)) {
                contactHolder.setLeftCheckIcon(R.drawable.common_select_check);
            } else {
                contactHolder.setLeftCheckIcon(R.drawable.common_select_uncheck);
            }

        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }

        Group.GroupParam param = group.param;
        String groupClass = param != null ? param.groupClass : group.groupClass;
        contactHolder.setLeftCheckTagUnused(groupClass, group.isExtGroup());
        contactHolder.bindGroup(group);
        // When a chat person exists for the group, its avatar is bound at the m_search_dimen_36
        // size, and an empty name is first filled with the group name so the name-based avatar has
        // text. Otherwise the avatar is cleared.
        PersonDetail personDetail = PersonManager.getInstance().getChatPerson(searchInfo.group);
        if (personDetail != null) {
            if (TextUtils.isEmpty(personDetail.name)) {
                personDetail.name = group.groupName;
            }
            contactHolder.bindPersonAvatar(contactHolder.avatarView, personDetail, (int) context.getResources().getDimension(R.dimen.m_search_dimen_36));
            contactHolder.loadPeopleAvatar(personDetail.name);
        } else {
            contactHolder.clearAvatar(contactHolder.avatarView);
        }

        if (position == 0) {
            updateHeaderById(false, R.string.search_common_tips_chat, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.search_common_tips_chat, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.search_common_tips_chat, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.search_common_tips_chat, hasMore, searchInfo);
        }


        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * 绑定知识中心文件
     */
    private void bindKnowledgeFile(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String showMoreKey, boolean ifAll, boolean hasMore) {
        // Same flow as bindFileMessage, but under the knowledge-center file header. A JSON parse
        // failure leaves an empty object, so the name and size come out as "".
        String knowledgeFileStr = searchInfo.message.paramJson;
        JSONObject knowledgeFileObj = new JSONObject();
        if (!StringUtils.isBlank(knowledgeFileStr)) {
            try {
                knowledgeFileObj = new JSONObject(knowledgeFileStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            contactHolder.setFirstLine(knowledgeFileObj.optString("name"));
            contactHolder.setAvatarResource(PersonManager.getInstance().getFileIcon(knowledgeFileObj.optString("ext")));

            contactHolder.setSecondLineVisibility(View.VISIBLE);

            contactHolder.setExtGroupVisible(false);
            // Send time, formatted size and sender name are joined with two spaces each and
            // trimmed. An empty result hides the second line.
            StringBuilder buff = new StringBuilder();

            if (!TextUtils.isEmpty(searchInfo.message.sendTime)) {
                buff.append(DateUtils.formatMessageTime(searchInfo.message.sendTime)).append("  ");
            }

            String size = knowledgeFileObj.optString("size");
            if (!TextUtils.isEmpty(size)) {
                buff.append(StringUtils.formatFileSize(size)).append("  ");
            }

            if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name)) {
                buff.append(searchInfo.person.name).append("  ");
            }
            if (buff.length() > 0) {
                contactHolder.setSecondLineText(HighlightUtils.highlight(buff.toString().trim(), showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
            } else {
                contactHolder.setSecondLineVisibility(View.GONE);
            }

        } else {
            //如果没有paramJson
            contactHolder.setFirstLineText(HighlightUtils.highlight(searchInfo.message.content, showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
            contactHolder.setSecondLineText(HighlightUtils.highlight(searchInfo.message.content, showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
            contactHolder.setAvatarResource(R.drawable.file_icon_unknow_big);
        }
        contactHolder.setThirdTextVisibility(View.GONE);


        if (position == 0) {
            updateHeaderById(false, R.string.search_common_tips_knowledge_center_file, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.search_common_tips_knowledge_center_file, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.search_common_tips_knowledge_center_file, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.search_common_tips_knowledge_center_file, hasMore, searchInfo);
        }


        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Binds a colleague contact. The second line is department and title, the right icon is a
     * send-message button except for the current user, and the section title depends on
     * searchType.
     */
    private void bindContact(final SearchInfo searchInfo, final int position,
                             final SearchInfo prevSearchInfo, SearchInfo nextSearchInfo,
                             final String keywords, boolean ifAll, boolean showAddress,
                             boolean showNum, boolean hasMore, boolean openKb) {

        final PersonDetail person = searchInfo.person;

        contactHolder.setFirstLineText(HighlightUtils.highlight(person.name, keywords, context.getResources().getColor(R.color.theme_fc18)));

        String photo = getAvatarUrl(person);
        String workStatus = person.workStatus;

        contactHolder.setExtGroupVisible(person.isExtPerson());
        contactHolder.loadPeopleAvatarWithName(photo, workStatus);
        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setSecondLineVisibility(View.VISIBLE);

        String tile = person.jobTitle;
        String department = person.department;

        StringBuilder jobInfos = new StringBuilder();
        // Builds "department/title" only when both are present. Otherwise it uses whichever one is
        // set, or the not-set string when both are empty. For example, title "Engineer" alone
        // gives "Engineer".
        if (!TextUtils.isEmpty(department)) {
            jobInfos.append(department);
        }
        if (!TextUtils.isEmpty(tile)) {
            if (jobInfos.length() != 0) {
                jobInfos.append("/").append(tile);
            } else {
                jobInfos.append(tile);
            }
        }
        if (jobInfos.length() == 0) {
            jobInfos.append(ResourceUtils.getString(R.string.m_search_not_set));
        }

        contactHolder.setSecondLineText(HighlightUtils.highlight(jobInfos.toString(), keywords, context.getResources().getColor(R.color.theme_fc18)));


        // The right icon is hidden when the send button is off or when the person is the signed-in
        // user from Me.get(). person.id must be non-null here, because equals is called on it.
        if (!sendButtonVisible || person.id.equals(Me.get().id)) {
            contactHolder.setRightIconVisibility(View.GONE);
        } else {
            contactHolder.setRightIconVisibility(View.VISIBLE);
            contactHolder.showRightIcon(R.drawable.selector_contact_send_msg_bg);
        }

        if (selectMode) {
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            // Contacts in select mode show only checked or unchecked. selectedIds and the disabled
            // icon are not used in this bind.
            if (selectedPersons != null && selectedPersons.contains(person)) {
                contactHolder.setLeftCheckIcon(R.drawable.common_select_check);
            } else {
                contactHolder.setLeftCheckIcon(R.drawable.common_select_uncheck);
            }
        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }


        // searchType 110 switches the title to the recent-contacts string. 120 switches it to the
        // recommend string only when person.recommend is exactly "true". Any other case keeps the
        // contacts title.
        int title = R.string.search_contacts_text;
        if (searchInfo.searchType == 110) {
            title = R.string.search_recent_contacts_text;
        }

        if (searchInfo.searchType == 120 && !TextUtils.isEmpty(person.recommend)) {
            if ("true".equals(person.recommend)) {
                title = R.string.search_contacts_recommend_text;
            }
        }

        if (position == 0) {
            updateHeaderById(false, title, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, title, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, title, hasMore, searchInfo);
        } else {
            updateHeaderById(true, title, hasMore, searchInfo);
        }


        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }

        // Set after the header and footer work, this listener chats with searchInfo.person. When
        // openKb is set, it first reports the click on the io scheduler.
        contactHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openKb) {
                    SearchStatistics.Companion.reportClick(keywords, searchInfo).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
                }

                ChatNavigator.startChat(context, searchInfo.person);
            }
        });
    }

    /**
     * 公用群
     */
    private void bindPublicGroup(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String quicklySearch, boolean ifAll, boolean hasMore) {
        Group group = searchInfo.group;
        contactHolder.setFirstLineText(HighlightUtils.highlight(group.groupName, quicklySearch, context.getResources().getColor(R.color.theme_fc18)));
        // Uses headerUrl as the avatar, falling back to photoUrl when headerUrl is empty. Public
        // groups show no second line.
        String url = group.headerUrl;
        if (TextUtils.isEmpty(url)) {
            url = group.photoUrl;
        }
        contactHolder.setAvatarUrl(url);
        contactHolder.setSecondLineVisibility(View.GONE);
        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setExtGroupVisible(false);


        if (position == 0) {
            updateHeaderById(false, R.string.search_common_tips_public, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.search_common_tips_public, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.search_common_tips_public, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.search_common_tips_public, hasMore, searchInfo);
        }


        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * 机器人
     */
    private void bindRobot(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String quicklySearch, boolean showAll, boolean hasMore) {
        // Name and image come from the RobotSearchBean; the second line, third line and external
        // tag are all hidden.
        RobotSearchBean robotSearchBean = searchInfo.getRobotSearchBean();
        contactHolder.setFirstLineText(HighlightUtils.highlight(robotSearchBean.robotName, quicklySearch, context.getResources().getColor(R.color.theme_fc18)));

        contactHolder.setAvatarUrl(robotSearchBean.robotImg);

        contactHolder.setSecondLineVisibility(View.GONE);
        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setExtGroupVisible(false);

        if (position == 0) {
            updateHeaderById(false, R.string.search_common_tips_robot, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.search_common_tips_robot, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.search_common_tips_robot, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.search_common_tips_robot, hasMore, searchInfo);
        }


        if (!showAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }

    }

    /**
     * 绑定文档
     */
    private void bindDocument(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String showMoreKey, boolean ifAll, boolean hasMore) {
        // Binds an own-document result from message.paramJson, reading the name, ext and size
        // keys. On a parse failure, these become "".
        String ownFileString = searchInfo.message.paramJson;
        JSONObject ownFileObj = new JSONObject();
        if (!StringUtils.isBlank(ownFileString)) {
            try {
                ownFileObj = new JSONObject(ownFileString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String fileName = ownFileObj.optString("name");
            String fileExt = ownFileObj.optString("ext");
            String fileSize = ownFileObj.optString("size");

            // Result highlight fragments win over a local highlight of the file name, so the first
            // line can show matches found inside the document.
            if (searchInfo.highlight != null && !searchInfo.highlight.isEmpty()) {
                contactHolder.setFirstLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(searchInfo.highlight, context.getResources().getColor(R.color.theme_fc18))));

            } else {
                contactHolder.setFirstLineText(HighlightUtils.highlight(fileName, showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
            }
            // Smart documents take their icon from getDocIcon using the "fileExt" key. Other files
            // use getFileIcon with the "ext" key.
            if (searchInfo.message.isSmartDoc()) {
                //智能文档图标
                contactHolder.setAvatarResource(PersonManager.getInstance().getDocIcon(ownFileObj.optString("fileExt"), true));
            } else {
                contactHolder.setAvatarResource(PersonManager.getInstance().getFileIcon(fileExt));
            }
            contactHolder.setSecondLineVisibility(View.VISIBLE);
            contactHolder.setExtGroupVisible(false);
            StringBuilder buff = new StringBuilder();

            if (!TextUtils.isEmpty(searchInfo.message.sendTime)) {
                // Unlike bindFileMessage and bindKnowledgeFile, the send time is first passed
                // through TimeUtils.convertTime, as bindChatMessage does.
                String time = TimeUtils.convertTime(searchInfo.message.sendTime);
                buff.append(DateUtils.formatMessageTime(time)).append("  ");
            }

            if (!TextUtils.isEmpty(fileSize)) {
                buff.append(StringUtils.formatFileSize(fileSize)).append("  ");
            }

            if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name)) {
                buff.append(searchInfo.person.name).append("  ");
            }
            if (buff.length() > 0) {
                contactHolder.setSecondLineText(HighlightUtils.highlight(buff.toString().trim(), showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
            } else {
                contactHolder.setSecondLineVisibility(View.GONE);
            }

        } else {
            contactHolder.setFirstLineText(HighlightUtils.highlight(searchInfo.message.content, showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
            contactHolder.setSecondLineText(HighlightUtils.highlight(searchInfo.message.content, showMoreKey, context.getResources().getColor(R.color.theme_fc18)));
            contactHolder.setAvatarResource(R.drawable.file_icon_unknow_big);
        }
        contactHolder.setThirdTextVisibility(View.GONE);


        if (position == 0) {
            updateHeaderById(false, R.string.search_common_tips_document, hasMore, searchInfo);
        } else if (prevSearchInfo == null) {
            updateHeaderById(false, R.string.search_common_tips_document, hasMore, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            updateHeaderById(false, R.string.search_common_tips_document, hasMore, searchInfo);
        } else {
            updateHeaderById(true, R.string.search_common_tips_document, hasMore, searchInfo);
        }


        if (!ifAll && !hasMore) {
            if (nextSearchInfo == null) { //表示已经是最后一个item，需要加上footer
                updateFooter(searchInfo, false);
            } else {
                if (nextSearchInfo.searchType != searchInfo.searchType) {
                    updateFooter(searchInfo, false);
                } else {
                    updateFooter(searchInfo, true);
                }
            }
        } else {
            updateFooter(searchInfo, true);
            updateDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Entry point for each row: prevSearchInfo and nextSearchInfo are the neighbouring results,
     * which decide where section headers, footers and dividers go. A null searchInfo leaves the
     * row as it was.
     */
    public void bind(final SearchInfo searchInfo, int position, final SearchInfo prevSearchInfo,
                     SearchInfo nextSearchInfo, String inputKey, boolean ifAll, int msgNum,
                     boolean showAddress, boolean showNum, boolean hasMore, boolean openKb,
                     SearchQuery searchQuery) {

        if (searchInfo == null) {
            return;
        }

        // A result whose ifNextUpToLimit is false forces ifAll to true, so the section gets no
        // "more" footer. For example, a caller passing false with ifNextUpToLimit false binds as
        // if ifAll were true.
        if (!ifAll) {
            ifAll = !searchInfo.ifNextUpToLimit;
        }

        // The row view is reused for results of different types, so the right icon, first-line
        // drawables and avatar are reset before any per-type bind sets them again.
        if (contactHolder != null) {
            contactHolder.setRightIconVisibility(View.GONE);
            contactHolder.clearFirstLineDrawables();
            contactHolder.clearAvatar(contactHolder.avatarView);
        }

        // The top divider inside the header is shown only when a previous result exists and has
        // another searchType, so the first section gets none.
        if (prevSearchInfo == null) {
            showTopDivider = false;
        } else if (searchInfo.searchType != prevSearchInfo.searchType) {
            showTopDivider = true;
        } else {
            showTopDivider = false;
        }

        // Unknown searchType values fall through to default. The row then keeps whatever the
        // earlier bind left, apart from the resets above.
        switch (searchInfo.searchType) {
            case 35: //聊天记录
                if (contactHolder != null) {
                    bindChatMessage(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, msgNum, hasMore, searchQuery);
                }
                break;
            // Both 110 and 120 go to bindContact, which uses the type only to pick the section
            // title.
            case 110:
            case 120: //联系人
                if (contactHolder != null) {
                    bindContact(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, showAddress, showNum, hasMore, openKb);
                }
                break;
            case 130: // 合作组织联系人
                if (contactHolder != null) {
                    bindCooperationPerson(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, showAddress, showNum, hasMore, openKb);
                }
                break;
            case 140: // 外部联系人
                if (contactHolder != null) {
                    bindOutsidePerson(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, showAddress, showNum, hasMore, openKb);
                }
                break;
            case 210: //群组
                if (contactHolder != null) {
                    bindGroup(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, searchInfo.personIds, ifAll, hasMore);
                }
                break;
            case 220: //群组聊天记录
                if (contactHolder != null) {
                    bindGroupMessage(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, msgNum, hasMore, searchQuery);
                }
                break;
            case 230: //人员聊天记录
                if (contactHolder != null) {
                    // ifAll is passed in bindPersonMessage's showMore slot.
                    bindPersonMessage(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, hasMore);
                }
                break;
            case 310: //文档
                if (contactHolder != null) {
                    bindDocument(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, hasMore);
                }
                break;
            case 320: //云端文档
                if (contactHolder != null) {
                    bindFileMessage(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, hasMore);
                }
                break;
            case 410: //公用群
                if (contactHolder != null) {
                    bindPublicGroup(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, hasMore);
                }
                break;
            case 431: //知识中心文档
                if (contactHolder != null) {
                    bindKnowledgeFile(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, hasMore);
                }
                break;
            case 440: //机器人
                if (contactHolder != null) {
                    bindRobot(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, hasMore);
                }
                break;
            case 450: //审批
                if (contactHolder != null) {
                    bindApproval(searchInfo, position, prevSearchInfo, nextSearchInfo, inputKey, ifAll, hasMore);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the section title from a string resource before passing it on, for binds whose
     * header text is fixed.
     */
    private void updateHeaderById(boolean ifAll, int headerResId, boolean hasMore, SearchInfo searchInfo) {
        String header = context.getResources().getString(headerResId);
        updateHeaderText(ifAll, header, hasMore, searchInfo);
    }

    /**
     * Fixes isBlack to true, giving the black title style for every caller of this path.
     */
    private void updateHeaderText(boolean ifAll, String header, boolean hasMore, SearchInfo searchInfo) {
        updateHeader(ifAll, header, hasMore, searchInfo, true);
    }


    /**
     * Loads the full person by id. The chat opens with the loaded detail, or with the search
     * result's person when the loader returns null.
     */
    private void openPerson(final PersonDetail person) {
        PersonManager.getInstance().loadPerson(context, person.id, new PersonLoader.PersonLoadCallback() {
            @Override
            public void onPersonLoaded(PersonDetail personDetail) {
                if (personDetail != null) {
                    ChatNavigator.startChat(context, personDetail);
                } else {
                    ChatNavigator.startChat(context, person);
                }
            }
        });
    }

    /**
     * Takes effect at the next bind; rows already bound keep their current right icon.
     */
    public void setSendButtonVisible(boolean sendButtonVisible) {
        this.sendButtonVisible = sendButtonVisible;
    }

    /**
     * Stores the caller's list reference. contains checks against it run at each bind, so rows
     * reflect the list's contents at the time they are bound.
     */
    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }
}
