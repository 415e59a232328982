package lbs;

import com.galvonex.location.data.YZJLocation;

/**
 * The app side of the location module: keeps the location type the user chose and receives the
 * module's log lines, results and errors.
 */
public interface LocationHost {

    void selectLocationType(int selctLocationType);

    /**
     * The location type in use (1 = GPS first, 2 = network first, 3 = third-party SDK).
     */
    int getLocationType();

    void log(String tag);

    void logLocationResult(int selectType, String from, boolean isLocation, YZJLocation location, int errorCode,
                           String errorInfo);

    void logLocationError(int locationSDK, int errorCode);

    void saveLocationType(int type);
}
