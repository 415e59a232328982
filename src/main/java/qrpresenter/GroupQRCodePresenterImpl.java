package qrpresenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.network.exception.AbsException;
import com.yhej.yzj.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import async.AsyncExecutor;
import db.ToastUtils;
import qrcode.GroupQRCodeView;

/**
 * Asks the server for the group's join link (group/qrcode.action, with its validity) and draws it
 * as a QR code; the saved image goes to the app's pictures folder, the share sends the link.
 */
public class GroupQRCodePresenterImpl implements GroupQRCodePresenter {

    private static final int QR_SIZE = 400;

    private final Context context;
    private GroupQRCodeView view;
    private String groupId;
    private QRCodeResponse current;

    public GroupQRCodePresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setView(GroupQRCodeView view) {
        this.view = view;
    }

    @Override
    public void setIntent(Intent intent) {
        groupId = intent.getStringExtra("intent_groupId");
    }

    @Override
    public void start() {
        load(groupId, null);
    }

    @Override
    public void switchValidType(String groupId, int type) {
        load(groupId, type);
    }

    /** type null keeps the validity the group's code has. */
    private void load(final String groupId, final Integer type) {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            final QRCodeResponse response = new QRCodeResponse();
            Bitmap bitmap;

            @Override
            public void doInBackground(String object) throws AbsException {
                NetworkExecutor.execute(new QRCodeRequest(groupId, type), response);
                if (response.isOk()) {
                    bitmap = encode(response.url);
                }
            }

            @Override
            public void onSuccess(String object) {
                if (!response.isOk()) {
                    ToastUtils.show(context, response.getError());
                    view.showDefaultView(response.getErrorCode());
                    return;
                }
                boolean first = current == null;
                current = response;
                if (first) {
                    view.showUserInfo(response.photoUrl, response.groupName, null);
                    view.setSaveTip(context.getString(R.string.group_qrcode_save), 3);
                    view.showQRCode(bitmap);
                    view.showValidTime(response.validText, 1);
                } else {
                    view.showQRCode(bitmap);
                }
                view.setLastMode(response.validType);
                view.showValidText(response.validText);
                view.showDefaultView(0);
            }

            @Override
            public void onFail(String object, AbsException exception) {
                view.showDefaultView(-1);
            }
        });
    }

    private static Bitmap encode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
            for (int x = 0; x < QR_SIZE; x++) {
                for (int y = 0; y < QR_SIZE; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    @Override
    public String[] findNumbers(String text) {
        List<String> numbers = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        return numbers.isEmpty() ? null : numbers.toArray(new String[0]);
    }

    /** mode 1: this code was saved already, so the stored image stays. */
    @Override
    public void saveImage(View view, int mode) {
        save(view, "group_qrcode_" + groupId + ".png", mode);
    }

    @Override
    public void saveInviteImage(View view, int mode) {
        save(view, "invite_qrcode_" + groupId + ".png", mode);
    }

    private void save(View view, String name, int mode) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        if (mode == 0 || !file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                ToastUtils.show(context, e.getMessage());
                return;
            }
        }
        ToastUtils.show(context, context.getString(R.string.group_qrcode_saved, file.getPath()));
    }

    /** Sends the join link with its validity (mode 1: the permanent code). */
    @Override
    public void share(View view, int mode) {
        if (current == null) {
            return;
        }
        String validity = mode == 1 ? context.getString(R.string.group_qrcode_permanent) : current.validText;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, current.groupName)
                .putExtra(Intent.EXTRA_TEXT, current.url + "\n" + validity);
        context.startActivity(Intent.createChooser(send, null));
    }

    private static class QRCodeRequest extends NetRequest {
        private final String groupId;
        private final Integer type;

        QRCodeRequest(String groupId, Integer type) {
            this.groupId = groupId;
            this.type = type;
        }

        @Override
        public String getPath() {
            return "xuntong/ecLite/convers/group/qrcode.action";
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("groupId", groupId);
            if (type != null) {
                params.put("type", String.valueOf(type));
            }
            return params;
        }
    }

    /** data: {url, validType (0 for a time, 1 permanent), validText, groupName, photoUrl}. */
    private static class QRCodeResponse extends NetResponse {
        String url;
        int validType;
        String validText;
        String groupName;
        String photoUrl;

        @Override
        protected void parseData(JSONObject json) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }
            url = data.optString("url");
            validType = data.optInt("validType");
            validText = data.optString("validText");
            groupName = data.optString("groupName");
            photoUrl = data.optString("photoUrl", null);
        }
    }
}
