/*
 * Debug screen with five buttons. Three open MediaPicker with different settings but the same
 * request code, one uploads a fixed content URI through the network SDK, and one opens the smart
 * attendance home screen. Picker results come back through onActivityResult, which turns the
 * picked list into JSON and writes it into resultView. Each picker method clears that view first,
 * so only the latest pick is shown.
 */
package com.melvenix.android.ui.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.INamedInputStream;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.OkNamedInputStream;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendInputStreamUploadRequest;

import db.ResourceUtils;
import config.AppConfig;
import picker.MediaPicker;
import app.filepicker.GsonHolder;

import java.util.ArrayList;
import java.util.List;

public class FileManageTestActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Output area for picker results. It is assigned in initViews, so it stays null until onCreate
     * has run.
     */
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_debug_layout);
        // Must follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }

    private void initViews() {
        findViewById(R.ViewIds.test1).setOnClickListener(this);
        findViewById(R.ViewIds.test2).setOnClickListener(this);
        findViewById(R.ViewIds.test3).setOnClickListener(this);
        findViewById(R.ViewIds.test4).setOnClickListener(this);
        findViewById(R.ViewIds.test5).setOnClickListener(this);

        resultView = findViewById(R.ViewIds.test4);
    }

    @Override
    public void onClick(View v) {
        // Routes each tap by view ID; any other ID falls through to default and does nothing.
        switch (v.getId()) {
            case R.ViewIds.test1:
                openPhotoPicker();
                break;
            case R.ViewIds.test2:
                openImagePicker();
                break;
            case R.ViewIds.test3:
                openMediaPicker();
                break;
            case R.ViewIds.test4:
                uploadTestFiles();
                break;
            case R.ViewIds.test5:
                openSmartAttend();
                break;
            default:
                break;

        }

    }

    private void openPhotoPicker() {
        resultView.setText("");
        // Single-selection picker with camera and editing enabled and no original-image option.
        // requestCode 256 ties its result to the check in onActivityResult.
        MediaPicker.with(this)
                .maxCount(9)
                .showCamera(true)
                .mediaType(1)
                .multiSelect(false)
                .showOriginOption(false)
                .allowEdit(true)
                .requestCode(256);
    }

    private void openImagePicker() {
        resultView.setText("");
        // Uses the same request code as the other pickers, but allows multi-selection of up to 9
        // items and shows the original-image option, so EXTRA_OPEN_ORIGIN can come back true.
        MediaPicker.with(this)
                .maxCount(9)
                .showCamera(true)
                .mediaType(0)
                .multiSelect(true)
                .showOriginOption(true)
                .requestCode(256);
    }

    private void openMediaPicker() {
        resultView.setText("");
        // No maxCount call here, so the item limit is left to MediaPicker; multi-selection and the
        // origin option are on.
        MediaPicker.with(this)
                .showCamera(true)
                .mediaType(2)
                .multiSelect(true)
                .showOriginOption(true)
                .requestCode(256);
    }

    private void uploadTestFiles() {
        List<INamedInputStream> inputStreams = new ArrayList<>();
        // The upload list holds exactly one stream, opened from this fixed document URI.
        String androidQUri2 = "content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm%2FMicroMsg%2FDownload%2F1_2_%E7%A4%BA%E4%BE%8B%E5%85%AC%E5%8F%B8%E5%AA%92%E4%BD%93%E5%8D%A1%E5%A5%97%E9%A4%90%E6%B1%87%E6%80%BB%EF%BC%88A%EF%BC%89.xlsx";
        inputStreams.add(OkNamedInputStream.fromUri(null, Uri.parse(androidQUri2)));

        // The endpoint comes from AppConfig under the key "xuntong". The stream list and biz type
        // are set on the request below before NetManager sends it.
        String url = AppConfig.getServiceUrl("xuntong");
        SendInputStreamUploadRequest request = new SendInputStreamUploadRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> data) {

            }

            @Override
            protected void onFailure(NetworkException e) {

            }
        }, url);
        // Both setters run before sendRequest, so the request is complete when it is handed over.
        request.setInputStreamList(inputStreams);
        request.setBizType("common");
        NetManager.getInstance().sendRequest(request);
    }

    private void openSmartAttend() {
        startActivity(new Intent(this, SmartAttendHomeActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 256 with RESULT_OK and non-null data are shown. A
        // cancelled pick leaves resultView as the picker method cleared it.
        if (requestCode == 256 && resultCode == RESULT_OK && data != null) {
            List medias = (List) ResourceUtils.unwrap(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            // Example: two picked items with the origin option on give a JSON array of two
            // objects, then a new line and "[openOrigin =[true]".
            StringBuilder sb = new StringBuilder(GsonHolder.getGson().toJson(medias));
            sb.append("\n[openOrigin =[").append(openOrigin).append("]");
            resultView.setText(sb.toString());
        }

    }
}
