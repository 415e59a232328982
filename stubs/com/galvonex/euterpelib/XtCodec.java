// Stand-in for the euterpe voice codec (native library, no registry serves it) that turns the chat's
// .xt voice files into PCM and reads their header. No codec is installed: decoding fails and the
// sample rate type is the default (0, 16 kHz), so voice recognition reports no result.
package com.galvonex.euterpelib;

public final class XtCodec {

    private XtCodec() {
    }

    /** Decodes dir/srcFile into dir/dstFile; false: not decoded. */
    public static boolean decodeToPcm(String dir, String srcFile, String dstFile) {
        return false;
    }

    /** 1: 8 kHz, otherwise 16 kHz. */
    public static int readSampleRateType(String xtPath) {
        return 0;
    }
}
