/*
 * Turns a web page's addCalendarEvent request into a launch of the native calendar screen. execute
 * reads title, notes, startDate and end from the request. On the main thread it copies them into
 * four static fields, which are the only channel to insertCalendarEvent, so they always hold the
 * values of the latest call. insertCalendarEvent parses both dates into epoch milliseconds and
 * wraps everything in a MarkInfo with a text MarkMedia. It then opens SetCalendarActivity with
 * that MarkInfo and reports success as soon as the screen is launched.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.domain.MarkMedia;
import com.melvenix.android.ui.activity.SetCalendarActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import app.hybrid.WebLog;
import db.ActivityIntentTools;

/**
 * 添加到日历
 */

public class AddCalendarEventOperation extends BaseOperation2 {
    public AddCalendarEventOperation(Activity activity) {
        super(activity);
    }

    /**
     * These fields are static, so every instance shares them; execute's main-thread runnable
     * writes them just before insertCalendarEvent reads them. Each one starts as an empty string.
     */
    public static String eventTitle = "";
    public static String eventNotes = "";
    public static String eventStart = "";
    public static String eventEnd = "";

    private void insertCalendarEvent() {
        MarkInfo info = new MarkInfo();
        info.title = eventTitle;
        info.titleDesc = eventNotes;
        // The start time must match the full date-time pattern; parsing uses the default time
        // zone.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // createTime carries the start. An empty or day-only startDate throws ParseException,
            // which fails the call with no fallback.
            info.createTime = formatDate.parse(eventStart).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            response.fail(e.getMessage());
            return;
        }
        try {
            // The end time first tries the full pattern and falls back to a day-only pattern
            // below. A day-only end parses to midnight at the start of that day.
            info.updateTime = formatDate.parse(eventEnd).getTime();
        } catch (ParseException ignored) {
            formatDate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                info.updateTime = formatDate.parse(eventEnd).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                response.fail(e.getMessage());
                return;
            }
        }
        // The media copy repeats the title and notes alongside the MarkInfo fields.
        MarkMedia media = new MarkMedia();
        info.media = media;
        media.type = 1;
        media.text = eventTitle;
        media.description = eventNotes;
        Bundle extras = new Bundle();
        // putSerializable accepts the MarkInfo only because it is Serializable.
        extras.putSerializable("bundle_key_markinfo", info);
        ActivityIntentTools.startActivityWithExtras(activity, SetCalendarActivity.class, extras);
        response.success(null);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response)
            throws Exception {
        // The result is sent later, from the main-thread runnable, so the response is marked async
        // first.
        response.setAsync(true);
        JSONObject params = request.getParams();
        WebLog.log("addCalendarEvent:" + params.toString());
        // The anonymous Runnable can capture the values only through this final array. Each entry
        // defaults to empty, so a missing key becomes an empty string.
        final String[] values = {"", "", "", ""};
        try {
            if (params.has("title")) {
                values[0] = params.getString("title");
            }
            if (params.has("notes")) {
                values[1] = params.getString("notes");
            }
            if (params.has("startDate")) {
                values[2] = params.getString("startDate");
            }
            // The end time is read from the key "end", whereas the start uses "startDate".
            if (params.has("end")) {
                values[3] = params.getString("end");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                eventTitle = values[0];
                eventNotes = values[1];
                eventStart = values[2];
                eventEnd = values[3];
                insertCalendarEvent();
            }
        });
    }

}
