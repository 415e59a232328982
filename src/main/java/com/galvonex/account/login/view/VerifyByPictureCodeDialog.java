package com.galvonex.account.login.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;
import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the text of a picture code before an SMS code is sent. The picture comes from the
 * server with its codeId; confirm hands both to the listener, which closes the dialog or, when
 * the server refused the code, calls onVerifyFailed for a new picture.
 */
public class VerifyByPictureCodeDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm(VerifyByPictureCodeDialog dialog, String codeId, String pictureCode);
    }

    private OnConfirmListener onConfirmListener;
    private ImageView pictureView;
    private EditText codeInput;
    private String codeId = "";

    public static VerifyByPictureCodeDialog newInstance() {
        return new VerifyByPictureCodeDialog();
    }

    public VerifyByPictureCodeDialog setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        pictureView = new ImageView(inflater.getContext());
        // A tap on the picture asks for another one.
        pictureView.setOnClickListener(v -> loadPicture());
        root.addView(pictureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 4));
        codeInput = new EditText(inflater.getContext());
        codeInput.setHint(R.string.verify_picture_code_hint);
        root.addView(codeInput);
        Button confirm = new Button(inflater.getContext());
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> {
            String code = codeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(code) && onConfirmListener != null) {
                onConfirmListener.onConfirm(this, codeId, code);
            }
        });
        root.addView(confirm);
        loadPicture();
        return root;
    }

    /** The code was refused: empties the input and shows a new picture. */
    public void onVerifyFailed() {
        if (codeInput != null) {
            codeInput.setText("");
        }
        loadPicture();
    }

    private void loadPicture() {
        NetManager.getInstance().sendRequest(new PictureCodeRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                codeId = result.optString("codeId");
                byte[] png = Base64.decode(result.optString("image"), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                if (pictureView != null && bitmap != null) {
                    pictureView.setImageBitmap(bitmap);
                }
            }
        }));
    }

    /** A new picture code: {codeId, image (PNG, Base64)}. */
    private static class PictureCodeRequest extends PureJSONRequest<JSONObject> {

        PictureCodeRequest(Response.ResponseCallback<JSONObject> listener) {
            super(UrlUtils.buildUrl("openaccess/user/pictureCode"), listener);
        }

        @Override
        public String getPureJSON() {
            return "{}";
        }

        @Override
        protected JSONObject parse(String result) throws ParseException {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
    }
}
