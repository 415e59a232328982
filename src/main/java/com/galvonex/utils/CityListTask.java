/*
 * Reads the bundled city.json asset on a background thread and then, on the UI thread, opens a
 * CityPicker over the parsed regions. The constructor shows a cancelable progress dialog at once,
 * so it must run on the UI thread with a live Activity. doInBackground stores up to three
 * default-selection strings and parses the JSON into province entries, each holding child city
 * items. onPostExecute dismisses the dialog. It then either shows the picker, which hands the
 * chosen entries to the CityPickListener, or shows a toast when nothing was parsed.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.yhej.yzj.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import db.StringUtils;
import nr.StreamUtils;
import picker.CityPicker;
import region.BaseOperation;
import region.CityItem;
import region.DistrictItem;
import region.RegionItem;

/**
 * 异步执行读取城市列表信息
 */
@Deprecated
public class CityListTask extends AsyncTask<String, Void, ArrayList<BaseOperation>> {

    private Activity activity;
    private boolean multiSelect;
    private ProgressDialog progressDialog;
    /**
     * These defaults stay empty unless doInBackground receives params, and onPostExecute passes
     * them to setDefaultSelection; AsyncTask makes fields written in doInBackground visible in
     * onPostExecute.
     */
    private String defaultCode = "";
    private String defaultName = "";
    private String defaultExtra = "";
    private CityPickListener listener;

    public CityListTask(Activity self, boolean multiSelect, CityPickListener listener) {
        activity = self;
        this.multiSelect = multiSelect;
        // The dialog is shown when the task is built, not in onPreExecute, and is dismissed in
        // onPostExecute.
        progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.ext_195), true, true);
        this.listener = listener;
    }

    // 解析城市列表json
    private ArrayList<BaseOperation> parseCityJson(String strJson) {
        // Expects an object whose "cityCode" array holds objects with "id", "name" and an optional
        // "child" array of {id, name}; each outer object becomes a BaseOperation and each child a
        // CityItem. For example
        // {"cityCode":[{"id":"1","name":"A","child":[{"id":"11","name":"B"}]}]} yields one
        // BaseOperation A holding one CityItem B. Blank input, or a missing or empty "cityCode"
        // array, returns an empty list.
        ArrayList<BaseOperation> resultList = new ArrayList<BaseOperation>();
        JSONArray jArrayCityCode = null;
        if (StringUtils.isEmpty(strJson)) {
            return resultList;
        }
        try {
            final JSONObject jResult = new JSONObject(strJson);
            if (null == jResult) {
                return resultList;
            }
            jArrayCityCode = jResult.optJSONArray("cityCode");
            if (null == jArrayCityCode || jArrayCityCode.length() <= 0) {
                return resultList;
            }
            if (jArrayCityCode.length() > 0) {
                for (int i = 0; i < jArrayCityCode.length(); i++) {
                    // A non-object element gives null here, and the exception it causes on the
                    // next line is caught below, so parsing stops and the provinces already added
                    // are returned.
                    JSONObject jcityCode = jArrayCityCode.optJSONObject(i);
                    BaseOperation provinceCode = new BaseOperation();
                    provinceCode.setId(jcityCode.optString("id"));
                    provinceCode.setName(jcityCode.optString("name"));
                    JSONArray jArrayChile = jcityCode.optJSONArray("child");
                    // A province without a "child" array is still added, just with no children
                    // set.
                    if (null != jArrayChile && jArrayChile.length() > 0) {
                        // A raw list is used so that CityItem objects, typed as RegionItem, can be
                        // handed to setChildren.
                        ArrayList list = new ArrayList<>();
                        for (int j = 0; j < jArrayChile.length(); j++) {
                            RegionItem keyValue = new CityItem();
                            JSONObject jchild = jArrayChile.optJSONObject(j);
                            keyValue.setName(jchild.optString("name"));
                            keyValue.setId(jchild.optString("id"));
                            list.add(keyValue);
                        }
                        provinceCode.setChildren(list);
                    }
                    resultList.add(provinceCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    @Override
    protected ArrayList<BaseOperation> doInBackground(String... params) {
        // Params fill the defaults by position: code, then name, then extra. Zero params, or more
        // than three, leave all three empty because no case matches.
        if (params != null) {
            switch (params.length) {
                case 3:
                    defaultCode = params[0];
                    defaultName = params[1];
                    defaultExtra = params[2];
                    break;
                case 2:
                    defaultCode = params[0];
                    defaultName = params[1];
                    break;
                case 1:
                    defaultCode = params[0];
                    break;
            }
        }
        ArrayList<BaseOperation> list = new ArrayList<BaseOperation>();

        try {
            // The whole asset is read into one string. An IOException is printed and an empty list
            // is returned, which onPostExecute reports with a toast.
            InputStream in = activity.getAssets().open("city.json");
            list.addAll(parseCityJson(StreamUtils.readString(in)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<BaseOperation> result) {
        progressDialog.dismiss();
        // result is the list built in doInBackground, so it is never null; an empty list means the
        // asset could not be read or held no provinces.
        if (result.size() > 0) {
            CityPicker opForCity = new CityPicker(activity, result);
            opForCity.setMultiSelect(multiSelect);
            if (multiSelect) {
                // Multi-select uses two columns whose weights are the 0.25 : 0.5 split rescaled to
                // sum to 1, namely about 0.333 and 0.667. Single-select uses three columns
                // weighted 0.25, 0.375 and 0.375, which also sum to 1.
                opForCity.setTwoColumnWeights(0.25 / 0.75, 0.5 / 0.75);
            } else {
                opForCity.setThreeColumnWeights(0.25, 0.375, 0.375);
            }
            opForCity.setDefaultSelection(defaultCode, defaultName, defaultExtra);
            opForCity.setOnSelectListener(new CityPicker.OnSelectListener() {
                @Override
                public void onSelect(BaseOperation op, CityItem keyValue, DistrictItem district) {
                    // listener is called without a null check, so the constructor must receive a
                    // non-null CityPickListener.
                    listener.onSelected(op, keyValue, district);
                }
            });
            opForCity.show();
        } else {
            Toast.makeText(activity, R.string.ext_196, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the province entry, the city item and the district item exactly as CityPicker
     * reports them.
     */
    public interface CityPickListener {
        void onSelected(BaseOperation op, CityItem keyValue, DistrictItem third);
    }

}
