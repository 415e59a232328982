/*
 * Collects a display name and an avatar photo for the current user. A tap on the photo offers
 * camera or gallery, and either source is cropped into a freshly created photoFile through a chain
 * of activity results. A successful crop uploads the image at once and stores the returned address
 * in the saved user. The name is sent separately when the confirm button or the title bar's right
 * button calls onConfirm, and only that request's success sets RESULT_OK and closes the screen.
 * photoFile and imageUri carry state between each launching call and the later onActivityResult.
 */
package com.galvonex.account.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.MediaFileUtils;

import account.AccountManager;

import async.AsyncExecutor;

import avatar.AvatarHelper;

import db.ActivityUtils;
import db.BitmapUtils;
import db.ClickUtils;
import db.CollectionHelper;
import db.ResourceUtils;
import db.StringUtils;

import tips.TipUtils;

import java.io.File;
import java.io.IOException;

import image.ImageLoader;

import app.session.ServerEndpoints;

public class SetNameAndPhotoActivity extends SwipeBackActivity {

    private EditText nameEdit;
    private ImageView photoView;
    private Button confirmButton;
    private View rootView;

    /**
     * Request codes that route onActivityResult: 0 for a gallery pick, 1 for a camera capture, 2
     * for a crop.
     */
    private final int REQUEST_CHOOSE_PICTURE = 0;
    private final int REQUEST_TAKE_PHOTO = 1;
    private final int REQUEST_CROP = 2;
    /**
     * Replaced by each createPhotoFile call. It names the file the next camera shot or crop writes
     * into, and the crop branch uploads whatever it points to.
     */
    File photoFile;

    private String avatarUrl;
    private String username;

    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * Set from the gallery result and read later, in the background task's success callback, to
     * build the crop intent.
     */
    private Uri imageUri = null;

    private void openGallery() {
        Intent intent = CollectionHelper.getPickImageIntent(SetNameAndPhotoActivity.this);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CHOOSE_PICTURE);
        }
    }

    /**
     * A new empty file is created first so the camera has a target; its path stays in photoFile
     * for the REQUEST_TAKE_PHOTO result.
     */
    private void takePhoto() {
        createPhotoFile();
        CollectionHelper.startCamera(SetNameAndPhotoActivity.this, REQUEST_TAKE_PHOTO, photoFile);
    }

    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        nameEdit = findViewById(R.id.inputPassword);
        photoView = findViewById(R.id.photo);
        confirmButton = findViewById(R.id.finish_person_info_confirm);

        // Both extras are optional; when one is absent, the photo view or the name field is left
        // as the layout sets it.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadAvatar(this, BitmapUtils.getImageUrl(avatarUrl), photoView);
        }

        if (!TextUtils.isEmpty(username)) {
            nameEdit.setText(username);
            // The cursor goes to the end so typing continues after the prefilled name.
            ClickUtils.moveCursorToEnd(nameEdit);
        }

    }

    protected void initListeners() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftInput(SetNameAndPhotoActivity.this);
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SetNameAndPhotoActivity.this);

                final String[] cameraMenuItems;
                String ph = ResourceUtils.getString(R.string.multexpression_item_camera);
                String gallery = ResourceUtils.getString(R.string.contact_choose_picture);
                String cancel = ResourceUtils.getString(R.string.cancel);
                cameraMenuItems = new String[]{
                        ph,
                        gallery,
                        cancel};
                dialogBuilder
                        .setTitle(ResourceUtils.getString(R.string.ext_173))
                        .setItems(cameraMenuItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 2 is cancel, which matches no case and does nothing; the
                                // list dialog closes on any item tap.
                                switch (which) {
                                    case 0:
                                        takePhoto();
                                        break;
                                    case 1://从相册中选择
                                        openGallery();
                                        break;
                                }
                            }
                        });
                AlertDialog dialog = dialogBuilder.show();
                ICareService.Companion.getInstance().assistAlertDialog(dialog);
            }
        });
        final ScrollView scrollView = findViewById(R.id.setting_photoname_scroll);
        ClickUtils.setupScrollView(scrollView);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * Whitespace-only input counts as empty: "   " trims to "" of length 0.
     */
    protected boolean isInputEmpty(EditText editText) {
        String text = editText.getText().toString().trim();
        return text == null || text.length() <= 0;
    }

    public void uploadPhoto(File selectedImgFile) {
        // The local file is shown right away, before the upload finishes; on error the view is
        // reset to the placeholder by loading an empty address.
        ImageLoader.loadLocalImage(this, selectedImgFile.getAbsolutePath(), photoView, R.drawable.common_img_people, true);

        ChangeUserPhotoRequest request = new ChangeUserPhotoRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onError(NetworkException exception) {
                String errorMsg = exception.getErrorMessage();
                // A blank server message falls back to a generic server-error string, so the tip
                // is never empty.
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = ResourceUtils.getString(R.string.request_server_error);
                }
                TipUtils.showTipMessage(SetNameAndPhotoActivity.this, errorMsg);
                ImageLoader.loadImage(SetNameAndPhotoActivity.this, "", photoView, R.drawable.common_img_people, false);
            }

            @Override
            protected void onSuccess(String result) {
                // The raw result is saved in the stored user and passed to AvatarHelper, while the
                // view loads the address that BitmapUtils.getImageUrl builds from it. A null
                // result changes nothing, and the locally shown image stays.
                if (result != null) {
                    String url = BitmapUtils.getImageUrl(result);
                    User user = UserPrefs.getUser();
                    user.profileImageUrl = result;
                    UserPrefs.saveCurrentLoginUser(user);
                    new AvatarHelper().updateAvatar(user.id, user.profileImageUrl);
                    ImageLoader.loadImage(SetNameAndPhotoActivity.this, url, photoView, R.drawable.common_img_people, false);
                }
            }

            @Override
            protected boolean isCanceled() {
                // Reports the request as cancelled once the activity is finishing.
                return isFinishing();
            }
        });
        // Parameters in order: token, token secret, environment name, the user's open_eid, and the
        // local path of the file to upload.
        request.setParams(UserPrefs.getToken(),
                UserPrefs.getTokenSecret(),
                ServerEndpoints.envName,
                Me.get().open_eid,
                selectedImgFile.getAbsolutePath());

        NetManager.getInstance().sendRequest(request);
    }

    public void updateName(final String name) {
        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // Only on success are the name fields of the UserPrefs user object and of Me
                // updated and the screen closed with RESULT_OK. An error keeps the form open with
                // the server's message.
                UserPrefs.getUser().screenName = name;
                Me.get().name = name;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onError(NetworkException exception) {
                TipUtils.showTipMessage(SetNameAndPhotoActivity.this, exception.getErrorMessage());
            }
        });
        // Unlike the photo request, the name comes before open_eid here.
        request.setParams(UserPrefs.getToken(),
                UserPrefs.getTokenSecret(),
                ServerEndpoints.envName,
                name,
                Me.get().open_eid);

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * An empty or whitespace-only name shows a tip and sends nothing. Otherwise the trimmed name
     * goes to updateName, which closes the screen on success.
     */
    public void onConfirm() {

        //判断姓名是否为空
        if (isInputEmpty(nameEdit)) {
            TipUtils.showTipMessage(this, ResourceUtils.getString(R.string.edit_colleague_info_4));
            return;
        }

        String name = nameEdit.getText().toString().trim();
        updateName(name);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(ResourceUtils.getString(R.string.add_person_info));
        // The right button is hidden with GONE but still wired to onConfirm, the same action as
        // the confirm button.
        titleBar.setRightBtnStatus(View.GONE);
        titleBar.setRightBtnText(ResourceUtils.getString(R.string.act_enterprise_auth_input_btn_next_text));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Cancelled or failed results are dropped here, so the branches below only see RESULT_OK.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CHOOSE_PICTURE) {
            if (resultCode == RESULT_OK) {
                // The gallery URI is kept in a field because the crop intent is built later, in
                // the background task's onSuccess.
                imageUri = data.getData(); // 获得图片的uri
                AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {

                    @Override
                    public void doInBackground(Object param) throws AbsException {
                        // A fresh empty photoFile is made off the main thread to receive the
                        // cropped image; the gallery picture itself is read only through imageUri.
                        createPhotoFile();
                    }

                    @Override
                    public void onSuccess(Object param) {
                        Intent intent = CollectionHelper.getCropIntent(getApplicationContext(),
                                photoFile, imageUri, false);
                        startActivityForResult(intent, REQUEST_CROP);
                    }

                    @Override
                    public void onError(Object param, AbsException exception) {

                    }
                });
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
                    File tmpFile = null;

                    @Override
                    public void doInBackground(Object param) throws AbsException {
                        // The camera wrote into photoFile, so its cached bitmap is evicted first.
                        // The file is then renamed with a .tmp suffix to serve as crop input, and
                        // createPhotoFile makes a new, differently named empty photoFile as crop
                        // output. For example, a.jpg becomes a.jpg.tmp, and the crop writes to the
                        // new file, so input and output never share a path.
                        clearCachedImage(photoFile);
                        tmpFile = new File(photoFile.getAbsolutePath() + ".tmp");
                        photoFile.renameTo(tmpFile);
                        createPhotoFile();
                    }

                    @Override
                    public void onSuccess(Object param) {
                        // The crop starts only if the activity is not finishing, since the
                        // background work may end after the user has left.
                        if (SetNameAndPhotoActivity.this != null && !SetNameAndPhotoActivity.this.isFinishing()) {
                            Intent intent;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                intent = CollectionHelper.getCropIntent(getApplicationContext(), photoFile, FileProvider.getUriForFile(
                                        SetNameAndPhotoActivity.this, "com.yhej.yzj.fileprovider", tmpFile), true);
                            } else {
                                intent = CollectionHelper.getCropIntent(getApplicationContext(),
                                        photoFile, Uri.fromFile(tmpFile), true);
                            }
                            startActivityForResult(intent, REQUEST_CROP);
                        }
                    }

                    @Override
                    public void onError(Object param, AbsException exception) {

                    }
                });
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The crop wrote into photoFile, which is uploaded directly.
                if (photoFile != null) {
                    uploadPhoto(photoFile);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_setting_photoname);
        initTitleBar(this);
        Intent intent = getIntent();
        // Extras are read before initViews, which uses them to prefill the photo and the name.
        avatarUrl = intent.getStringExtra("BUNDLE_AVATAR_URL");
        username = intent.getStringExtra("BUNDLE_USERNAME");

        initViews();
        initListeners();
    }


    /**
     * Each call takes a new name from MediaFileUtils, deletes any file already at that path, and
     * creates an empty one. An IOException is only printed, so photoFile is reassigned even when
     * the file could not be created.
     */
    public void createPhotoFile() {
        String imgName = MediaFileUtils.createImageName(null);
        photoFile = new File(FilePathUtils.getInternalImagePath(), imgName);
        if (photoFile.exists()) {
            photoFile.delete();
        }
        try {
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bitmap cache entry keyed by the file's absolute path; a null file is ignored.
     */
    private void clearCachedImage(File photoFile) {
        if (photoFile == null) {
            return;
        }
        BitmapUtils.removeCache(photoFile.getAbsolutePath(), null);
    }

}
