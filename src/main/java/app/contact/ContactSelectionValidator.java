/*
 * Checks a contact selection against minimum and maximum head counts. When a limit is broken it
 * shows a one-button dialog with the limit filled into the message and returns true. Each check
 * returns false without a dialog when the limit is zero or negative, so a non-positive count means
 * no limit. The checks differ in what they count: the selection alone, the selection plus a
 * disabled count passed as text, or the selection plus an earlier history list.
 */
package app.contact;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.dialog.DialogUtils;

import res.StringResources;

import java.util.List;

/**
 * 联系人选择验证工具
 **/
public class ContactSelectionValidator {

    // 单例模式
    private static ContactSelectionValidator instance;

    private ContactSelectionValidator() {
    }

    public static ContactSelectionValidator getInstance() {
        if (instance == null) {
            synchronized (ContactSelectionValidator.class) {
                instance = new ContactSelectionValidator();
            }
        }
        return instance;
    }

    /**
     * @return 是否显示弹窗
     */
    public boolean showMinSelectedWarning(Context context, int minCount, List<PersonDetail> selectedPersons) {
        if (minCount <= 0 || selectedPersons == null || selectedPersons.isEmpty()) {
            return false;
        }
        // Warns when fewer people are picked than required: minCount 3 with 2 selected shows the
        // dialog. An empty or null selection never warns.
        if (minCount > selectedPersons.size()) {
            DialogUtils.showDialog(context, "",
                    context.getString(StringResources.contact_min_selected_warning, minCount),
                    context.getString(StringResources.btn_dialog_ok), null);
            return true;
        }
        return false;

    }

    /**
     * @return 是否显示弹窗
     */
    public boolean showMaxSelectedWarning(Context context, int maxCount, List<PersonDetail> selectedPersons) {
        if (maxCount <= 0 || selectedPersons == null || selectedPersons.isEmpty()) {
            return false;
        }
        // Warns once the maximum is reached, not only when it is exceeded: maxCount 5 with 5
        // selected shows the dialog and returns true.
        if (maxCount <= selectedPersons.size()) {
            DialogUtils.showDialog(context, "",
                    context.getString(StringResources.contact_max_selected_warning, maxCount),
                    context.getString(StringResources.btn_dialog_ok), null);
            return true;
        }
        return false;
    }

    // 判断最大选择限制
    public boolean checkSelectionLimit(Context context, int maxCount, List<PersonDetail> selectedPersons, String disabledValue) {
        if (maxCount <= 0) {
            return false;
        }
        // Unlike the other checks, a null selection is not rejected here; it skips these tests and
        // still reaches the disabled-count test below.
        if (selectedPersons != null) {
            if (maxCount < selectedPersons.size()) {
                // 判断已选了多少人, 若超则提示
                DialogUtils.showDialog(context, "",
                        context.getString(StringResources.contact_max_selected_warning, maxCount),
                        context.getString(StringResources.btn_dialog_ok), null);
                return true;
            } else {
                // 判断已选加已禁用的总共多少人, 若超则提示
                if (!TextUtils.isEmpty(disabledValue)) {
                    // disabledValue must be a decimal integer string; anything else makes
                    // Integer.parseInt throw NumberFormatException out of this method.
                    Integer disabledValueInt = Integer.parseInt(disabledValue);
                    // Example: maxCount 10, 8 selected and disabledValue "3" gives 11 > 10, so the
                    // dialog shows.
                    if (maxCount < selectedPersons.size() + disabledValueInt) {
                        DialogUtils.showDialog(context, "",
                                context.getString(StringResources.contact_max_selected_warning, maxCount),
                                context.getString(StringResources.btn_dialog_ok), null);
                        return true;
                    }
                }
            }
        }
        // 最大禁用限制
        if (!TextUtils.isEmpty(disabledValue) && maxCount < Integer.valueOf(Integer.parseInt(disabledValue))) {
            // This dialog shows when the disabled count alone exceeds maxCount, which also applies
            // when the selection is null.
            DialogUtils.showDialog(context, "",
                    context.getString(StringResources.contact_max_selected_warning, maxCount),
                    context.getString(StringResources.btn_dialog_ok), null);
            return true;
        }
        return false;
    }

    /**
     * 如果整个流程中已经选了几个人，并且加上已选中的控件的件数，超过了限制人数则提示限制
     *
     * @param maxCount 最大选择人数
     * @param selectedPersons 已选的人数
     * @return 是否显示弹窗
     */
    public boolean checkTotalSelection(Context context, int maxCount, List<PersonDetail> selectedPersons, List<PersonDetail> historyList) {
        if (maxCount <= 0 || selectedPersons == null || selectedPersons.isEmpty() || historyList == null) {
            return false;
        }

        // Example: maxCount 5 with 2 selected and 4 in historyList gives 6 > 5, so the dialog
        // shows; a total of exactly 5 passes. An empty selection returns false even if the history
        // alone exceeds the limit.
        if (maxCount < selectedPersons.size() + historyList.size()) {
            DialogUtils.showDialog(context, "",
                    context.getString(StringResources.contact_max_selected_warning, maxCount),
                    context.getString(StringResources.btn_dialog_ok), null);
            return true;
        }
        return false;
    }
}
