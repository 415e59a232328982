/*
 * Lets a web page pick up to 50 files from the app's file screen and returns their details as a
 * "files" array. The execute method launches MyFileActivity for a result with request code
 * FILE_SELECT, and onActivityResult routes that code to onFileSelectResult. That method reads the
 * chosen list plus the "pLink" and "type" extras the picker sends back. When pLink is true,
 * download info is fetched from the server, and otherwise the file entries are converted locally.
 * Either path emits a single SelectFileWrap through RxUtils.subscribe, which sendSelectResult
 * turns into the final response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import kd.ActivityResultListener;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.yhej.yzj.R;
import com.galvonex.docrest.classify.FileDocUtils;
import com.galvonex.docrest.classify.GetFileDownloadInfoReq;
import com.galvonex.docrest.classify.SelectFileWrap;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxUtils;

import db.ResourceUtils;
import db.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectFileOperation extends AppIdOperation implements ActivityResultListener {

    public SelectFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * A wrap counts as success only if it is marked successful and holds a non-empty result array.
     * Otherwise the page gets the wrap's error message, or the user-cancel text when the wrap has
     * no error.
     */
    private void sendSelectResult(SelectFileWrap wrap) {
        try {
            if (wrap.isSuccess() && wrap.getResultList() != null && wrap.getResultList().length() > 0) {
                JSONObject result = new JSONObject();
                result.put("files", wrap.getResultList());
                response.setData(result);
                response.setSuccess(true);
            } else {
                String error = wrap.getError() != null ? wrap.getError().getErrorMessage() : ResourceUtils.getString(R.string.user_cancel);
                response.setErrorMessage(error);
            }
            response.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a de-duplicated list of non-empty file IDs, asks the server for their download info,
     * and emits exactly one wrap followed by completion. For example, IDs [a, a, "", b] become [a,
     * b]. With no usable IDs, a null response or a failed request, the wrap carries a
     * NetworkException and an empty array, which sendSelectResult reports as an error.
     */
    private void fetchFileDownloadInfo(List files, String type, io.reactivex.ObservableEmitter<SelectFileWrap> emitter) throws Exception {
        SelectFileWrap wrap = new SelectFileWrap();
        List<String> fileIds = new ArrayList<>();
        if (!ResourceUtils.isEmpty(files)) {
            for (int index = 0; index < files.size(); index++) {
                KdFileInfo file = (KdFileInfo) files.get(index);
                String fileID = file.getFileId();
                if (!TextUtils.isEmpty(fileID) && !fileIds.contains(fileID)) {
                    fileIds.add(fileID);
                }
            }
        }
        if (!ResourceUtils.isEmpty(fileIds)) {
            // The checked IDs are derived per app id, and joinIds merges them with the raw IDs
            // into the single parameter string the request takes.
            List<String> checkedFileIds = FileDocUtils.buildIdParams(fileIds, getAppId());
            String fileIdParams = FileDocUtils.joinIds(fileIds, checkedFileIds);
            GetFileDownloadInfoReq request = new GetFileDownloadInfoReq(null);
            // A null type falls back to "0", the same default execute uses when the page sends
            // none.
            request.setParams(fileIdParams, type == null ? "0" : type);
            Response response = NetManager.getInstance().performRequest(request);
            if (response == null || !response.isSuccess()) {
                wrap.setError(new NetworkException());
                wrap.setResult(new JSONArray());
            } else {
                wrap.setError(response.getError());
                wrap.setResult((JSONArray) response.getResult());
            }
        } else {
            wrap.setError(new NetworkException());
            wrap.setResult(new JSONArray());
        }
        emitter.onNext(wrap);
        emitter.onComplete();
    }

    /**
     * Converts each non-null picked entry into a JSFileInfo without any network call, then lets
     * FileDocUtils fill the wrap using checked IDs derived from the app id. An empty or null list,
     * or one with only null entries, yields a NetworkException wrap with an empty array.
     */
    private void fetchFileInfos(List files, io.reactivex.ObservableEmitter<SelectFileWrap> emitter) throws Exception {
        SelectFileWrap wrap = new SelectFileWrap();
        ArrayList<JSFileInfo> fileInfos = null;
        if (!ResourceUtils.isEmpty(files)) {
            fileInfos = new ArrayList<>();
            for (Object fileObj : files) {
                KdFileInfo fileInfo = (KdFileInfo) fileObj;
                if (fileInfo != null) {
                    fileInfos.add(JSFileInfo.construct(fileInfo));
                }
            }
        }
        if (!ResourceUtils.isEmpty(fileInfos)) {
            List<JSFileInfo> infoList = new ArrayList<>(fileInfos);
            List<String> checkedFileIds = FileDocUtils.buildInfoParams(infoList, getAppId());
            FileDocUtils.fillResult(wrap, infoList, new JSONArray(), checkedFileIds);
        } else {
            wrap.setError(new NetworkException());
            wrap.setResult(new JSONArray());
        }
        emitter.onNext(wrap);
        emitter.onComplete();
    }

    private void onFileSelectResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            response.setErrorMessage(ResourceUtils.getString(R.string.user_cancel));
            response.finish();
            return;
        }
        // The picker returns its selection as a serializable "fileList" extra, and each element is
        // later cast to KdFileInfo.
        List fileList = ResourceUtils.cast(data.getSerializableExtra("fileList"));
        final boolean selectRealInfo = data.getBooleanExtra("pLink", false);
        final String type = data.getStringExtra("type");
        if (fileList != null && fileList.size() > 0) {
            // Over 50 files shows a toast and finishes the response with an error.
            if (fileList.size() > 50) { // 最多选择50个文件
                ToastUtils.show(R.string.gf_choose_at_most_50);
                response.setErrorMessage(ResourceUtils.getString(R.string.gf_choose_at_most_50));
                response.finish();
                return;
            }
            // The pLink value here is the one the picker sends back, not the value read from the
            // page arguments in execute.
            if (selectRealInfo) {
                RxUtils.<SelectFileWrap>subscribe(emitter -> fetchFileDownloadInfo(fileList, type, emitter), wrap -> sendSelectResult(wrap));
            } else {
                RxUtils.<SelectFileWrap>subscribe(emitter -> fetchFileInfos(fileList, emitter), wrap -> sendSelectResult(wrap));
            }
        }
    }

    @Override
    public void execute(BridgeRequest request, JsResponse jsResponse) throws Exception {
        // AppIdOperation's execute runs first, and getAppId() is later read from inside the fetch
        // helpers.
        super.execute(request, jsResponse);
        jsResponse.setAsync(true);
        JSONObject args = request.getArgs();
        Intent intent = new Intent();
        if (args != null) {
            boolean pLink = args.optBoolean("pLink", false);
            // The "pLink" and "type" arguments are forwarded to the picker so it can return them
            // with the result.
            String type = args.optString("type", "0");
            intent.putExtra("pLink", pLink);
            intent.putExtra("type", type);
        }
        intent.putExtra("selectFileMode", true);
        intent.putExtra("extra_show_secfile", false);
        intent.putExtra("extra_from_js", true);
        intent.setClass(activity, MyFileActivity.class);
        activity.startActivityForResult(intent, RequestCodes.FILE_SELECT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.FILE_SELECT) {
            onFileSelectResult(resultCode, data);
        }
        // Returns false in every case, including after handling FILE_SELECT.
        return false;
    }
}
