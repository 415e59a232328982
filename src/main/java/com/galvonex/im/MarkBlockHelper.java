/*
 * Keeps a host's list of mark blocks, which are typed character ranges such as "at" mentions and a
 * reply prefix, aligned with an EditText's text as it is edited; it also colors them with
 * ForegroundColorSpan and converts them to and from JSON. Callers first stage what the coming text
 * means: pending persons on the host, or an entry in pendingReplies. Only then do insertAtMentions
 * or applyReplyMode insert the text, so the TextChangeListener from addTextWatcher can turn the
 * staged data into blocks inside the resulting onTextChanged. The same listener shifts blocks
 * after each edit and drops the blocks the edit touched. In afterTextChanged it deletes the
 * leftover text of those blocks and recolors the rest.
 */
package com.galvonex.im;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.AppLogger;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.yhej.yzj.R;
import com.galvonex.utils.GroupTypeUtils;

import db.AtPatterns;
import db.ContactResultHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkBlockHelper {
    
    /**
     * State the listener reads and rewrites in place: it sorts the list from getMarkBlocks, shifts
     * entries, clears sublists and adds to it through repeated getMarkBlocks calls, so those
     * changes only last if each call returns the host's own mutable list.
     */
    public interface MarkBlockHost {
        /**
         * 获取host当前保存的mark blocks, 可以重新创建, 也可以直接返回就好
         */
        List<MarkBlock> getMarkBlocks();

        /**
         * 传入新的mark blocks, 可以把旧的替换掉或者直接修改
         */
        void setMarkBlocks(List<MarkBlock> markBlocks);

        /**
         * Display name to wbUserId, used by the listener only to recognize mentions in text
         * inserted more than one character at a time; buildNameToUserIdMap builds such a map.
         */
        Map<String, String> getNameToUserIdMap();

        /**
         * Persons staged by insertAtMentions; the next enabled onTextChanged turns each non-null
         * one into an "at" block and then sets this to null.
         */
        List<PersonDetail> getPendingAtPersons();

        void setPendingAtPersons(List<PersonDetail> atPersons);

        Resources getResources();

        /**
         * Decides whether a pasted mention matching all, in any letter case, becomes an "at" block
         * with data all.
         */
        boolean isAtAllEnabled();
    }

    /**
     * Replies staged by applyReplyMode, keyed by host and shared by all listeners; an entry stays
     * until that host's listener reaches the reply branch of onTextChanged, which removes it.
     */
    private static final Map<MarkBlockHost, SendMessageItem> pendingReplies = new HashMap<>();

    /**
     * Adds one color span per block to ss; blocks of other types and null entries are skipped, and
     * a null list does nothing.
     */
    public static void colorMarkBlocks(@ColorInt int defaultColor, Spannable ss, @Nullable List<MarkBlock> markBlocks) {

        if (markBlocks == null) {
            return;
        }

        for (int i = 0; i < markBlocks.size(); i++) {
            MarkBlock markBlock = markBlocks.get(i);
            if (markBlock == null) {
                continue;
            }
            // If setSpan throws because the block's range no longer fits the text, safeSetSpan
            // retries with the range clamped into the text.
            if ("at".equals(markBlock.getType())) {
                ForegroundColorSpan span = new ForegroundColorSpan(defaultColor);
                try {
                    ss.setSpan(span, markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    AppLogger.error("yzj-im", Log.getStackTraceString(e));
                    safeSetSpan(ss, span, markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if ("__android_local_reply_prefix".equals(markBlock.getType())) {
                // The prefix is read from text position 0, not from the block's start, and only
                // the part from the first @ to before the last colon is colored; for a prefix such
                // as "re @Ann: " that is 3..7, and a substring failure leaves the prefix
                // uncolored.
                String at = null;
                try {
                    at = ss.toString().substring(0, markBlock.getLength());
                } catch (Exception ignored) {
                }
                int afterFirstAt = -1;
                int beforeLastColon = -1;
                if (at != null) {
                    afterFirstAt = at.indexOf("@");
                    beforeLastColon = at.lastIndexOf(":");
                }

                if (afterFirstAt != -1 && beforeLastColon != -1 && beforeLastColon > afterFirstAt) {
                    ss.setSpan(new ForegroundColorSpan(defaultColor),
                            afterFirstAt,
                            beforeLastColon,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Returns the listener so the caller can later remove it or, after a cast to
     * TextChangeListener, disable it.
     */
    @NonNull
    public static TextWatcher addTextWatcher(@NonNull EditText editText, @NonNull MarkBlockHost dp) {
        TextChangeListener listener = new TextChangeListener(dp);
        editText.addTextChangedListener(listener);
        return listener;
    }

    @SuppressWarnings("WeakerAccess")
    public static class TextChangeListener implements TextWatcher {

        private MarkBlockHost dp;

        /**
         * true 关闭监听
         */
        private boolean disabled;

        TextChangeListener(MarkBlockHost markBlockHost) {
            this.dp = markBlockHost;
        }

        /**
         * While disabled every callback returns before touching blocks, so edits made meanwhile
         * leave block offsets as they were.
         */
        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        /**
         * True while afterTextChanged edits the text itself, so the nested afterTextChanged calls
         * return at once; onTextChanged does not check it, so the nested deletions still shift and
         * drop blocks.
         */
        private boolean selfCall;
        /**
         * Leftover ranges of partly destroyed blocks recorded in onTextChanged, at most a tail cut
         * then a head cut per change, deleted and cleared by afterTextChanged.
         */
        private List<MarkBlock> pendingDeletes;

        /**
         * Only logs; all bookkeeping waits for onTextChanged, where start, before and count
         * describe the finished replacement.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLogger.debug("MarkBlockHelper", String.format(Locale.US, "bTC, selfCall = %s, start = %d, count = %d, after = %d",
                    String.valueOf(selfCall),
                    start,
                    count,
                    after
            ));
            if (disabled) {
                AppLogger.debug("MarkBlockHelper", "bTC, disabled, return");
                return;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLogger.debug("MarkBlockHelper", String.format(Locale.US, "oTC, selfCall = %s, start = %d, before = %d, count = %d",
                    String.valueOf(selfCall),
                    start,
                    before,
                    count
            ));
            if (disabled) {
                AppLogger.debug("MarkBlockHelper", "oTC, disabled, return");
                return;
            }

            // scan for all destroyed mark blocks
            // don't remove elements right away
            // foreach memory area destroyed
            // selector all destroyed blocks
            int firstDestroyed = -1;
            int lastDestroyed = -1;
            int firstOffset = -1;
            // After sorting, a block is destroyed when it overlaps the replaced range [start,
            // start+before); with before 0 only a block strictly containing the insertion point
            // counts, so block [5,9) is destroyed by an insert at 7, shifted by an insert at 5 and
            // untouched by one at 9.
            if (dp.getMarkBlocks() != null && dp.getMarkBlocks().size() > 0) {
                Collections.sort(dp.getMarkBlocks());
                for (int i = 0; i < dp.getMarkBlocks().size(); i++) {
                    MarkBlock mb = dp.getMarkBlocks().get(i);
                    if (mb.getStart() + mb.getLength() > start
                            && mb.getStart() < start + before) {
                        if (firstDestroyed == -1) {
                            firstDestroyed = i;
                        }
                        lastDestroyed = i;
                    }
                    // firstOffset marks the first block that begins at or after the end of the
                    // replaced range; it and every later index get shifted below.
                    if (mb.getStart() >= start + before) {
                        if (firstOffset == -1) {
                            firstOffset = i;
                        }
                    }
                }
            }
            AppLogger.debug("MarkBlockHelper", String.format(Locale.US, "oTC, firstDestroyed = %d, lastDestroyed = %d, firstOffset = %d",
                    firstDestroyed,
                    lastDestroyed,
                    firstOffset
            ));

            // shift blocks located after the changed range
            if (firstOffset != -1) {
                // Replacing 2 characters with 5 gives an offset of 3, deleting 3 characters gives
                // -3.
                int offset = count - before;
                for (int i = firstOffset; i < dp.getMarkBlocks().size(); i++) {
                    MarkBlock offsetMB = dp.getMarkBlocks().get(i);
                    offsetMB.setStart(offsetMB.getStart() + offset);
                }
            }

            // fix case of first destroyed block
            if (firstDestroyed != -1) {
                MarkBlock firstDestroyedMB = dp.getMarkBlocks().get(firstDestroyed);
                // The block began before the edit, so its head [blockStart, start) is still in the
                // text and is queued for deletion, leaving no partial mention behind.
                if (firstDestroyedMB.getStart() < start) {
                    MarkBlock pendingDelete = new MarkBlock();
                    pendingDelete.setStart(firstDestroyedMB.getStart());
                    pendingDelete.setLength(start - firstDestroyedMB.getStart());
                    pendingDelete.setType("cut tail remaining");
                    if (pendingDeletes == null) {
                        pendingDeletes = new ArrayList<>();
                    }
                    pendingDeletes.add(pendingDelete);
                }
            }

            // fix case of last destroyed block
            if (lastDestroyed != -1) {
                MarkBlock lastDestroyedMB = dp.getMarkBlocks().get(lastDestroyed);
                // The block ran past the replaced range, so its tail is still present and now
                // begins right after the new text at start+count; deleting one character at 7 from
                // block [5,9) queues a tail cut 5 length 2 and a head cut 7 length 1.
                if (lastDestroyedMB.getStart() + lastDestroyedMB.getLength() > start + before) {
                    MarkBlock pendingDelete = new MarkBlock();
                    pendingDelete.setStart(start + count);
                    pendingDelete.setLength(lastDestroyedMB.getStart() + lastDestroyedMB.getLength() - start - before);
                    pendingDelete.setType("cut head remaining");
                    if (pendingDeletes == null) {
                        pendingDeletes = new ArrayList<>();
                    }
                    pendingDeletes.add(pendingDelete);
                }
            }

            // remove destroyed blocks
            if (firstDestroyed != -1) {
                // All indices from the first to the last destroyed block are dropped at once,
                // which assumes the sort put the destroyed blocks next to each other.
                dp.getMarkBlocks().subList(firstDestroyed, lastDestroyed + 1).clear();
            }

            AppLogger.debug("MarkBlockHelper", "oTC, pendingDeleteTexts = " + (pendingDeletes == null ? "null" : Arrays.toString(pendingDeletes.toArray())));
            AppLogger.debug("MarkBlockHelper", "oTC, destroyed blocks deleted, dp.getMarkBlocks = " + (dp.getMarkBlocks() == null ? "null" : Arrays.toString(dp.getMarkBlocks().toArray())));

            // add @ blocks
            if (dp.getPendingAtPersons() != null && dp.getPendingAtPersons().size() > 0) {
                if (dp.getMarkBlocks() == null) {
                    dp.setMarkBlocks(new ArrayList<MarkBlock>());
                }
                // offset walks across the persons' text in order, so each block begins where the
                // previous one ended.
                int offset = 0;
                for (int i = 0; i < dp.getPendingAtPersons().size(); i++) {
                    PersonDetail personDetail = dp.getPendingAtPersons().get(i);
                    if (personDetail == null) {
                        continue;
                    }
                    String name = TextUtils.isEmpty(personDetail.name) ? "null" : personDetail.name;
                    // Matches the "@name " text insertAtMentions writes: Ann inserted at 4 gives
                    // block [4,9), and the next person starts at 9; null persons are skipped in
                    // both places so offsets stay aligned.
                    int originLen = name.length() + 1/*space length*/ + 1/*at word char length*/;
                    MarkBlock at = new MarkBlock();
                    at.setStart(start + offset);
                    at.setLength(originLen);
                    at.setType("at");
                    at.setData(personDetail.wbUserId);
                    dp.getMarkBlocks().add(at);
                    offset += originLen;
                }
                // Cleared so the same persons never become blocks twice.
                dp.setPendingAtPersons(null);
                AppLogger.debug("MarkBlockHelper", "oTC, new mark blocks added, dp.getMarkBlocks = " + (dp.getMarkBlocks() == null ? "null" : Arrays.toString(dp.getMarkBlocks().toArray())));
            } else if (pendingReplies.get(dp) != null) {
                SendMessageItem item = pendingReplies.remove(dp);
                MarkBlock replyMark = new MarkBlock();
                replyMark.setType("__android_local_reply_prefix");
                replyMark.setStart(0);
                // The length comes from the same formatted string applyReplyMode inserted, so the
                // block covers exactly that prefix.
                replyMark.setLength(dp.getResources().getString(R.string.chat_reply_mode_prefix, item.replyPersonName).length());
                replyMark.setData(item.replyMsgId);
                if (dp.getMarkBlocks() == null) {
                    dp.setMarkBlocks(new ArrayList<MarkBlock>());
                }
                // Put at index 0 because getReplyPrefixData and afterTextChanged only look at the
                // first block.
                dp.getMarkBlocks().add(0, replyMark);
                AppLogger.debug("MarkBlockHelper", "oTC, new mark blocks added, dp.getMarkBlocks = " + (dp.getMarkBlocks() == null ? "null" : Arrays.toString(dp.getMarkBlocks().toArray())));
            } else if (count > 1 && dp.getNameToUserIdMap() != null && !dp.getNameToUserIdMap().isEmpty()) {
                String content = s.toString().substring(start, start + count);
                Matcher m = AtPatterns.AT_MENTION.matcher(content);
                while (m.find()) {
                    String match = m.group(1);
                    int rangeStart = m.start(1);
                    int rangeEnd = m.end(1);
                    int rangeCount = rangeEnd - rangeStart;
                    AppLogger.debug("MarkBlockHelper", String.format(Locale.US, "oTC, found regex match, match=%s, start=%d, end=%d, length=%d", match, rangeStart, rangeEnd, rangeCount));
                    if (TextUtils.isEmpty(match)) {
                        continue;
                    }
                    if ("all".equalsIgnoreCase(match)) {
                        if (dp.isAtAllEnabled()) {
                            MarkBlock at = new MarkBlock();
                            // The block starts one character before group 1 and is one longer,
                            // covering the character preceding the name; group 1 at 4..7 of text
                            // inserted at 10 gives start 13, length 4.
                            at.setStart(rangeStart + start - 1);
                            at.setLength(rangeCount + 1);
                            at.setType("at");
                            at.setData("all");
                            if (dp.getMarkBlocks() == null) {
                                dp.setMarkBlocks(new ArrayList<>());
                            }
                            dp.getMarkBlocks().add(at);
                            AppLogger.debug("MarkBlockHelper", "oTC, found regex match, added MB:" + at);
                        }
                    } else {
                        // Names missing from the map, including names buildNameToUserIdMap dropped
                        // as duplicates, create no block.
                        String wbUserId = dp.getNameToUserIdMap().get(match);
                        if (TextUtils.isEmpty(wbUserId)) {
                            continue;
                        }
                        MarkBlock at = new MarkBlock();
                        at.setStart(rangeStart + start - 1);
                        at.setLength(rangeCount + 1);
                        at.setType("at");
                        at.setData(wbUserId);
                        if (dp.getMarkBlocks() == null) {
                            dp.setMarkBlocks(new ArrayList<>());
                        }
                        dp.getMarkBlocks().add(at);
                        AppLogger.debug("MarkBlockHelper", "oTC, found regex match, added MB:" + at);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.debug("MarkBlockHelper", "aTC start, selfCall = " + String.valueOf(selfCall));
            if (disabled) {
                AppLogger.debug("MarkBlockHelper", "aTC, disabled, return");
                return;
            }
            // The deletions below fire the watcher again; this return keeps those nested
            // afterTextChanged calls from re-entering.
            if (selfCall) {
                AppLogger.debug("MarkBlockHelper", "aTC is selfCall, return");
                return;
            }
            selfCall = true;
            // 删除被破坏的mark block残留的文本
            if (pendingDeletes != null && pendingDeletes.size() > 0) {
                // The tail cut lies before the head cut, so deleting it first moves the head cut
                // left by its length: in the [5,9) example, [5,7) is deleted, then the head cut at
                // 7 is deleted at 5..6; a single entry is deleted at its own start.
                MarkBlock m = pendingDeletes.get(0);
                s.delete(m.getStart(), m.getStart() + m.getLength());
                if (pendingDeletes.size() > 1) {
                    MarkBlock head = pendingDeletes.get(1);
                    s.delete(head.getStart() - m.getLength(),
                            head.getStart() - m.getLength() + head.getLength());
                }
                pendingDeletes.clear();
            }
            // 删除不在开头的回复前缀
            if (dp.getMarkBlocks() != null && dp.getMarkBlocks().size() > 0) {
                // A reply block not at 0 means text was put in front of it; deleting its text
                // makes the nested onTextChanged see exactly that range as destroyed and drop the
                // block.
                MarkBlock first = dp.getMarkBlocks().get(0);
                if (first != null
                        && "__android_local_reply_prefix".equals(first.getType())
                        && first.getStart() > 0) {
                    s.delete(first.getStart(), first.getStart() + first.getLength());
                }
            }
            AppLogger.debug("MarkBlockHelper", "aTC 1");
            selfCall = false;
            // color mark blocks
            int foregroundColor = MelvenixApplication.getAppContext().getResources().getColor(R.color.fc32);
            // Every ForegroundColorSpan in the text is removed, not only those of blocks; the
            // color of the last one found is reused, falling back to fc32 when there are none.
            ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            if (spans != null) {
                for (ForegroundColorSpan span : spans) {
                    if (span != null) {
                        foregroundColor = span.getForegroundColor();
                        try {
                            s.removeSpan(span);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.error("yzj-im", Log.getStackTraceString(e));
                        }
                    }
                }
            }
            colorMarkBlocks(foregroundColor, s, dp.getMarkBlocks());
            AppLogger.debug("MarkBlockHelper", "aTC 2");
        }
    }

    /**
     * Returns the first block's data, the replied message id, when that block is the reply prefix;
     * later blocks are never checked.
     */
    @Nullable
    public static String getReplyPrefixData(List<MarkBlock> markBlocks) {
        if (markBlocks != null && markBlocks.size() > 0) {
            MarkBlock replyMark = markBlocks.get(0);
            if (replyMark != null && "__android_local_reply_prefix".equals(replyMark.getType())) {
                return replyMark.getData();
            }
        }

        return null;
    }

    /**
     * Reads a contact picker result from data and inserts it as mentions through insertAtMentions,
     * so the listener must be attached and enabled for blocks to appear.
     */
    public static void applyIntentAtMentions(EditText editText, MarkBlockHost dp, Intent data) {
        // 删除输入框中临时输入的@字符
        boolean isEnterAt = data.getBooleanExtra("isEnterAtByHand", false);
        // This removal assumes a selection end of at least 1.
        if (isEnterAt) {
            editText.getText().replace(editText.getSelectionEnd() - 1, editText.getSelectionEnd(), "");
        }
        // 设置@成员信息
        boolean sendAT = data.getBooleanExtra("at_all", false);
        // The result list is read from the Intent first; only when it is absent is the shared
        // holder used and then emptied.
        @SuppressWarnings("unchecked")
        List<PersonDetail> tmpList = (List<PersonDetail>) data
                .getSerializableExtra("reply_contact_result");
        if (tmpList == null) {
            // Intent中没有结果时从缓存中取, 并清空缓存
            tmpList = (List<PersonDetail>) ContactResultHolder.getInstance().getResult();
            ContactResultHolder.getInstance().setResult(null);
        }
        final List<PersonDetail> list = tmpList;
        // With at_all, only the synthetic all person plus chosen persons whose sortLetter equals
        // the robot string are inserted; other chosen persons are dropped.
        if (sendAT) {
            List<PersonDetail> array = new ArrayList<>();
            PersonDetail atAll = new PersonDetail();
            atAll.name = "all";
            atAll.wbUserId = "all";
            array.add(atAll);
            if (list != null && list.size() > 0) {
                String robotString = editText.getContext().getString(R.string.robot);
                for (int i = 0; i < list.size(); i++) {
                    PersonDetail p = list.get(i);
                    if (robotString.equals(p.sortLetter)) {
                        array.add(p);
                    }
                }
            }
            insertAtMentions(editText, dp, array);
        } else if (list != null && list.size() > 0) {
            insertAtMentions(editText, dp, list);
        }
    }

    public static void insertAtMentions(EditText editText, MarkBlockHost host, List<PersonDetail> at) {
        if (at == null) {
            return;
        }
        if (at.size() == 0) {
            return;
        }
        // Pending persons must be set before the replace, since the replace calls onTextChanged
        // synchronously and that is where they become blocks; null or empty lists return before
        // the host is changed.
        host.setPendingAtPersons(at);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < at.size(); i++) {
            PersonDetail pd = at.get(i);
            if (pd != null) {
                sb.append("@");
                sb.append(TextUtils.isEmpty(pd.name) ? "null" : pd.name);
                sb.append(" ");
            }
        }
        // Any selected text is overwritten by the mentions, and blocks it overlapped are handled
        // as destroyed by the watcher.
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();

        editText.getText().replace(selectionStart,
                selectionEnd,
                sb.toString());
    }

    /**
     * @param rawPrefixString JSON array string of mark blocks
     * @return parsed mark blocks, or null
     */
    @Nullable
    public static List<MarkBlock> parseMarkBlocks(@Nullable String rawPrefixString) {
        // Empty input and JSON that fails to parse both give null.
        if (TextUtils.isEmpty(rawPrefixString)) {
            return null;
        }
        JSONArray prefixDataArray = null;
        try {
            prefixDataArray = new JSONArray(rawPrefixString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (prefixDataArray == null) {
            return null;
        }

        return parseMarkBlocksFromJson(prefixDataArray);
    }

    @Nullable
    public static List<MarkBlock> parseMarkBlocksFromJson(@Nullable JSONArray jsonArray) {
        // An empty array gives null, not an empty list.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        final List<MarkBlock> prefixDataItems = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = null;
            try {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                item = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item == null) {
                continue;
            }

            // Missing keys fall back to the optString and optInt defaults, so a block without
            // start or length gets 0 for it.
            MarkBlock markBlock = new MarkBlock();
            markBlock.setType(item.optString("type"));
            markBlock.setData(item.optString("data"));
            markBlock.setStart(item.optInt("start"));
            markBlock.setLength(item.optInt("length"));
            markBlock.setW(item.optInt("w"));
            markBlock.setH(item.optInt("h"));
            prefixDataItems.add(markBlock);
        }

        return prefixDataItems;
    }

    /**
     * 转换Json数组
     *
     * @param markBlocks mark blocks
     * @return json array of mark blocks
     */
    @Nullable
    public static JSONArray toJsonArray(@Nullable List<MarkBlock> markBlocks) {
        if (markBlocks == null || markBlocks.size() == 0) {
            return null;
        }
        // A list holding only null blocks gives an empty array rather than null.
        JSONArray array = new JSONArray();
        for (MarkBlock mb : markBlocks) {
            if (mb == null) {
                continue;
            }
            array.put(mb.toJSONObject());
        }
        return array;
    }

    /**
     * 转换Json字符串
     *
     * @param markBlocks mark blocks
     * @return json string of mark blocks
     */
    @Nullable
    public static String toJsonString(@Nullable List<MarkBlock> markBlocks) {
        JSONArray array = toJsonArray(markBlocks);
        return array == null ? null : array.toString();
    }

    /**
     * Order matters: the old prefix is removed before the reply is staged, otherwise that
     * deletion's onTextChanged would consume the new entry; the insert at 0 then adds the reply
     * block sized to this same string.
     */
    public static void applyReplyMode(@NonNull EditText editText, @NonNull MarkBlockHost dp, @NonNull SendMessageItem sendItem) {
        removeReplyPrefix(editText, dp.getMarkBlocks());
        pendingReplies.put(dp, sendItem); // 待会儿插入回复信息
        String text = dp.getResources().getString(R.string.chat_reply_mode_prefix, sendItem.replyPersonName);
        editText.getText().replace(0, 0, text);
    }

    /**
     * True only when the first block is a reply prefix with non-empty data.
     */
    public static boolean hasReplyPrefix(List<MarkBlock> markBlocks) {
        return !TextUtils.isEmpty(getReplyPrefixData(markBlocks));
    }

    public static void removeReplyPrefix(@NonNull EditText editText, List<MarkBlock> markBlocks) {
        if (!hasReplyPrefix(markBlocks)) {
            return;
        }
        try {
            // Deleting only the first character is enough while the watcher runs: block [0,L) is
            // destroyed, its remaining [0,L-1) is queued as a head cut at 0, and afterTextChanged
            // deletes it.
            editText.getText().replace(0, 1, "");
        } catch (Exception e) {
            // If the delete throws, all blocks are cleared instead, so the passed list must be
            // mutable.
            markBlocks.clear();
        }
    }

    /**
     * Maps each display name to a wbUserId, keeping only names that appear once, and when a cache
     * is given fills it with persons keyed by id plus the current user.
     */
    public static Map<String, String> buildNameToUserIdMap(String groupId, @NonNull List<PersonDetail> personDetailList, Map<String, PersonDetail> personNameToDetailCache) {
        Map<String, String> result = new HashMap<>();
        Set<String> duplicatedNameSet = new HashSet<>();
        for (int i = 0; i < personDetailList.size(); i++) {
            PersonDetail personDetail = personDetailList.get(i);
            if (personDetail == null) {
                continue;
            }
            if (!TextUtils.isEmpty(personDetail.name) && !TextUtils.isEmpty(personDetail.wbUserId)) {
                // A name seen twice is remembered and removed at the end, even if both persons
                // share the id; "Ann" for u1 and u2 leaves no "Ann" entry.
                if (result.containsKey(personDetail.name)) {
                    duplicatedNameSet.add(personDetail.name);
                }
                result.put(personDetail.name, personDetail.wbUserId);
            }

            // The cache is keyed by person id, and only persons with a non-empty name are added.
            if (personNameToDetailCache != null && personDetail != null && !TextUtils.isEmpty(personDetail.id) && !TextUtils.isEmpty(personDetail.name)) {
                personNameToDetailCache.put(personDetail.id, personDetail);
            }
        }

        if (personNameToDetailCache != null) {
            boolean isExtContact = GroupTypeUtils.isExtGroup(groupId);
            // The name set below is written onto the object returned by Me.get().getMe(), so that
            // object keeps the group nickname afterwards.
            PersonDetail me = Me.get().getMe();
            String personIdOrExtId = Me.get().getPersonIdOrExtId(isExtContact);

            // Internal and external groups look the user up under different ids, chosen by
            // GroupTypeUtils.isExtGroup.
            String meGroupNickname = GroupNicknameStore.getNicknameByGroupIdPersonId( // 群昵称
                    groupId,
                    personIdOrExtId
            );
            if (!TextUtils.isEmpty(meGroupNickname)) {
                me.name = meGroupNickname;
            }
            personNameToDetailCache.put(personIdOrExtId, me);
        }

        // Removal comes last so that a third occurrence of a name cannot put it back.
        for (String key : duplicatedNameSet) {
            result.remove(key);
        }

        return result;
    }

    /**
     * Clamps the range into the text before setting the span; null text or span, or end before
     * start, return without a span.
     */
    public static void safeSetSpan(Spannable ss, Object span, int start, int end, int flags) {
        if (ss == null) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, ss is null, return");
            return;
        }
        if (span == null) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, span is null, return");
            return;
        }
        if (end < start) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, end < start, return");
            return;
        }
        // end < start is checked before clamping, so start 12 end 15 in text of length 10 becomes
        // an empty span at 10, and start -3 end 20 becomes 0..10.
        int len = ss.length();
        if (start > len) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, start > len, let start = len");
            start = len;
        }
        if (end > len) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, end > len, let end = len");
            end = len;
        }
        if (start < 0) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, start < 0, let start = 0");
            start = 0;
        }
        if (end < 0) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, end < 0, let end = 0");
            end = 0;
        }
        try {
            // Any exception still left, such as one from the flags, is only logged.
            ss.setSpan(span, start, end, flags);
        } catch (Exception e) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, exception: " + e.getMessage());
        }
    }

    /** Whether there is at least one mark block. */
    public static boolean hasBlocks(@Nullable List<MarkBlock> markBlocks) {
        return markBlocks != null && !markBlocks.isEmpty();
    }

    /** Same as {@link #hasBlocks(List)}. */
    public static boolean containsMarkBlocks(@Nullable List<MarkBlock> markBlocks) {
        return hasBlocks(markBlocks);
    }

    /** Same as {@link #toJsonString(List)}: the blocks as the text a message carries. */
    @Nullable
    public static String toText(@Nullable List<MarkBlock> markBlocks) {
        return toJsonString(markBlocks);
    }
}
