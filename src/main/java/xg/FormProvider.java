package xg;

import com.galvonex.attendance.provider.EventBus;
import com.galvonex.attendance.provider.SAttendLocationProvider;

/**
 * Clock-in form state of one attendance screen; wraps the screen's location provider.
 */
public class FormProvider extends EventBus {

    private SAttendLocationProvider locationProvider;

    public FormProvider(SAttendLocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    /** Drops the wrapped location provider once the screen is gone. */
    public void release() {
        locationProvider = null;
    }
}
