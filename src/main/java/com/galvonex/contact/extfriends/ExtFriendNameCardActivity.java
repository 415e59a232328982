/*
 * Shows a savable name card for an external contact passed in the intent as a serialized
 * PersonInfo. bindPersonInfo fills the text rows and avatar, fills gaps from custom remarks or the
 * remark bean, and hides empty rows; onCreate then builds a QR code from the invite URL plus the
 * person's id. The loading dialog, shown when the id is non-empty, is dismissed by the QR
 * callback. The save button hands the card view to PictureSaveTask, and onDestroy cancels that
 * task by id.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.session.ServerEndpoints;

import async.AsyncExecutor;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.yhej.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.scan.helper.QRBizHelper;

import db.CollectionHelper;
import db.LoadingDialogManager;
import db.StringUtils;

import dialog.QrCodeDialogHelper;

import naming.DefaultNameProvider;
import naming.NameProvider;

import qrcode.SaveCallback;

import image.ImageLoader;

/**
 * 外部联系人名片
 */
public class ExtFriendNameCardActivity extends SwipeBackActivity {

    /**
     * Intent extra key under which callers put the PersonInfo; readPersonInfoFromIntent reads it
     * back with getSerializableExtra.
     */
    public static String PERSON_INFO_EXTRA = "INTETN_PERSON_INFO";

    /**
     * 包含名片信息的区块布局
     */
    RelativeLayout dialogRoot;
    /**
     * The card area that the save button renders into an image.
     */
    private View cardView;

    /**
     * 显示个人姓名
     */
    TextView nameText;

    /**
     * 显示个人职务
     */
    TextView jobText;

    /**
     * 显示公司名称
     */
    TextView companyText;

    /**
     * 显示个人部门
     */
    TextView deptText;

    /**
     * 显示个人电话
     */
    TextView mobileText;

    /**
     * 显示内部电话
     */
    TextView telText;

    /**
     * 显示个人邮箱
     */
    TextView emailText;

    /**
     * 显示个人头像
     */
    ImageView iconImage;

    /**
     * 显示个人二维码图片
     */
    ImageView qrcodeImage;

    /**
     * 保存名片按钮
     */
    TextView saveButton;

    /**
     * 二维码中的LOGO和生成的二维码图片
     */
    Bitmap logoBitmap = null;
    /**
     * Set only by createQrCode's success callback and cleared on failure; the QR image's click
     * handler opens the dialog only while it is non-null.
     */
    Bitmap qrBitmap = null;

    /**
     * Turns the person id into the saved image's file name; PictureSaveRunnable reaches it through
     * task.activity.
     */
    NameProvider qrCallback = new DefaultNameProvider();

    /**
     * 二维码显示的提示字样
     */
    TextView qrcodeTipsText;

    /**
     * Base invite URL. onCreate appends the person id to it once, so an id "abc" gives a URL
     * ending in "&id=abc".
     */
    private String qrcodeUrl = ServerEndpoints.baseUrl + "/invite/c/qrcode?yzjfuntion=profile&id=";
    /**
     * 人员描述信息
     */
    private PersonInfo personInfo;

    private String photoUrl;

    /**
     * Id returned by AsyncExecutor.submit for the most recent save; it stays 0 if no save was
     * started. onDestroy cancels the task with this id.
     */
    private int saveTaskId;

    /**
     * Final visibility pass over every text row, based on the text each row now shows. The dept,
     * tel and email rows are set only by custom remarks, and the remarkBean branch sets text
     * directly, so without this pass those rows could keep their layout state.
     */
    private void hideEmptyViews() {
        hideIfEmpty(companyText);
        hideIfEmpty(deptText);
        hideIfEmpty(emailText);
        hideIfEmpty(mobileText);
        hideIfEmpty(nameText);
        hideIfEmpty(telText);
        hideIfEmpty(jobText);
    }

    /**
     * Does nothing for a null view or an empty name (the person id is passed), so a card without
     * an id cannot be saved. The bitmap is taken from the view while PictureSaveTask is being
     * constructed, on this thread, before the task is submitted.
     */
    private void saveCardImage(View view, String name) {
        if (view == null || StringUtils.isEmpty(name)) {
            return;
        }
        LoadingDialogManager.getInstance().show(this, getString(R.string.contact_saving_picture));
        saveTaskId = AsyncExecutor.submit(null, new PictureSaveTask(this, view, name));
    }

    /**
     * 填充隐藏信息
     */
    private void fillRemark(LoginContact contact, PersonInfo pInfo) {
        // Matches the remark by its localized label text. Name, company and mobile remarks fill
        // only rows that the PersonInfo left empty. Department, job, email and tel remarks always
        // overwrite, and an empty value hides the row. Example: email label with value "x" shows
        // "Email：x".
        if (contact == null) {
            return;
        }
        if (contact.name.equals(getString(R.string.contact_name))) {
            if (!StringUtils.isEmpty(contact.value) && StringUtils.isEmpty(pInfo.name)) {
                setTextOrHide(nameText, contact.value);
            }
        } else if (contact.name.equals(getString(R.string.contact_enterpirse_name))
                || contact.name.equals(getString(R.string.contact_company))) {
            if (!StringUtils.isEmpty(contact.value) && StringUtils.isEmpty(pInfo.company_name)) {
                setTextOrHide(companyText, contact.value);
            }

        } else if (contact.name.equals(getString(R.string.contact_department))) {
            setTextOrHide(deptText, contact.value);
        } else if (contact.name.equals(getString(R.string.contact_jobtitle))) {
            setTextOrHide(jobText, contact.value);
        } else if (contact.name.equals(getString(R.string.contact_email))) {
            setTextOrHide(emailText, StringUtils.isEmpty(contact.value) ? "" : "Email：" + contact.value);
        } else if (contact.name.equals(getString(R.string.contact_offical_phone))) {
            setTextOrHide(telText, StringUtils.isEmpty(contact.value) ? "" : "Tel：" + contact.value);
        } else if (contact.name.equals(getString(R.string.contact_communicate_way))) {
            if (!StringUtils.isEmpty(contact.value) && StringUtils.isEmpty(pInfo.defaultPhone)) {
                setTextOrHide(mobileText, "Mobile：" + contact.value);
            }
        }
    }

    /**
     * Unlike setTextOrHide, this also makes a row visible again when it has text.
     */
    private void hideIfEmpty(TextView view) {
        String text = view.getText().toString();
        if (StringUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty content hides the row without changing its text; otherwise the row is shown with the
     * new text.
     */
    private void setTextOrHide(TextView view, String content) {
        if (StringUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        }
    }


    /**
     * Decodes the logo drawable and passes it to QR generation; if anything in the try block
     * throws, generation is retried without a logo.
     */
    private void generateQrCode(String urlStr) {
        try {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.maginfier_upright);
            createQrCode(urlStr, logoBitmap, personInfo);
        } catch (Exception e) {
            e.printStackTrace();
            createQrCode(urlStr, null, personInfo);
        }
    }

    private void initViews() {
        dialogRoot = (RelativeLayout) findViewById(R.ViewIds.ll_dialog_root);
        cardView = findViewById(R.ViewIds.rl_namecard_main);
        nameText = (TextView) findViewById(R.ViewIds.tv_myname);
        jobText = (TextView) findViewById(R.ViewIds.tv_myjob);
        companyText = (TextView) findViewById(R.ViewIds.tv_mycompany);
        deptText = (TextView) findViewById(R.ViewIds.tv_mydept);
        mobileText = (TextView) findViewById(R.ViewIds.tv_mymobile);
        telText = (TextView) findViewById(R.ViewIds.tv_mytel);
        emailText = (TextView) findViewById(R.ViewIds.tv_myemail);
        iconImage = (ImageView) findViewById(R.ViewIds.iv_myicon);
        qrcodeImage = (ImageView) findViewById(R.ViewIds.iv_myqrcode);
        saveButton = (TextView) findViewById(R.ViewIds.tv_save_namecard);
        qrcodeTipsText = (TextView) findViewById(R.ViewIds.tv_myqrcode_tips);
        if (UserPrefs.isPersonalSpace()) {
            qrcodeTipsText.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTipsText.setText(getResources().getString(R.string.qrcode_myqrcode));
        }

        qrcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qrBitmap is null until generation succeeds, so taps before then or after a
                // failure do nothing.
                if (qrBitmap != null) {
                    showQrCodeDialog();
                }
            }
        });
    }

    /**
     * Leaves personInfo null when there is no intent or no extra; bindPersonInfo and onCreate
     * check for that.
     */
    private void readPersonInfoFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        personInfo = (PersonInfo) intent
                .getSerializableExtra(ExtFriendNameCardActivity.PERSON_INFO_EXTRA);
    }

    /**
     * Fills the primary fields first, then the remarks. A loading dialog appears only when the id
     * is non-empty, matching onCreate, which only then starts the QR generation whose callback
     * dismisses it.
     */
    private void bindPersonInfo(final PersonInfo pInfo) {
        if (pInfo == null) {
            return;
        }
        if (!StringUtils.isEmpty(pInfo.id)) {
            LoadingDialogManager.getInstance().show(this, getString(R.string.contact_please_wait));
        }

        setTextOrHide(nameText, pInfo.name);
        setTextOrHide(companyText, pInfo.company_name);
        setTextOrHide(mobileText, StringUtils.isEmpty(pInfo.defaultPhone) ? "" : "Mobile：" + pInfo.defaultPhone);
        setTextOrHide(jobText, pInfo.jobTitle);

        photoUrl = pInfo.photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            // Replaces the URL with a 180 thumbnail URL; an empty URL is passed to the loader
            // unchanged, with common_img_people as the placeholder.
            photoUrl = ImageLoader.getThumbnailUrl(photoUrl, 180);
        }
        ImageLoader.loadImage(this, photoUrl, iconImage, R.drawable.common_img_people);

        // Custom remarks take precedence. The remarkBean is used only when there are none, and
        // only for company and job, each filled only when the primary field is empty.
        if (pInfo.customRemarks != null && pInfo.customRemarks.size() > 0) {
            for (int i = 0; i < pInfo.customRemarks.size(); i++) {
                fillRemark(pInfo.customRemarks.get(i), pInfo);
            }
        } else if (pInfo.remarkBean != null) {
            if (!StringUtils.isEmpty(pInfo.remarkBean.companyName) && StringUtils.isEmpty(pInfo.company_name)) {
                companyText.setVisibility(View.VISIBLE);
                companyText.setText(pInfo.remarkBean.companyName);
            }
            if (!StringUtils.isEmpty(pInfo.remarkBean.jobTitle) && StringUtils.isEmpty(pInfo.jobTitle)) {
                jobText.setVisibility(View.VISIBLE);
                jobText.setText(pInfo.remarkBean.jobTitle);
            }
        }

        hideEmptyViews();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The person id serves as the base of the saved image's file name.
                saveCardImage(cardView, pInfo.id);
            }
        });
    }

    /**
     * Only reached when qrBitmap is set. The caption comes from personInfo.
     */
    public void showQrCodeDialog() {
        // personInfo is non-null here because qrBitmap is set only after onCreate has started
        // generation for a non-null personInfo with an id.
        photoUrl = personInfo.photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            photoUrl = ImageLoader.getThumbnailUrl(photoUrl, 180);
        }
        QrCodeDialogHelper.createQrCodeDialog(this,
                photoUrl, personInfo.name, qrBitmap).show();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle(getResources().getString(R.string.extpersoninfo_namecard_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_namecard_base);
        initTitleBar(this);
        initViews();
        readPersonInfoFromIntent();
        bindPersonInfo(personInfo);
        // QR generation needs the id; without one no QR code is made and no loading dialog was
        // shown.
        if (personInfo != null && !StringUtils.isEmpty(personInfo.id)) {
            // Appending mutates the qrcodeUrl field, so this must happen only once per instance.
            qrcodeUrl += personInfo.id;
            generateQrCode(qrcodeUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncExecutor.getInstance().getTaskManager().cancel(saveTaskId, true);
    }

    /**
     * 生成二维码
     */
    private void createQrCode(String urlStr, Bitmap bitmap, PersonInfo pInfo) {
        // Both callbacks dismiss the loading dialog that bindPersonInfo showed for a non-empty id;
        // failure also hides the QR image, leaving no empty slot to tap.
        SaveCallback saveCallback = new SaveCallback() {
            @Override
            public void onFail(@NonNull Exception exception) {
                qrBitmap = null;
                qrcodeImage.setVisibility(View.GONE);

                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }

            @Override
            public void onSuccess(@NonNull Bitmap bitmap) {
                qrBitmap = bitmap;
                qrcodeImage.setVisibility(View.VISIBLE);
                qrcodeImage.setImageBitmap(qrBitmap);

                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        };
        // Width and height are both 176dp converted to pixels, giving a square code.
        QRBizHelper.INSTANCE.generateQrCode(this, CollectionHelper.dp2px(this, 176f), CollectionHelper.dp2px(this, 176f), urlStr, bitmap, saveCallback);
    }

}
