/*
 * Drives DecoderService through its bound IDecoder interface with hand-built 720-byte payloads and
 * checks the Bundle it returns. The tests cover the holder fields and their keys, and a null
 * result for a wrong length, a null input or an undecodable one. They also check that empty
 * initials and certificate are left out, that text details survive an unreadable photo, and that
 * photo row order follows IsTopDown.
 */
package com.pelvazo.android.sadl_decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.pelvazo.android.sadl_decoder.ipc.IDecoder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecoderServiceTest {
    /**
     * Side of the square test photo; with 16 rows, the level step of 17 puts the last row at 15 *
     * 17 = 255.
     */
    private static final int PHOTO_SIZE = 16;

    /**
     * The service is set up and bound with an empty intent, and every call goes through the
     * generated IDecoder stub, as a client's would.
     */
    private final IDecoder decoder = IDecoder.Stub.asInterface(
            Robolectric.setupService(DecoderService.class).onBind(new Intent()));

    /** A payload in the layout of stubs/libdldecrypt: the text fields, IsTopDown, the photo. */
    private static byte[] payload(String initials, String certificate, int isTopDown, byte[] photo) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each field is written as ASCII followed by a 0xE0 separator, in the order surname,
        // initials, gender, ID number, certificate, expiry and birth date; the assertions below
        // show which slot feeds which key.
        for (String field : new String[] {"SMITH", initials, "M", "8001015009087", certificate,
                "2029-05-31", "1980-01-01"}) {
            out.writeBytes(field.getBytes(StandardCharsets.US_ASCII));
            out.write(0xE0);
        }
        // After the text come one IsTopDown byte and the photo length as two bytes, high byte
        // first; write keeps only the low 8 bits, so the 258-byte test photo gives 0x01, 0x02.
        out.write(isTopDown);
        out.write(photo.length >> 8);
        out.write(photo.length);
        out.writeBytes(photo);
        // Zero-pads, or cuts, to the 720 bytes the service expects; 719 is rejected below.
        return Arrays.copyOf(out.toByteArray(), 720);
    }

    @Test
    public void decodesHolderDetailsWithoutPhoto() throws Exception {
        // An empty photo writes the length as 0, 0, so no photo key is expected.
        Bundle result = decoder.decodeZaDl(payload("JA", "40210000ABCD", 1, new byte[0]));

        assertEquals("JA SMITH", result.getString(DecoderService.K_NAME));
        assertEquals("8001015009087", result.getString(DecoderService.K_ID_NUMBER));
        assertEquals("M", result.getString(DecoderService.K_GENDER));
        assertEquals("Drivers License ZA", result.getString(DecoderService.K_ID_TYPE));
        assertEquals("40210000ABCD", result.getString(DecoderService.K_DOCUMENT_NUMBER));
        assertEquals("2029-05-31", result.getString(DecoderService.K_DRIVERS_LICENSE_EXPIRY));
        assertEquals("1980-01-01", result.getString(DecoderService.K_DATE_OF_BIRTH));
        assertFalse(result.containsKey(DecoderService.K_PHOTO_JPG));
    }

    @Test
    public void rejectsWrongLengthAndUnreadablePayloads() throws Exception {
        // 719 bytes fail on length and null is rejected, while 720 zero bytes have the right
        // length but still can't be decoded.
        assertNull(decoder.decodeZaDl(new byte[719]));
        assertNull(decoder.decodeZaDl(null));
        assertNull(decoder.decodeZaDl(new byte[720]));
    }

    @Test
    public void leavesOutEmptyInitialsAndCertificate() throws Exception {
        Bundle result = decoder.decodeZaDl(payload("", "", 1, new byte[0]));

        // With empty initials, the name is the surname alone with no leading space, and an empty
        // certificate leaves the document-number key out instead of storing an empty string.
        assertEquals("SMITH", result.getString(DecoderService.K_NAME));
        assertFalse(result.containsKey(DecoderService.K_DOCUMENT_NUMBER));
    }

    @Test
    public void unreadablePhotoStillGivesDetails() throws Exception {
        // Three bytes that the image SDK can't decompress; the text fields must still come back,
        // so a bad photo doesn't fail the whole call.
        Bundle result = decoder.decodeZaDl(payload("JA", "40210000ABCD", 1, new byte[] {2, 2, 0}));

        assertEquals("JA SMITH", result.getString(DecoderService.K_NAME));
        assertFalse(result.containsKey(DecoderService.K_PHOTO_JPG));
    }

    @Test
    public void photoRowsFollowIsTopDown() throws Exception {
        Bitmap topDown = decodePhoto(1);
        assertEquals(PHOTO_SIZE, topDown.getWidth());
        assertEquals(PHOTO_SIZE, topDown.getHeight());
        // Top-down, pixel (0,0) comes from the first, black row; the threshold allows for JPEG
        // loss.
        assertTrue(Color.red(topDown.getPixel(0, 0)) < 64);

        // Bottom-up, pixel (0,0) comes from the last row, level 255, so it reads near white.
        assertTrue(Color.red(decodePhoto(0).getPixel(0, 0)) > 192);
    }

    /** photo_jpg of a photo whose rows run from black (the first) to white (the last). */
    private Bitmap decodePhoto(int isTopDown) throws Exception {
        byte[] photo = new byte[2 + PHOTO_SIZE * PHOTO_SIZE];
        // The test photo is two size bytes, both 16, followed by 256 grey bytes, one per pixel,
        // row by row.
        photo[0] = PHOTO_SIZE;
        photo[1] = PHOTO_SIZE;
        for (int pixel = 0; pixel < PHOTO_SIZE * PHOTO_SIZE; pixel++) {
            // pixel / 16 is the row index, so row r has level r * 17: row 0 is 0 and row 15 is
            // 255.
            photo[2 + pixel] = (byte) (pixel / PHOTO_SIZE * 17);
        }
        // The service returns the photo JPEG-encoded, so it is decoded back to a Bitmap before
        // pixels can be read.
        byte[] jpeg = decoder.decodeZaDl(payload("JA", "40210000ABCD", isTopDown, photo))
                .getByteArray(DecoderService.K_PHOTO_JPG);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
