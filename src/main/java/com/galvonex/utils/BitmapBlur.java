/*
 * Makes a blurred, shrunken copy of a bitmap. blur limits the radius to (0, 25]. For radii up to 6
 * it runs the RenderScript blur intrinsic on a copy scaled to 1/11 per side. Larger radii go to
 * stackBlur, which does the same shrink and then a two-pass stack blur in plain Java. Both paths
 * return the small copy, so a 1080×1920 input comes back as 98×174.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {
    public static Bitmap blur(Context context, Bitmap originBitmap, float radius) {
        if(originBitmap == null)
            return null;

        Bitmap outBitmap;
        // ScriptIntrinsicBlur.setRadius rejects values outside (0, 25], so any such radius becomes
        // the strongest allowed blur instead of failing.
        if(radius <= 0 || radius > 25)
            radius = 25;

        // stackBlur gets the full-size original because it shrinks the image itself.
        if(radius <= 6) {
            int width = originBitmap.getWidth();
            int height = originBitmap.getHeight();
            // Sides under 11 pixels are kept at 1, since createScaledBitmap throws for a zero size.
            int scaleWidth = Math.max(1, width / 11);
            int scaleHeight = Math.max(1, height / 11);

            outBitmap = Bitmap.createScaledBitmap(originBitmap, scaleWidth, scaleHeight, false);

            RenderScript rs = RenderScript.create(context);
            // out has the same type as the input allocation, so the intrinsic can write a
            // same-size result, which copyTo then writes back over the small bitmap.
            Allocation overlayAlloc = Allocation.createFromBitmap(rs, outBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation out = Allocation.createTyped(rs, overlayAlloc.getType());

            ScriptIntrinsicBlur blurInst = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurInst.setRadius(radius);
            blurInst.setInput(overlayAlloc);
            blurInst.forEach(out);

            out.copyTo(outBitmap);

            rs.destroy();
        } else {
            outBitmap = stackBlur(originBitmap, radius);
        }

        return outBitmap;
    }

    // Stack blur on a copy scaled down to 1/11; the alpha channel is kept.
    public static Bitmap stackBlur(Bitmap sampleBitmap, float radius) {
        int width = sampleBitmap.getWidth();
        int height = sampleBitmap.getHeight();
        int scaleWidth = Math.max(1, width / 11);
        int scaleHeight = Math.max(1, height / 11);
        sampleBitmap = Bitmap.createScaledBitmap(sampleBitmap, scaleWidth, scaleHeight, false);
        Bitmap bitmap = sampleBitmap;

        // Fractions are dropped, so 7.9 blurs as 7; below 1 the method returns null.
        int radiusInt = (int) radius;
        if (radiusInt < 1) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int wm = w - 1;
        int hm = h - 1;
        // Window width: r pixels on each side plus the centre, e.g. 15 for r = 7.
        int div = radiusInt + radiusInt + 1;
        int pixels[] = new int[w * h];
        int pointer;
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int r[] = new int[w * h];
        int g[] = new int[w * h];
        int b[] = new int[w * h];

        int rsum, gsum, bsum, imansval;

        int[] vmin = new int[Math.max(w, h)];
        // divsum is (r + 1)², the total of the triangular weights r + 1 - |i| across the window;
        // for r = 7 the weights 1..8..1 add up to 64. dv maps each possible weighted sum, at most
        // 255 × divsum, to sum / divsum, so each channel average is a table lookup.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int dv[] = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }

        // Ring buffer holding the RGB of the div pixels in the current window; stackpointer marks
        // the centre slot.
        int[][] stack = new int[div][3];
        int stackpointer;
        int stackstart;
        int[] stackFor;

        int p;
        int ssr;
        int ssg;
        int ssb;
        int hi1 = radiusInt + 1;
        int routsum, goutsum, boutsum;
        // outsum holds the centre and left-hand pixels, insum the right-hand ones. Moving the
        // window one step lowers every left weight by one (sum -= outsum) and raises every right
        // weight by one (sum += insum), so each pixel costs the same whatever the radius.
        int rinsum, ginsum, binsum;

        // Horizontal pass: rows are blurred into the separate r, g and b arrays, so pixels still
        // holds the source while rows are read; the vertical pass reads these arrays and takes
        // only alpha from pixels.
        for (int y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;

            // Indices past either edge are clamped, so edge pixels repeat to fill the window.
            for (int i = -radiusInt; i <= radiusInt; i++) {
                p = pixels[Math.min(wm, Math.max(i, 0)) + y * w];
                stackFor = stack[i + radiusInt];

                stackFor[0] = (p & 0xff0000) >> 16;
                stackFor[1] = (p & 0x00ff00) >> 8;
                stackFor[2] = (p & 0x0000ff);

                imansval = hi1 - Math.abs(i);
                rsum += stackFor[0] * imansval;
                gsum += stackFor[1] * imansval;
                bsum += stackFor[2] * imansval;
                if (i > 0) {
                    rinsum += stackFor[0];
                    ginsum += stackFor[1];
                    binsum += stackFor[2];
                } else {
                    routsum += stackFor[0];
                    goutsum += stackFor[1];
                    boutsum += stackFor[2];
                }
            }
            stackpointer = radiusInt;

            for (int x = 0; x < w; x++) {
                ssr = (dv[rsum]);
                ssg = (dv[gsum]);
                ssb = (dv[bsum]);

                r[x + y * w] = ssr;
                g[x + y * w] = ssg;
                b[x + y * w] = ssb;
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                // Adding div keeps the index non-negative and points at the oldest slot, e.g. r =
                // 7 and stackpointer = 7 give slot 0; that pixel leaves the window and its slot is
                // overwritten by the incoming one.
                stackstart = stackpointer - radiusInt + div;
                stackFor = stack[stackstart % div];

                routsum -= stackFor[0];
                goutsum -= stackFor[1];
                boutsum -= stackFor[2];

                // The incoming column, x + r + 1 clamped to the last column, is the same for every
                // row, so it is computed once on the first row.
                if (y == 0) {
                    vmin[x] = Math.min(x + radiusInt + 1, wm);
                }
                p = pixels[y * w + vmin[x]];

                stackFor[0] = (p & 0xff0000) >> 16;
                stackFor[1] = (p & 0x00ff00) >> 8;
                stackFor[2] = (p & 0x0000ff);

                rinsum += stackFor[0];
                ginsum += stackFor[1];
                binsum += stackFor[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                // The new centre slot's pixel moves from the right-hand sums to the left-hand
                // sums.
                stackpointer = (stackpointer + 1) % div;
                stackFor = stack[(stackpointer) % div];

                routsum += stackFor[0];
                goutsum += stackFor[1];
                boutsum += stackFor[2];

                rinsum -= stackFor[0];
                ginsum -= stackFor[1];
                binsum -= stackFor[2];
            }
        }

        for (int x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;

            pointer = -radiusInt * w;

            for (int i = -radiusInt; i <= radiusInt; i++) {
                p = Math.max(0, pointer) + x;

                stackFor = stack[i + radiusInt];
                stackFor[0] = r[p];
                stackFor[1] = g[p];
                stackFor[2] = b[p];

                imansval = hi1 - Math.abs(i);

                rsum += r[p] * imansval;
                gsum += g[p] * imansval;
                bsum += b[p] * imansval;

                if (i > 0) {
                    rinsum += stackFor[0];
                    ginsum += stackFor[1];
                    binsum += stackFor[2];
                } else {
                    routsum += stackFor[0];
                    goutsum += stackFor[1];
                    boutsum += stackFor[2];
                }

                // pointer stops at the last row, so an image shorter than the window repeats its
                // bottom row.
                if (i < hm) {
                    pointer += w;
                }
            }
            stackpointer = radiusInt;

            for (int y = 0; y < h; y++) {
                pixels[x + y * w] = (pixels[x + y * w] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | (dv[bsum]);

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackstart = stackpointer - radiusInt + div;
                stackFor = stack[stackstart % div];

                routsum -= stackFor[0];
                goutsum -= stackFor[1];
                boutsum -= stackFor[2];

                if (x == 0) {
                    // Stored as a row offset (row × w), clamped to the last row, and reused by
                    // later columns.
                    vmin[y] = Math.min(y + hi1, hm) * w;
                }
                p = x + vmin[y];

                stackFor[0] = r[p];
                stackFor[1] = g[p];
                stackFor[2] = b[p];

                rinsum += stackFor[0];
                ginsum += stackFor[1];
                binsum += stackFor[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % div;
                stackFor = stack[(stackpointer) % div];

                routsum += stackFor[0];
                goutsum += stackFor[1];
                boutsum += stackFor[2];

                rinsum -= stackFor[0];
                ginsum -= stackFor[1];
                binsum -= stackFor[2];
            }
        }


        sampleBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return sampleBitmap;
    }
}
