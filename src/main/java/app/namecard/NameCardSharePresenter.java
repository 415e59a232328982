/*
 * Builds and shares the current user's name card. It shows a card made from the locally known
 * user, shortens the invite URL, loads the server card and renders the URL as a QR bitmap. Finally
 * it checks whether others may add the user, and blurs the QR when they may not. Each step starts
 * the next from its network or QR callback, so start drives the whole chain, and shareUrl,
 * personInfo and qrBitmap are shared between the steps. setAdapterListener must be called before
 * start, since each step writes to cardView. The remaining methods answer menu, footer and close
 * actions by saving, sharing or forwarding a snapshot of a view.
 */
package app.namecard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.yhej.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GenerateshortlinkRequest;
import com.galvonex.request.GetUserExtProfileRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.helper.QRBizHelper;
import com.galvonex.utils.BitmapBlur;
import com.galvonex.utils.MediaFileUtils;

import app.contacts.ContactActivityView;
import app.session.ServerEndpoints;
import async.AsyncExecutor;
import qrcode.SaveCallback;
import contact.view.PersonInfoView;
import db.CollectionHelper;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;
import image.BitmapUtil;
import logging.Logger;
import naming.DefaultNameProvider;
import naming.NameProvider;
import profile.UserExtProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NameCardSharePresenter implements ContactActivityView {
    /**
     * Long invite URL built once at construction from the base URL and the user and network ids.
     * generateShortLink may later replace it with a shortened form, and the names of saved image
     * files are derived from it.
     */
    String shareUrl = ServerEndpoints.baseUrl + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId() + "&networkId=" + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id=" + Me.get().getExtId();
    /**
     * Card currently shown. It is rebuilt from Me whenever the server card is missing or fails to
     * load.
     */
    PersonInfo personInfo = null;
    /**
     * Last QR bitmap rendered, or null after a failed render; blurQrBitmap reads it.
     */
    Bitmap qrBitmap = null;
    NameProvider nameProvider = new DefaultNameProvider();
    FragmentActivity activity;
    private PersonInfoView cardView;
    private DialogBottom bottomDialog = null;
    private SharedUtil sharedUtil;

    public NameCardSharePresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the value of the first login contact whose type is "P" and whose name contains the
     * localized official-phone label. It returns an empty string when there is no person, no
     * contact list or no match.
     */
    private String getContactPhone(PersonInfo searchedInfo) {
        String phone = "";
        if (searchedInfo != null) {
            List<LoginContact> mLoginContacts = searchedInfo.mLoginContacts;
            if (mLoginContacts != null) {
                int size = mLoginContacts.size();
                for (int i = 0; i < size; i++) {
                    LoginContact l = mLoginContacts.get(i);
                    if ("P".equals(l.type) && l.name.contains(activity.getString(R.string.contact_offical_phone))) {
                        return l.value;
                    }
                }
            }
        }
        return phone;
    }

    /**
     * Shows a card from the locally known user right away, with no contact phone. It renders a QR
     * for the unshortened shareUrl so the screen has content before any network reply.
     */
    private void fillLocalCard() {
        personInfo = new PersonInfo();
        personInfo.name = Me.get().name;
        personInfo.defaultPhone = Me.get().defaultPhone;
        personInfo.department = Me.get().department;
        personInfo.company_name = Me.get().getCurrentCompanyName();
        personInfo.email = Me.get().email;
        personInfo.jobTitle = Me.get().jobTitle;
        personInfo.photoUrl = Me.get().photoUrl;
        cardView.showPersonInfo(personInfo, "");
        generateQrCode(shareUrl, null);
    }

    /**
     * Whatever the outcome, shareUrl ends up set and loadCardInfo runs next, so the card and QR
     * are refreshed after every call.
     */
    private void generateShortLink(String url) {
        GenerateshortlinkRequest request = new GenerateshortlinkRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onError(NetworkException error) {
                shareUrl = url;
                loadCardInfo();
            }

            @Override
            protected void onSuccess(String data) {
                // For example, a short link S becomes S?yzjfuntion=profile&id= followed by the ext
                // id. An empty reply or an error keeps the long URL passed in.
                if (!StringUtils.isEmpty(data))
                    shareUrl = data + "?yzjfuntion=profile&id=" + Me.get().getExtId();
                else
                    shareUrl = url;

                loadCardInfo();
            }
        });
        request.setUrl(url);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Shows the loading dialog, which generateQrCode's callbacks hide. Each branch below ends by
     * rendering the QR for the current shareUrl.
     */
    private void loadCardInfo() {
        cardView.showLoadingDialog();
        GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(new Response.ResponseCallback<PersonInfo>() {
            @Override
            protected void onError(NetworkException error) {
                // On failure the card falls back to the same local fields as fillLocalCard.
                personInfo = new PersonInfo();
                personInfo.name = Me.get().name;
                personInfo.defaultPhone = Me.get().defaultPhone;
                personInfo.department = Me.get().department;
                personInfo.company_name = Me.get().getCurrentCompanyName();
                personInfo.email = Me.get().email;
                personInfo.jobTitle = Me.get().jobTitle;
                personInfo.photoUrl = Me.get().photoUrl;
                cardView.showPersonInfo(personInfo, "");
                generateQrCode(shareUrl, null);
            }

            @Override
            protected void onSuccess(PersonInfo info) {
                if (info != null) {
                    personInfo = info;
                    // Only a server card gets a contact phone; fallback cards show an empty one.
                    cardView.showPersonInfo(personInfo, getContactPhone(personInfo));
                } else {
                    personInfo = new PersonInfo();
                    personInfo.name = Me.get().name;
                    personInfo.defaultPhone = Me.get().defaultPhone;
                    personInfo.department = Me.get().department;
                    personInfo.company_name = Me.get().getCurrentCompanyName();
                    personInfo.email = Me.get().email;
                    personInfo.jobTitle = Me.get().jobTitle;
                    personInfo.photoUrl = Me.get().photoUrl;
                    cardView.showPersonInfo(personInfo, "");
                }
                generateQrCode(shareUrl, null);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Reads whether the user can be added. The flag is stored in UserPrefs, where bindHeader reads
     * it to decide whether to offer saving, and a false flag blurs the QR. On error the card is
     * shown as followed and the stored flag is left as it was.
     */
    private void loadExtProfile() {
        GetUserExtProfileRequest request = new GetUserExtProfileRequest(new Response.ResponseCallback<UserExtProfile>() {
            @Override
            protected void onSuccess(UserExtProfile data) {
                if (data != null) {
                    UserPrefs.setUserExtProfile(data.isCanAdd());
                    cardView.setFollowed(data.isCanAdd());
                    if (!data.isCanAdd()) {
                        blurQrBitmap();
                    }
                }
            }

            @Override
            protected void onError(NetworkException error) {
                cardView.setFollowed(true);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Shows a loading dialog and hands the work to SavePictureTask, which snapshots the view in
     * its constructor and dismisses the dialog when it finishes.
     */
    public void saveQrImage(final View view) {
        if (view == null) return;
        if (StringUtils.isEmpty(shareUrl + activity.getResources().getConfiguration().orientation)) {
            return;
        }
        LoadingDialogManager.getInstance()
                .showLoading(activity,
                        activity.getString(R.string.contact_saving_picture));
        AsyncExecutor.execute(null,
                new SavePictureTask(this, view)

        );
    }

    /**
     * Builds the action sheet. Save appears only when the flag stored by loadExtProfile is true,
     * and it is followed by edit, scan and cancel.
     */
    @Override
    public void bindHeader(final View view) {
        if (view == null) return;
        bottomDialog = new DialogBottom(activity);
        List<Integer> list = new ArrayList<>();
        if (UserPrefs.getUserExtProfile()) {
            list.add(R.string.qrcode_save);
        }

        list.add(R.string.contact_edit_namecard_title);
        list.add(R.string.qrcode_scan);
        list.add(R.string.qrcode_cancel);

        bottomDialog.showItems(list, new DialogBottom.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomDialog.dismiss();

                // Each case matches one of the string resource ids placed in list.
                switch (position) {
                    case R.string.qrcode_save:
                        saveQrImage(view);
                        break;
                    case R.string.contact_edit_namecard_title:
                        Intent intent = new Intent();
                        intent.setClass(activity, EditMyNameCardActivity.class);
                        // Request code 1 is the code handleActivityResult checks to reload the
                        // card after editing.
                        activity.startActivityForResult(intent, 1);
                        break;
                    case R.string.qrcode_scan:
                        activity.startActivity(new Intent(activity,
                                CameraFetureBizActivity.class));
                        break;
                    case R.string.qrcode_cancel:
                        if (bottomDialog != null) {
                            bottomDialog.dismiss();
                        }
                        break;
                }

            }
        });
    }

    /**
     * The snapshot is taken when the callback is created, on the calling thread. The background
     * step is empty, so onSuccess shares the bitmap, or reports a share error if the snapshot is
     * null or recycled.
     */
    @Override
    public void onFooterClick(final View view) {
        // Created once and reused on later clicks.
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(activity);
        }
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            private Bitmap bitmap = BitmapUtil.getViewBitmap(view);

            @Override
            public void doInBackground(String param) throws AbsException {
            }

            @Override
            public void onSuccess(String param) {
                if (null != bitmap && !bitmap.isRecycled())
                    sharedUtil.shareImage(activity, false, bitmap);
                else {
                    Logger.log("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");

                    ToastUtils.show(activity, activity.getString(R.string.contact_error_share));
                }
            }

            @Override
            public void onFail(String param, AbsException error) {
                ToastUtils.show(activity, activity.getString(R.string.contact_error_share));
            }
        });
    }

    @Override
    public void start() {
        fillLocalCard();
        generateShortLink(shareUrl);
    }

    /**
     * Renders qrString as a 180 dp square converted to pixels. Both outcomes hide the loading
     * dialog and call loadExtProfile, so each QR render is followed by one profile check.
     */
    private void generateQrCode(String qrString, Bitmap icon) {
        QRBizHelper.INSTANCE.createQrBitmap(activity,
                CollectionHelper.dip2px(activity, 180), CollectionHelper.dip2px(activity, 180), qrString, icon, new SaveCallback() {
                    @Override
                    public void onFail(@NonNull Exception e) {
                        // A failed render clears qrBitmap, so blurQrBitmap has nothing to blur.
                        qrBitmap = null;

                        cardView.showAvatar(null);
                        cardView.hideLoadingDialog();
                        loadExtProfile();
                    }

                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {
                        qrBitmap = bitmap;

                        cardView.showAvatar(qrBitmap);
                        cardView.hideLoadingDialog();
                        loadExtProfile();
                    }
                });
    }

    /**
     * Blurs qrBitmap with radius 24 on a background thread and shows the result in place of the
     * sharp code. If qrBitmap is null or blurring fails, the displayed code is left unchanged.
     */
    private void blurQrBitmap() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            Bitmap blurred = null;

            @Override
            public void doInBackground(Object o) throws AbsException {
                if (qrBitmap != null)
                    blurred = BitmapBlur.blur(activity, qrBitmap, 24);
            }

            @Override
            public void onSuccess(Object o) {
                if (blurred != null)
                    cardView.showAvatar(blurred);
            }

            @Override
            public void onFail(Object o, AbsException e) {

            }
        });
    }

    @Override
    public void setAdapterListener(PersonInfoView iViewer) {
        // Must run before start, because each step of the load chain writes to cardView.
        cardView = iViewer;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The card is reloaded only on a successful return carrying data from the edit screen
        // opened with request code 1, and reloading also re-renders the QR.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            loadCardInfo();
        }
    }

    /**
     * Snapshots the view, writes it to an image file under storage permission, and forwards that
     * file through ForwardingSelectActivity.
     */
    @Override
    public void onCloseClick(final View view) {
        if (view == null) return;
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {

            String filePath;
            boolean exists;
            boolean success;
            File file;
            // Taken when the callback is created, on the calling thread, before the background
            // step runs.
            Bitmap bitmap = BitmapUtil.getViewBitmap(view);

            {
                exists = false;
                success = true;
            }

            @Override
            public void onFail(String param, AbsException error) {
                Logger.e("QrCodeShare", activity.getString(
                        R.string.contact_qrcode_share_fail) + error.getMessage());
                ToastUtils.show(activity, activity.getString(R.string.contact_qrcode_share_fail));
            }

            @Override
            public void onSuccess(String param) {
                // When the permission wrapper reports failure, nothing is shown.
                if (!success) return;

                // A null file means the snapshot was missing. An already existing file is
                // forwarded as found.
                if (file != null) {
                    //转发
                    Intent intent = new Intent(activity,
                            ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    intent.putExtra("intent_extra_extfriend", true);
                    intent.setType("intent_type_form_share_qrcode");
                    activity.startActivity(intent);
                } else {
                    Logger.e("QrCodeShare", ResourceUtils.getString(R.string.share_qr_code_error));
                    ToastUtils.show(activity, activity.getString(R.string.contact_qrcode_share_fail));
                }
            }

            @Override
            public void doInBackground(String param) throws AbsException {
                success = MediaFileUtils.runWithStoragePermission(activity, new Runnable() {
                    public void run() {
                        // The file name is derived from shareUrl plus the current orientation
                        // number. The existence check below looks for it as a .jpg under
                        // DCIM/Camera on external storage.
                        final String fileName = nameProvider.generate(shareUrl + activity.getResources().getConfiguration().orientation);
                        String sdDir = String.valueOf(Environment.getExternalStorageDirectory());
                        final String dirPath = sdDir + File.separator + "DCIM" + File.separator
                                + "Camera" + File.separator;
                        filePath = dirPath + fileName + ".jpg";
                        file = new File(filePath);
                        // An existing file is reused as it is, and the new snapshot is neither
                        // written nor recycled.
                        if (file.exists()) {
                            exists = true;

                            return;
                        }
                        if (bitmap == null) {
                            file = null;
                            return;
                        }
                        // The forwarded file is the path returned by saveBitmap, not filePath. The
                        // bitmap is recycled after saving, so this callback cannot write a second
                        // time.
                        String savedPath = BitmapUtil.saveBitmap(fileName, 90, bitmap);
                        file = new File(savedPath);
                        bitmap.recycle();
                    }
                });
            }
        });
    }
}
