package events;

import com.galvonex.face.data.wrapper.FaceEnrollWrapper;

/**
 * Posted when the user enrolled a face, with the enrollment result.
 */
public class FaceEnrollEvent {
    public final FaceEnrollWrapper wrapper;

    public FaceEnrollEvent(FaceEnrollWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
