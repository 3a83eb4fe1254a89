/*
 * Turns a compressed licence photo into an Android Bitmap using two native calls. The first learns
 * the pixel count and size, and the second fills a grey buffer. That buffer is then expanded to
 * opaque ARGB pixels in top-down order.
 */
package co.za.fenvinor.zardc.wisdk.imagehelper;

import android.graphics.Bitmap;

import com.renbevio.swid.cpp_native.DecompOptions;
import com.renbevio.swid.cpp_native.ImageSdk;

public class GetPhoto {
    /**
     * Decompresses a licence photo through the image SDK into an ARGB Bitmap. Rows run top-down
     * when isTopDown is true, else bottom-up. Throws IllegalArgumentException for data that is
     * not a photo.
     */
    public Bitmap getPhoto(String packageName, byte[] rawImage, Boolean isTopDown) {
        int[] width = new int[1];
        int[] height = new int[1];
        // The first call reads the size, and loads the SDK that DecompOptions needs.
        int size = ImageSdk.decompress(rawImage, rawImage.length, null, 0, width, height, null);
        if (size <= 0) {
            throw new IllegalArgumentException("Not a photo");
        }
        byte[] grey = new byte[size];
        ImageSdk.decompress(rawImage, rawImage.length, grey, size, width, height, new DecompOptions());

        int[] pixels = new int[size];
        for (int row = 0; row < height[0]; row++) {
            // Bottom-up data is read from the end: with a height of 16, output row 0 takes stored
            // row 15, and output row 15 takes stored row 0.
            int storedRow = isTopDown ? row : height[0] - 1 - row;
            for (int column = 0; column < width[0]; column++) {
                int level = grey[storedRow * width[0] + column] & 0xff;
                // The grey level is copied into red, green and blue with full alpha, so level 0x80
                // becomes 0xff808080.
                pixels[row * width[0] + column] = 0xff000000 | level << 16 | level << 8 | level;
            }
        }
        return Bitmap.createBitmap(pixels, width[0], height[0], Bitmap.Config.ARGB_8888);
    }
}
