/*
 * Bridges to the native library "dldecrypt", which turns raw barcode bytes into a
 * DrivingLicenseCard. It also renders that card's photo bytes into a Bitmap through GetPhoto.
 */
package co.za.fenvinor.zardc;

import android.graphics.Bitmap;

import co.za.fenvinor.zardc.dlcard.DrivingLicenseCard;
import co.za.fenvinor.zardc.wisdk.imagehelper.GetPhoto;

public class deserialize {
    static {
        // Runs once, when the class is first used, so the native Decode is bound before any call
        // to it.
        System.loadLibrary("dldecrypt");
    }
    public static native DrivingLicenseCard Decode(byte[] barcode);
    /**
     * Returns null when the photo has no bytes or when rendering throws. card.Photo and ImageData
     * are read outside the try, so a null there throws to the caller.
     */
    public static Bitmap DecodeImage(String packageName, DrivingLicenseCard card)
    {
        if (card.Photo.ImageData.length > 0) {
            try {
                return CreateImage(packageName, card.Photo.ImageData, card.Photo.IsTopDown);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    private static Bitmap CreateImage(String packageName, byte[] rawImage, int isTopDown)
    {
        // Boxed Boolean, auto-unboxed when passed to getPhoto.
        Boolean isTopDownFlag = false;

        // An IsTopDown value of 1 passes true to the helper. Every other value passes false.
        if (isTopDown == 1)
            isTopDownFlag = true;

        GetPhoto getPhoto = new GetPhoto();
        return getPhoto.getPhoto(packageName, rawImage, isTopDownFlag);
    }
}
