package meetingutil;

import android.text.TextUtils;

import com.galvonex.meeting.common.init.MeetingDelegateHelper;

import java.util.ArrayList;
import java.util.List;

import banner.BannerTip;
import db.BackgroundTasks;
import meetingbanner.IMeetingBanner;

/**
 * Builds the meeting banner from the tips of the banner delegates and posts it on the bus.
 */
public final class MeetingBannerManager {

    private static final MeetingBannerManager INSTANCE = new MeetingBannerManager();

    private MeetingBannerManager() {
    }

    public static MeetingBannerManager getInstance() {
        return INSTANCE;
    }

    /** Collects the tips off the main thread (cached ones stand in for empty answers). */
    public void refreshBanner() {
        BackgroundTasks.execute(() -> {
            List<String> texts = new ArrayList<>();
            for (BannerTip tip : MeetingDelegateHelper.INSTANCE.collectBannerTips(true)) {
                texts.add(tip.getText());
            }
            final String description = TextUtils.join("\n", texts);
            BackgroundTasks.post(new IMeetingBanner() {
                @Override
                public String getDescription() {
                    return description;
                }
            });
        });
    }
}
