package bh;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvonex.attendance.ui.dialog.SADialogBase;
import com.yhej.yzj.R;

/**
 * Tells that a clock-in went through: type 0 an inner and 1 an outside clock-in that the rules
 * count as invalid, 2 one saved on the device while offline. Its buttons open the records or do
 * the action of the type (apply for an invalid one, upload an offline one).
 */
public class ClockSuccessDialog extends SADialogBase {

    public interface ClockSuccessListener {
        void onViewRecordClick(Context context);

        void onActionClick(Context context);
    }

    private String detail;
    private int clockType;
    private ClockSuccessListener listener;
    /** The activity the dialog was opened on, which the listeners act on. */
    private final Context host;
    private TextView detailView;
    private TextView actionView;

    public ClockSuccessDialog(@NonNull Context context) {
        super(context);
        this.host = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sa_dialog_clock_success;
    }

    @Override
    public void initViews() {
        detailView = findViewById(R.id.tv_clock_detail);
        actionView = findViewById(R.id.tv_clock_action);
        ((ImageView) findViewById(R.id.iv_clock_icon)).setImageResource(R.drawable.ic_attend_suc_big);
        findViewById(R.id.tv_clock_record).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onViewRecordClick(host);
            }
        });
        actionView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onActionClick(host);
            }
        });
        findViewById(R.id.tv_clock_close).setOnClickListener(v -> dismiss());
        bind();
    }

    private void bind() {
        if (detailView == null) {
            return;
        }
        detailView.setText(detail);
        actionView.setText(clockType == 2 ? R.string.sa_upload_offline_record : R.string.sa_apply_for_invalid_clock);
    }

    public void setDetail(String detail) {
        this.detail = detail;
        bind();
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
        bind();
    }

    public void setListener(ClockSuccessListener listener) {
        this.listener = listener;
    }
}
