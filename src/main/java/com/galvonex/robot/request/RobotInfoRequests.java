package com.galvonex.robot.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests about chat robots.
 */
public final class RobotInfoRequests {

    private RobotInfoRequests() {
    }

    /** Fetches the name, avatar and description of the robots with these ids. */
    public static String queryRobots(final List<String> robotIds, Response.ResponseCallback<List<RobotCtoModel>> callback) {
        return NetManager.getInstance().sendRequest(new PureJSONRequest<List<RobotCtoModel>>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/robot/queryRobots.action"), callback) {
            @Override
            public String getPureJSON() throws JSONException {
                JSONObject json = new JSONObject();
                json.put("robotIds", new JSONArray(robotIds == null ? new ArrayList<String>() : robotIds));
                return json.toString();
            }

            @Override
            protected List<RobotCtoModel> parse(String result) {
                if (TextUtils.isEmpty(result)) {
                    return new ArrayList<>();
                }
                return new Gson().fromJson(result, new TypeToken<List<RobotCtoModel>>() {
                }.getType());
            }
        });
    }
}
