package qrcore;

/**
 * Extra options a caller may hand to a QRDecoder together with the image data.
 */
public class DecodeParams {
}
