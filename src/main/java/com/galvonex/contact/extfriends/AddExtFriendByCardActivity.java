/*
 * Lets the user review and edit contact details taken from a ContactInfo passed in the launch
 * intent, then hands them to an ExtFriendPresenter to save. It shows an image loaded from a file
 * path, builds one editable row per name, phone, email, company and "CA" item, and lets the user
 * add free remark rows, pick tags and pick a CRM type. The shared contacts list is filled by
 * loadContactInfo and is changed in place by each row's text watcher, delete button and label
 * picker, so saveCard sends exactly what is on screen. The save button stays disabled until
 * loadContactInfo has built that list. Presenter callbacks then decide whether to open a user
 * profile, open a light app or close the screen.
 */
package com.galvonex.contact.extfriends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.intsig.sdk.ContactInfo;
import com.intsig.vcard.TextUtils;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.yhej.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.model.CompanyItemComparator;
import com.galvonex.web.ui.LightAppUIHelper;

import app.namecard.ExtFriendAddView;
import app.namecard.ExtFriendPresenter;
import app.namecard.ExtFriendPresenterImpl;

import db.ActivityIntentTools;
import db.BitmapUtils;
import db.CollectionHelper;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddExtFriendByCardActivity extends SwipeBackActivity implements ExtFriendAddView {

    /**
     * Path of the image shown at the top; it is also sent with the save request.
     */
    private String                 imagePath;
    private ExtFriendPresenter     presenter;
    private ImageView              cardImage;
    private TextView               customerKeyView;
    /**
     * Rows for the N, P, E, C and CA items, in that order; it is null until loadContactInfo runs.
     */
    private List<LoginContact>     contacts;
    private ScrollView             itemsScroll;
    private LinearLayout           loadingLayout;
    /**
     * Holds the rows built from the contact items; deleting a row removes it from here and from
     * contacts.
     */
    private LinearLayout           dynamicContainer;//动态添加联系人
    /**
     * Holds rows the user added by hand; their values are read back from the views only at save
     * time.
     */
    private LinearLayout           extraRemarkContainer;//其它备注
    private RelativeLayout         tagsItem;
    private LinearLayout           crmTypeLayout;
    private TextView               crmTypeValue;
    private LinearLayout           customerLayout;
    /**
     * Mode taken from the "tag_img_path" extra; "type_jump_crm" switches the screen to adding a
     * CRM customer.
     */
    private String jumpType = "type_jump_personal_info";
    /**
     * Row whose label picker is open; onActivityResult relabels this view when the picker returns.
     */
    private View                   pendingTagView;
    /**
     * Contact behind pendingTagView for requests of code 102 only; remark rows do not set it.
     */
    private LoginContact           pendingContact;
    /**
     * Tags picked on the tag screen; they are passed back to that screen and sent with the save
     * request.
     */
    private List<String>           tagList;
    private TextView               tagsValue;

    /**
     * The tag argument is stored under "tag_img_path" and read back as jumpType, not as an image
     * path.
     */
    public static void start(Context context, ContactInfo contactInfo, String imagePath, String tag) {
        Intent intent = new Intent(context, AddExtFriendByCardActivity.class);
        intent.putExtra("contact_info", contactInfo);
        intent.putExtra("CONTACT_INFO_IMG_PATH", imagePath);
        intent.putExtra("tag_img_path", tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindClickListeners must run before initData, because initData may clear the CRM type
        // listener that bindClickListeners sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_ext_friend_by_biz_card);
        initTitleBar(this);
        initViews();
        bindClickListeners();
        initData();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(ResourceUtils.getString(R.string.new_outer_friend));
        titleBar.setRightBtnText(ResourceUtils
                .getString(R.string.dialog_intersected_save_btn_text));
        // Save goes through saveCard, which reads the contacts list, so it must stay disabled
        // until that list exists.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });
        titleBar.setRightBtnEnable(false);
    }

    /**
     * Finds the fixed views and wires the tag row, which opens SetExtFriendTags with request code
     * 1.
     */
    private void initViews() {
        cardImage = (ImageView) findViewById(R.ViewIds.iv_card);

        itemsScroll = (ScrollView) findViewById(R.ViewIds.sl_items);

        tagsItem = (RelativeLayout) findViewById(R.ViewIds.ll_item_tags);
        tagsValue = (TextView) findViewById(R.ViewIds.tv_tags_value);

        extraRemarkContainer = (LinearLayout) findViewById(R.ViewIds.ll_extra_remark);
        dynamicContainer = (LinearLayout) findViewById(R.ViewIds.ll_dynamic_add);


        customerLayout = findViewById(R.ViewIds.item_belong_customer);
        customerKeyView = findViewById(R.ViewIds.item_belong_customer_key);
        crmTypeLayout = findViewById(R.ViewIds.items_crm_type);
        crmTypeValue = crmTypeLayout.findViewById(R.ViewIds.tv_crm_type);

        loadingLayout = (LinearLayout) findViewById(R.ViewIds.ll_loading);

        tagsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty label means nothing has been picked yet, so the tag screen opens blank;
                // otherwise the current tagList is passed so it can be edited.
                if(StringUtils.isBlank(tagsValue.getText().toString())){
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.setClass(AddExtFriendByCardActivity.this, SetExtFriendTags.class);
                    startActivityForResult(intent, 1);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.putExtra("intent_is_from_remark_no_null", true);
                    intent.putExtra("intent_tags_list", (Serializable) tagList);
                    intent.setClass(AddExtFriendByCardActivity.this, SetExtFriendTags.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

    }

    /**
     * Wires the CRM type picker and the button that adds a remark row.
     */
    private void bindClickListeners() {
        crmTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choices are the list that setTagList stored as this view's tag; before the
                // presenter sends it, or if it sends none, tapping does nothing.
                final List<String> items = (List<String>) crmTypeValue.getTag();
                if (items != null && !items.isEmpty()) {
                    DialogBottom dialog = new DialogBottom(AddExtFriendByCardActivity.this);
                    dialog.setItems(items, new DialogBottom.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            String selectedText = items.get(position);
                            crmTypeValue.setText(selectedText);
                            // The belonging-customer field is shown only while the chosen type
                            // equals the contact_customer string, and saveCard reads it only while
                            // it is visible.
                            if (ResourceUtils.getString(R.string.contact_customer).equals(selectedText)) {
                                customerLayout.setVisibility(View.VISIBLE);
                            } else {
                                customerLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        findViewById(R.ViewIds.iv_add_moreremark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New remark rows start with a default label and write permission;
                // collectExtraRemarks sets their type later.
                LoginContact contact = new LoginContact();
                contact.name = getString(R.string.ext_264);
                contact.permission = "W";
                addExtraRemarkView(contact);
            }
        });
    }


    /**
     * The presenter is created before loadData is called, and the contact rows are built
     * synchronously before the presenter's data is loaded.
     */
    private void initData() {
        tagList = new ArrayList<>();
        presenter = new ExtFriendPresenterImpl(this, this);
        imagePath = getIntent().getStringExtra("CONTACT_INFO_IMG_PATH");
        jumpType = getIntent().getStringExtra("tag_img_path");
        // In CRM mode the title and customer label change and the tag row is hidden, so tagList
        // stays empty unless it is set elsewhere.
        if (jumpType.equals("type_jump_crm")) {
            titleBar.setTopTitle(R.string.add_client);
            customerKeyView.setText(R.string.crmcontact_customer_name);
            tagsItem.setVisibility(View.GONE);
        }

        updateCrmTypeClick();
        loadCardImage();
        loadContactInfo((ContactInfo)getIntent().getSerializableExtra("contact_info"));
        presenter.loadData();
    }

    /**
     * In CRM mode the CRM type cannot be changed, so the listener from bindClickListeners is
     * removed.
     */
    private void updateCrmTypeClick() {
        if (jumpType.equals("type_jump_crm")) {
            crmTypeLayout.setOnClickListener(null);
        }
    }

    private void loadCardImage() {
        // Without a path the image view keeps its layout default.
        if (StringUtils.isEmpty(imagePath)) {
            return;
        }
        Bitmap bitmap = BitmapUtils.decodeBitmap(this, imagePath);
        cardImage.setImageBitmap(bitmap);
    }

    /**
     * Only null hides the customer field; any other value, including the empty string that
     * findContactValue returns when nothing matches, is written into it.
     */
    private void setBelongCustomer(String value) {
        if (value == null) {
            customerLayout.setVisibility(View.GONE);
        } else {
            EditText valueView = customerLayout.findViewById(R.ViewIds.item_belong_customer_value);
            valueView.setText(value);
        }
    }

    /**
     * Collects one name and one phone from contacts, checks the mode-specific required fields, and
     * sends every row plus the remark rows to the presenter.
     */
    private void saveCard() {
        Map<String, String> phoneNames = new HashMap<>();
        String phone = "";
        String name = "";
        LoginContact nameContact = null;
        // There is no break here, so if several N rows have the NAME key, the last one supplies
        // the name.
        for (LoginContact contact : contacts) {
            if (contact.type.equals("N") && contact.name.equals(LoginContact.NameKeys.NAME)) {
                nameContact = contact;
            }
        }
        if (nameContact != null) {
            name = nameContact.value;
        }
        // Takes the value of the first PHONE row, even if that value is empty.
        for (LoginContact contact : contacts) {
            if (contact.type.equals("P") && contact.name.equals(LoginContact.PhoneKeys.PHONE)) {
                phone = contact.value;
                break;
            }
        }

        // When that first PHONE row is empty, a later PHONE row whose value passes
        // CollectionHelper.isPhoneNumber is used instead; for example, rows "" and "13800000000"
        // yield the second one.
        if (StringUtils.isEmpty(phone)) {
            for (LoginContact contact : contacts) {
                if (contact.type.equals("P") && contact.name.equals(LoginContact.PhoneKeys.PHONE) && CollectionHelper.isPhoneNumber(contact.value)) {
                    phone = contact.value;
                    break;
                }
            }
        }

        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, ResourceUtils.getString(R.string.input_right_number));
            return;
        }

        // The map holds one entry, from the chosen phone to the name, which is empty when no name
        // row was found.
        phoneNames.put(phone, name);

        String crmType = crmTypeValue.getText().toString();
        String customerName = null;
        // Outside CRM mode the customer name is sent only if the user chose the customer type and
        // the field is visible.
        if (customerLayout.getVisibility() == View.VISIBLE) {
            EditText edCustomer = customerLayout.findViewById(R.ViewIds.item_belong_customer_value);
            customerName = edCustomer.getText().toString();
        }
        // In CRM mode the customer name is read whatever the field's visibility, and a blank value
        // stops the save.
        if (jumpType.equals("type_jump_crm")) {
            EditText edCustomer = customerLayout.findViewById(R.ViewIds.item_belong_customer_value);
            customerName = edCustomer.getText().toString();
            if (StringUtils.isBlank(customerName)) {
                ToastUtils.showToast(this, getString(R.string.input_belong_client));
                return;
            }
        }

        if (phoneNames.isEmpty()) {
            ToastUtils.showToast(this, ResourceUtils.getString(R.string.input_name_and_phone));
            return;
        }
        List<LoginContact> saveContacts = new ArrayList<>();
        // contacts already holds the user's edits through each row's TextWatcher, and deleted rows
        // are already gone from it; remark rows are rebuilt from their views.
        saveContacts.addAll(contacts);
        saveContacts.addAll(collectExtraRemarks());

        presenter.saveExtFriend("CARD", "", phoneNames, saveContacts, crmType, customerName,imagePath, tagList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onSaveSuccess(String contactId, String appId,String appName) {
        // With a blank id the screen stays open and nothing is shown.
        if (StringUtils.isBlank(contactId)) {
            return;
        }
        // In personal-info mode the new contact's profile opens with request code 101; other modes
        // open the returned light app, or show a message when no app id came back.
        if (jumpType.equals("type_jump_personal_info")) {
            ActivityIntentTools.openUserInfoIdForResult(this, contactId, 101);
        } else {
            if (StringUtils.isBlank(appId)) {
                ToastUtils.showResToast(this, R.string.ext_495);
            } else {
                LightAppUIHelper.goToAppUrl(this, appId, appName);
            }
        }
        finish();
    }

    @Override
    public void onSaveFailed(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast(this, ResourceUtils.getString(R.string.save_error));
        } else {
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    public void onCustomerResult(boolean hasCustomer) {
        // The customer value comes from the first contact row whose name is the CUSTOMER key.
        if (hasCustomer) {
            String value = findContactValue(LoginContact.CustomerKeys.CUSTOMER);
            setBelongCustomer(value);
        } else {
            setBelongCustomer(null);
        }
    }

    @Override
    public void onCustomerCleared() {
        setBelongCustomer(null);
    }

    @Override
    public void onCrmLinkResult(String appId,String appName) {
        // This callback acts only in CRM mode, where it replaces onSaveSuccess's navigation and
        // closes the screen.
        if (jumpType.equals("type_jump_crm")) {
            if (StringUtils.isBlank(appId)) {
                ToastUtils.showResToast(this, R.string.ext_495);
            } else {
                LightAppUIHelper.goToAppUrl(this, appId, appName);
            }
            finish();
        }
    }

    @Override
    public void setTagList(List<String> list) {
        // The list is parked on the view as its tag so the CRM type dialog can read it on each
        // tap.
        crmTypeValue.setTag(list);
    }

    @Override
    public boolean isCrmMode() {
        if (jumpType.equals("type_jump_crm")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the value of the first row with the given name, or an empty string when none
     * matches.
     */
    private String findContactValue(String name) {
        for (LoginContact contact : contacts) {
            if (contact.name.equals(name)) {
                return contact.value;
            }
        }
        return "";
    }

    /**
     * Converts the card items into LoginContact rows and builds their views grouped by type; types
     * other than N, P, E, C and CA get no row and are not saved.
     */
    public void loadContactInfo(ContactInfo contactInfo) {
        ArrayList items = contactInfo.getItems();
        // Items are sorted with CompanyItemComparator before conversion, and the result is sorted
        // again so Chinese names come first; rows keep that order inside each type group.
        Collections.sort(items, new CompanyItemComparator());
        List<LoginContact> list = LoginContact.dealwith(items);
        LoginContact.sortChineseNamefirst(list);
        // Adds the empty phone row before grouping, so every card shows at least one phone field
        // to fill in.
        ensurePhoneContact(list);
        contacts = new ArrayList<>();
        addContactsOfType(list, contacts, "N");
        addContactsOfType(list, contacts, "P");
        addContactsOfType(list, contacts, "E");
        addContactsOfType(list, contacts, "C");
        addContactsOfType(list, contacts, "CA");
        // The scroll view and the enabled save button appear only once contacts is set, because
        // saveCard loops over it.
        itemsScroll.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        titleBar.setRightBtnEnable(true);
    }

    /**
     * Adds a blank "P" row with the PHONE key when no item has that key, so the user always has a
     * field for the phone that saveCard requires.
     */
    private void ensurePhoneContact(List<LoginContact> list) {
        boolean hasPhoneItem = false;
        for (LoginContact contact : list) {
            if (contact.name.equals(LoginContact.PhoneKeys.PHONE)) {
                hasPhoneItem = true;
                break;
            }
        }
        if (!hasPhoneItem) {
            LoginContact contact = new LoginContact();
            contact.type = "P";
            contact.name = LoginContact.PhoneKeys.PHONE;
            list.add(contact);
        }
    }

    /**
     * Adds a row for each item of the given type, followed by 8dp spacers. For "C" items a spacer
     * follows every third row, and a final spacer follows a partial group: 7 C rows get spacers
     * after rows 3, 6 and 7, while 6 get spacers only after rows 3 and 6. Other types never reset
     * count, so a group gets one trailing spacer, and an empty group gets none.
     */
    private void addContactsOfType(List<LoginContact> list, List<LoginContact> addToList, String type) {
        int count = 0;
        for (final LoginContact addContact : list) {
            if (addContact.type.equals(type)) {
                // The row's delete button captures addToList, so deleting it later also removes
                // the contact from contacts.
                addDynamicContactView(addContact, addToList);
                addToList.add(addContact);
                count++;
                // a spacer after every third "C" item
                if (addContact.type.equals("C") && count == 3) {
                    View view = new View(this);
                    dynamicContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CollectionHelper.dip2px(this, 8f)));
                    count = 0;
                }
            }
        }
        if (count != 0) {
            View view = new View(this);
            dynamicContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CollectionHelper.dip2px(this, 8f)));
        }
    }

    /**
     * Inflates one editable row bound to contact, so edits, relabels and deletes all act on that
     * same object.
     */
    private void addDynamicContactView(final LoginContact contact, final List<LoginContact> list) {
        final View view = LayoutInflater.from(this).inflate(R.layout.card_contact_item, dynamicContainer, false);
        view.setTag(contact);
        final EditText editText = (EditText) view.findViewById(R.ViewIds.et_value);
        final TextView textView = (TextView) view.findViewById(R.ViewIds.tv_value);
        final ImageView ivDelete = (ImageView) view.findViewById(R.ViewIds.iv_delete);
        final View tvDivider = view.findViewById(R.ViewIds.tv_divider);
        final TextView tvKey = (TextView) view.findViewById(R.ViewIds.tv_key);

        // The name row has no delete button, so the name field cannot be removed.
        if (contact.name.equals(LoginContact.NameKeys.NAME)) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
        if (contact.type.equals("CA")) {
            tvKey.getLayoutParams().width = CollectionHelper.dip2px(this, 40f);
        }
        tvKey.setVisibility(View.VISIBLE);
        tvKey.setText(contact.name);
        // Plain multi-line text is the default; phone and email rows then swap in the keyboard
        // that suits them.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setHint(String.format(getString(R.string.ext_263), contact.name));
        if (contact.type.equals("P")) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (contact.type.equals("E")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        editText.setVisibility(View.VISIBLE);
        editText.setText(contact.value);
        editText.setSingleLine(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes every edit straight back to the contact, which is how saveCard sees typed
                // values without reading the views.
                contact.value = editText.getText().toString();
            }
        });

        // Only company and phone rows can be relabelled; the picker result arrives as request code
        // 102.
        if ("C".equals(contact.type) || "P".equals(contact.type)) {
            tvDivider.setVisibility(View.VISIBLE);
            tvKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingTagView = view;
                    pendingContact = contact;
                    Intent intent = new Intent(AddExtFriendByCardActivity.this, SettingContactTagsActivity.class);
                    intent.putExtra("extra_contact_tag", tvKey.getText().toString());
                    intent.putExtra("extra_contact_mode", contact.type);
                    intent.putExtra("is_show_tag", false);
                    startActivityForResult(intent, 102);
                }
            });
        }

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicContainer.removeView(view);
                list.remove(contact);
            }
        });
        dynamicContainer.addView(view);
    }

    /**
     * Adds a free remark row; its contact is kept only as the view's tag, and collectExtraRemarks
     * reads it back at save time.
     */
    private void addExtraRemarkView(final LoginContact contact) {
        final View view = LayoutInflater.from(this).inflate(R.layout.card_contact_item, extraRemarkContainer, false);
        view.setTag(contact);
        final EditText editText = (EditText) view.findViewById(R.ViewIds.et_value);
        final TextView textView = (TextView) view.findViewById(R.ViewIds.tv_value);
        final ImageView ivDelete = (ImageView) view.findViewById(R.ViewIds.iv_delete);
        final View tvDivider = view.findViewById(R.ViewIds.tv_divider);
        final TextView tvKey = (TextView) view.findViewById(R.ViewIds.tv_key);

        ivDelete.setVisibility(View.VISIBLE);
        tvKey.setVisibility(View.VISIBLE);
        tvKey.setText(contact.name);
        editText.setVisibility(View.VISIBLE);
        editText.setText(contact.value);
        editText.setHint(String.format(getString(R.string.ext_263), contact.name));
        tvDivider.setVisibility(View.VISIBLE);
        tvKey.setText(contact.name);
        // Relabelling a remark uses request code 100 and changes only the view, because
        // collectExtraRemarks reads the label from the view.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTagView = view;
                Intent intent = new Intent(AddExtFriendByCardActivity.this, SettingContactTagsActivity.class);
                intent.putExtra("extra_contact_tag", tvKey.getText().toString());
                intent.putExtra("extra_contact_mode", "O");
                startActivityForResult(intent, 100);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraRemarkContainer.removeView(view);
                // The container is hidden again once its last remark row is deleted.
                if (extraRemarkContainer.getChildCount() == 0) {
                    extraRemarkContainer.setVisibility(View.GONE);
                }
            }
        });
        // The container is made visible before the first row is added, so a hidden container shows
        // again when a new remark arrives.
        if (extraRemarkContainer.getChildCount() == 0) {
            extraRemarkContainer.setVisibility(View.VISIBLE);
        }
        extraRemarkContainer.addView(view);
    }

    /**
     * Builds the remark contacts from the current views, trimming label and value and forcing type
     * "O" and write permission; views or tags that are null are skipped.
     */
    private List<LoginContact> collectExtraRemarks() {
        List<LoginContact> list = new ArrayList<>();
        int N = extraRemarkContainer.getChildCount();
        if (N <= 0) {
            return list;
        }

        for (int i = 0; i < N; i++) {
            View view = extraRemarkContainer.getChildAt(i);
            if (view == null) {
                continue;
            }
            LoginContact contact = (LoginContact) view.getTag();
            if (contact == null) {
                continue;
            }
            TextView textView = (TextView) view.findViewById(R.ViewIds.tv_key);
            EditText edittext = (EditText) view.findViewById(R.ViewIds.et_value);
            contact.name = textView.getText().toString().trim();
            contact.value = edittext.getText().toString().trim();
            contact.type = "O";
            contact.permission = "W";
            list.add(contact);
        }

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing, so pendingTagView keeps its previous label.
        if (resultCode != RESULT_OK) {
            return;
        }

        String tagName = null;
        switch (requestCode) {
            case 100:
                if (data != null) {
                    //其他备注
                    tagName = data.getStringExtra("extra_contact_tag");
                    // An empty label from the picker is ignored, and the row keeps its current
                    // label.
                    if (!android.text.TextUtils.isEmpty(tagName)) {
                        if (pendingTagView != null) {
                            TextView textView = (TextView) pendingTagView.findViewById(R.ViewIds.tv_key);
                            textView.setText(tagName);
                            EditText editText = (EditText) pendingTagView.findViewById(R.ViewIds.et_value);
                            String hint = ResourceUtils.getString(R.string.extfriend_input_hint) + tagName;
                            editText.setHint(hint);
                        }
                    }
                }
                break;
            case 102:
                if (data != null) {
                    tagName = data.getStringExtra("extra_contact_tag");
                    if (!android.text.TextUtils.isEmpty(tagName)) {
                        if (pendingTagView != null) {
                            TextView textView = (TextView) pendingTagView.findViewById(R.ViewIds.tv_key);
                            textView.setText(tagName);
                            EditText editText = pendingTagView.findViewById(R.ViewIds.et_value);
                            String hint = ResourceUtils.getString(R.string.extfriend_input_hint) + tagName;
                            editText.setHint(hint);
                            // Dynamic rows are saved from their contact objects, so the new label
                            // must also be written to pendingContact, not only to the view.
                            pendingContact.name = tagName;
                        }
                    }

                }
                break;
            case 1:
                if (data != null) {
                    // A returned list replaces tagList; without one, only the single string extra
                    // is kept, which may be null.
                    String tagStr = data.getStringExtra("intent_new_tags_back");
                    List<String> list = (List<String>) data.getSerializableExtra("intent_tags_list_back");
                    if (list != null){
                        tagList.clear();
                        tagList.addAll(list);
                    }else {
                        tagList.clear();
                        tagList.add(tagStr);
                    }
                    showTagText(tagList);
                }

                break;
        }
    }

    /**
     * Joins the tags with a full-width comma, for example ["A","B"] becomes "A，B"; for an empty or
     * null list only the hint is set.
     */
    private void showTagText(List<String> tagList) {
        if (tagList!=null && tagList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tagList.size(); i++) {
                builder.append(tagList.get(i));
                if (i != tagList.size() - 1){
                    builder.append("，");
                }
            }
            tagsValue.setText(builder.toString());
        }else {
            tagsValue.setHint(ResourceUtils.getString(R.string.extfriend_set_tags));
        }
    }

    /**
     * Left empty because the presenter is created in initData.
     */
    @Override
    public void setPresenter(ExtFriendPresenter presenter) {

    }

    @Override
    public void showLoading() {
        // Posted to the UI thread so the presenter may call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().showLoading(AddExtFriendByCardActivity.this, R.string.processing);
            }
        });
    }

    @Override
    public void hideLoading() {
        // Also posted to the UI thread, so a dismiss queued after a show runs in the same order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onEmptyAction() {

    }

}
