/*
 * Stand-in for the licence image SDK's header, which this project can't have. JavaCPP compiles
 * com.renbevio.swid.cpp_native (DecompOptions, ImageSdk) against it into libsdkwrap.
 *
 * It reads its own plain image layout, not the real SDK's compressed one:
 *   byte 0: width, byte 1: height, then width x height grey bytes, row by row.
 * The decomp_options are accepted and left unused.
 */
#ifndef SDKINCLUDE_H
#define SDKINCLUDE_H

struct decomp_options {
    int Fast;
    int Smoothing;
    int Sharpening;
    int Magnification;
};

/*
 * Writes the photo's width and height to *width and *height, and its grey pixels to out when
 * out_length holds them all (out may be NULL). Returns the number of pixels, or -1 when input
 * does not hold the layout above.
 */
static inline int decompress(const unsigned char *input, int input_length, unsigned char *out,
                             int out_length, int *width, int *height,
                             const struct decomp_options *options) {
    (void) options;
    if (input == 0 || input_length < 2 || input_length != 2 + input[0] * input[1]) {
        return -1;
    }
    int pixels = input[0] * input[1];
    *width = input[0];
    *height = input[1];
    if (out != 0 && out_length >= pixels) {
        for (int i = 0; i < pixels; i++) {
            out[i] = input[2 + i];
        }
    }
    return pixels;
}

#endif
