package imsupport;

import androidx.core.util.Pair;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import org.greenrobot.eventbus.EventBus;
import in.CardStateChangeEvent;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;
import support.MsgChangeTimeStore;

/**
 * Catches up the interactive cards of a group: asks the server which cards changed between two
 * times (server ms), tells the open chat (CardStateChangeEvent) and keeps the later time as the
 * group's card update time. A failed request leaves the time, so the next change asks again.
 */
public final class CardMsgSyncer {

    private CardMsgSyncer() {
    }

    public static void sync(final String groupId, long minTime, final long maxTime, int type) {
        NetManager.getInstance().rxRequest(new CardChangesRequest(groupId, minTime, maxTime, type))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Response<List<Pair<String, Long>>>>() {
                    @Override
                    public void accept(Response<List<Pair<String, Long>>> response) {
                        if (!response.isSuccess()) {
                            return;
                        }
                        MsgChangeTimeStore.setCardMsgUpdateTime(AppContext.getContext(), groupId, maxTime);
                        if (response.getResult() != null && !response.getResult().isEmpty()) {
                            EventBus.getDefault().post(new CardStateChangeEvent(response.getResult()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Logger.debug("CardMsgSyncer", "card sync failed: " + e);
                    }
                });
    }

    /** The cards of a group changed in a time range: a list of {cardId, updateTime}. */
    private static final class CardChangesRequest extends PureJSONRequest<List<Pair<String, Long>>> {

        private final String groupId;
        private final long minTime;
        private final long maxTime;
        private final int type;

        CardChangesRequest(String groupId, long minTime, long maxTime, int type) {
            super(UrlUtils.buildUrl("xuntong/ecLite/convers/getCardMsgChanges.action"), null);
            this.groupId = groupId;
            this.minTime = minTime;
            this.maxTime = maxTime;
            this.type = type;
        }

        @Override
        public String getPureJSON() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("groupId", groupId);
            object.put("minTime", minTime);
            object.put("maxTime", maxTime);
            object.put("type", type);
            return object.toString();
        }

        @Override
        protected List<Pair<String, Long>> parse(String result) throws ParseException {
            List<Pair<String, Long>> changes = new ArrayList<>();
            if (result == null || result.isEmpty()) {
                return changes;
            }
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        changes.add(new Pair<>(item.optString("cardId"), item.optLong("updateTime")));
                    }
                }
            } catch (JSONException e) {
                throw new ParseException(e);
            }
            return changes;
        }
    }
}
