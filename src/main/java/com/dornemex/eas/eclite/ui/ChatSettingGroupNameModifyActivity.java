/*
 * Edits either a group name or the user's nickname in a group, chosen by the "biz" extra. In
 * group-name mode, non-blank text is returned to the caller in the "groupname" result extra. In
 * nickname mode, the text is prefixed with the user's name and "-", then sent to the server. On
 * success it is stored through GroupNicknameStore and the screen finishes with RESULT_OK. onCreate
 * assigns bizType before calling initTitleBar, and setupTitleBar branches on it.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response.ResponseCallback;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.FlagChecks;
import com.galvonex.utils.dialog.DialogUtils;

import db.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊修改名称与设置界面
 */
public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity {

    EditText nameEditor;
    private View clearButton;
    private TextView nicknamePrefixView;
    /**
     * Set only in nickname mode, to the current user's name followed by "-"; otherwise null.
     */
    private String nicknamePrefix;
    private String groupId;
    private String bizType;

    /**
     * The blank check uses trimmed text, but the untrimmed text is returned, so "  Team " comes
     * back with its spaces.
     */
    private void saveGroupName() {

        if (StringUtils.isBlank(nameEditor.getText().toString().trim())) {
            DialogUtils.showAlert(this, null, getString(R.string.ext_524),
                    getString(R.string.sure), null);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("groupname", nameEditor.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Trimmed input is prefixed only when it is non-empty, so empty input is sent as an empty
     * nickname with no prefix. With name N and input "abc", the server receives "N-abc".
     */
    private void saveNickname() {
        final String nickname = nameEditor.getText().toString().trim();
        String nicknameValue = nickname;
        if(nicknameValue==null){
            nicknameValue="";
        }
        if(!TextUtils.isEmpty(nicknameValue)){
            nicknameValue=nicknamePrefix+nicknameValue;
        }
        final String savedNickname = nicknameValue;
        JSONObject json = new JSONObject();
        // A JSON failure is only printed, and the request is still sent.
        try {
            json.put("groupId", groupId);
            json.put("nickName", nicknameValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetManager.getInstance().sendRequest(
                new JSONRequest("xuntong/ecLite/convers/group/updateNickName.action", json.toString(), new ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String o) {
                        // The person id is derived from groupId the same way as in onCreate, so
                        // the stored value and the later lookup use the same key.
                        String personId = Me.get().getPersonIdOrExtId(FlagChecks.endsWithRequiredSuffix(groupId));
                        // Stores the prefixed value, which matches what the server received.
                        GroupNicknameStore.upsert(null,groupId, personId,savedNickname);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onFailure(NetworkException error) {
                        // Shows the server's error message and keeps the screen open, so the user
                        // can retry.
                        Toast.makeText(ChatSettingGroupNameModifyActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
        );
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied on every finish, including after a save.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // The title and the save action both branch on bizType, and any value other than
        // "nickname", null included, means group-name mode.
        if("nickname".equals(bizType)){
            titleBar.setTopTitle(R.string.group_nickname_list_title);
        }else {
            titleBar.setTopTitle(R.string.ext_522);
        }
        titleBar.setRightBtnText(getString(R.string.ext_523));

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if("nickname".equals(bizType)){
                    saveNickname();
                }else {
                    saveGroupName();
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting_groupname_editor_activity);
        Bundle paramsBundle = getIntent().getExtras();
        // Only group-name mode uses this extra; nickname mode overwrites groupName below.
        String groupName = paramsBundle.getString("groupname");
        bizType = paramsBundle.getString("biz");
        initTitleBar(this);
        nameEditor = (EditText) findViewById(R.id.group_name_editor);

        if("nickname".equals(bizType)){
            groupId = paramsBundle.getString("groupId");
            nicknamePrefix=Me.get().getMe().name+"-";
            String personId = Me.get().getPersonIdOrExtId(FlagChecks.endsWithRequiredSuffix(groupId));
             // Stored nicknames include the prefix, and replace removes every occurrence of it, so
             // "N-abc" shows as "abc". With no stored nickname, the editor receives null.
             groupName = GroupNicknameStore.getNicknameByGroupIdPersonId(groupId,personId);
            if(groupName!=null) {
                groupName = groupName.replace(nicknamePrefix, "");
            }
            nameEditor.setText(groupName);
        }else {
            nameEditor.setText(groupName);
        }

        // 让输入框获取焦点，显示光标，同时弹出输入法
        nameEditor.postDelayed(new Runnable() {
            // Puts the caret at the end of the text and requests the keyboard only if focus was
            // obtained.
            @Override
            public void run() {
                String inputStr = nameEditor.getText().toString();
                nameEditor.setSelection(inputStr.length());
                if (nameEditor.requestFocus()) {
                    InputMethodManager localInputMethodManager = (InputMethodManager) ChatSettingGroupNameModifyActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    localInputMethodManager.showSoftInput(nameEditor,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);

        // The editor text is set before this listener is registered, and clearButton is looked up
        // right after it. Moving setText after this line would run onTextChanged while clearButton
        // is still null.
        nameEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String inputStr = nameEditor.getText().toString();
                if (inputStr != null && inputStr.length() > 0) {
                    // 输入的字符大于0，显示清除按钮
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // 没有输入或输入的字符为0，隐藏清除按钮
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton = findViewById(R.id.search_header_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires onTextChanged, which hides the button again.
                clearButton.setVisibility(View.GONE);
                nameEditor.setText("");
            }
        });
        //设置群昵称的前缀
        nicknamePrefixView = findViewById(R.id.tv_nickname_prefix);
        // The prefix label is filled only in nickname mode; otherwise it keeps its layout default.
        if("nickname".equals(bizType)){
            nicknamePrefixView.setText(nicknamePrefix);
        }



    }
}
