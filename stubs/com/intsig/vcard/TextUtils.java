// A stand-in for com.intsig.vcard.TextUtils (IntSig CamCard SDK's string helper), which is not served.
package com.intsig.vcard;

/**
 * String helpers of the card SDK.
 */
public class TextUtils {

    /** True for null or a text of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
