package bh;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvonex.attendance.ui.dialog.SADialogBase;
import com.yhej.yzj.R;

/**
 * Tells how an upload of clock-ins went (a message with an icon) and what approval they wait
 * for; its action button opens the approval.
 */
public class ClockOutsideApprovalDialog extends SADialogBase {

    public interface OnActionListener {
        void onAction(Context context);
    }

    private String message;
    private String approvalTip;
    private int icon = R.drawable.ic_attend_suc_big;
    private OnActionListener actionListener;
    /** The activity the dialog was opened on, which the listeners act on. */
    private final Context host;
    private TextView messageView;
    private TextView tipView;
    private ImageView iconView;

    public ClockOutsideApprovalDialog(@NonNull Context context) {
        super(context);
        this.host = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sa_dialog_clock_approval;
    }

    @Override
    public void initViews() {
        messageView = findViewById(R.id.tv_approval_message);
        tipView = findViewById(R.id.tv_approval_tip);
        iconView = findViewById(R.id.iv_approval_icon);
        findViewById(R.id.tv_approval_action).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onAction(host);
            }
        });
        findViewById(R.id.tv_approval_close).setOnClickListener(v -> dismiss());
        bind();
    }

    private void bind() {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        tipView.setText(approvalTip);
        iconView.setImageResource(icon);
    }

    public void setMessage(String message) {
        this.message = message;
        bind();
    }

    public void setApprovalTip(String approvalTip) {
        this.approvalTip = approvalTip;
        bind();
    }

    public void setIcon(int icon) {
        this.icon = icon;
        bind();
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
