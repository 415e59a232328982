package com.galvonex.im;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashSet;
import java.util.Set;

import app.team.settings.TeamPrefs;
import logging.Logger;

/**
 * The persons the user follows ("special attention"). The server is told first; the local list
 * (kept per team) changes only when it agreed.
 */
public class ConcernManager {

    private static final String TAG = "ConcernManager";
    private static final String KEY_CONCERNED = "concernedPersonIds";

    public static synchronized boolean isConcerned(String personId) {
        return personId != null && load().contains(personId);
    }

    public static void addConcern(String personId, Response.ResponseCallback<String> callback) {
        send(true, personId, callback);
    }

    public static void removeConcern(String personId, Response.ResponseCallback<String> callback) {
        send(false, personId, callback);
    }

    private static void send(final boolean add, final String personId, final Response.ResponseCallback<String> callback) {
        ConcernRequest request = new ConcernRequest(add, new Response.ResponseCallback<String>() {
            @Override
            public void deliver(Response<String> response) {
                if (response.isSuccess()) {
                    update(add, personId);
                }
                callback.deliver(response);
            }

            @Override
            protected void onSuccess(String result) {
                // deliver hands the whole response on.
            }
        });
        request.personId = personId;
        NetManager.getInstance().sendRequest(request);
    }

    private static synchronized void update(boolean add, String personId) {
        Set<String> ids = load();
        if (add) {
            ids.add(personId);
        } else {
            ids.remove(personId);
        }
        TeamPrefs.saveString(KEY_CONCERNED, new JSONArray(ids).toString());
    }

    private static Set<String> load() {
        Set<String> ids = new LinkedHashSet<>();
        String stored = TeamPrefs.getString(KEY_CONCERNED);
        if (stored == null || stored.isEmpty()) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.e(TAG, "stored list unreadable: " + e.getMessage());
        }
        return ids;
    }

    /**
     * The followed persons changed elsewhere (chgTime, server ms): loads the list from the server
     * and keeps it in place of the local one.
     */
    public static void handleMsgAssist(final long chgTime) {
        ConcernRequest request = new ConcernRequest("openaccess/concern/list", new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                synchronized (ConcernManager.class) {
                    TeamPrefs.saveString(KEY_CONCERNED, result);
                }
                Logger.i(TAG, "concerns synced to " + chgTime);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }
}
