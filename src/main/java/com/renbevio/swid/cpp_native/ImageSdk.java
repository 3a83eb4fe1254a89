/*
 * Exposes the image SDK's native decompressor to Java through JavaCPP; the static block loads the
 * native library when the class first initialises.
 */
package com.renbevio.swid.cpp_native;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Platform;

@Platform(include="sdkinclude.h", library="sdkwrap")
public class ImageSdk {
    static { Loader.load(); }

    /**
     * Decompresses a photo into grey pixels, one byte each, in the order its rows are stored.
     * Writes its width and height to width[0] and height[0], and the pixels to out when outLength
     * holds them all. out may be null to read the size alone, and options null for the defaults.
     * Returns the number of pixels, or -1 when input is not a photo.
     */
    public static native int decompress(@Cast("const unsigned char*") byte[] input, int inputLength,
            @Cast("unsigned char*") byte[] out, int outLength, int[] width, int[] height,
            DecompOptions options);
}
