package time;

import com.galvonex.euterpelib.XtCodec;

/**
 * Reads facts from the header of a chat voice (.xt) file.
 */
public final class ServerClock {

    private ServerClock() {
    }

    /** The sample rate type of the voice file: 1 for 8 kHz, otherwise 16 kHz. */
    public static int readSampleRateType(String xtPath) {
        return XtCodec.readSampleRateType(xtPath);
    }
}
