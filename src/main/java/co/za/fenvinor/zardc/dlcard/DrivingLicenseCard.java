/*
 * Holds the decoded licence as plain public fields grouped into nested classes for the holder, ID
 * document, licence certificate, card expiry and photo. It has no behaviour and no checks. Dates
 * stay as text, and callers read the fields directly, testing DrivingLicense for null first.
 */
package co.za.fenvinor.zardc.dlcard;

/**
 * A driving licence card as the native decoder (libdldecrypt) fills it from the barcode.
 */
public class DrivingLicenseCard {
    public Person Person;
    public IdentityDocument IdentityDocument;
    /** Null when the card holds no licence certificate number. */
    public DrivingLicense DrivingLicense;
    public Card Card;
    public Photo Photo;

    public static class Person {
        public String Initials;
        public String Surname;
        public String Gender;
        public String BirthDate;
    }

    public static class IdentityDocument {
        public String Number;
    }

    public static class DrivingLicense {
        public String CertificateNumber;
    }

    public static class Card {
        public String DateValidUntil;
    }

    public static class Photo {
        /** The photo in the image SDK's format; empty when the card holds none. */
        public byte[] ImageData;
        /** 1 when the photo's rows run top-down. */
        public int IsTopDown;
    }
}
