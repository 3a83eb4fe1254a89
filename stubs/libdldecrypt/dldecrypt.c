/*
 * Stand-in for libdldecrypt, the native licence decoder behind
 * co.za.fenvinor.zardc.deserialize.Decode, which this project can't have. It reads its own plain
 * layout of the 720 bytes, with no encryption:
 *
 *   seven ASCII text fields, each ended by the byte 0xE0: surname, initials, gender, ID number,
 *     licence certificate number, valid-until date, birth date
 *   one byte IsTopDown
 *   two bytes photo length, big-endian
 *   the photo bytes (in the layout of stubs/imagesdk/sdkinclude.h)
 *   zeros up to byte 720
 *
 * Decode returns null when the bytes don't hold that layout. It leaves DrivingLicense null when
 * the certificate number is empty, and always sets Photo, with an empty ImageData when there is
 * no photo.
 */
#include <jni.h>
#include <stdio.h>

#define PAYLOAD_LENGTH 720
#define FIELD_END 0xE0
#define CARD_CLASS "co/za/fenvinor/zardc/dlcard/DrivingLicenseCard"

enum { SURNAME, INITIALS, GENDER, ID_NUMBER, CERTIFICATE_NUMBER, VALID_UNTIL, BIRTH_DATE, FIELDS };

static jfieldID field(JNIEnv *env, jobject target, const char *name, const char *signature) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, target), name, signature);
}

static void set_text(JNIEnv *env, jobject target, const char *name, const char *text) {
    (*env)->SetObjectField(env, target, field(env, target, name, "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, text));
}

/* Creates the card's part DrivingLicenseCard$<name> and sets the card's field <name> to it. */
static jobject new_part(JNIEnv *env, jobject card, const char *name) {
    char class_name[96];
    char signature[100];
    snprintf(class_name, sizeof class_name, CARD_CLASS "$%s", name);
    snprintf(signature, sizeof signature, "L%s;", class_name);
    jobject part = (*env)->AllocObject(env, (*env)->FindClass(env, class_name));
    (*env)->SetObjectField(env, card, field(env, card, name, signature), part);
    return part;
}

JNIEXPORT jobject JNICALL Java_co_za_fenvinor_zardc_deserialize_Decode(JNIEnv *env, jclass caller,
                                                                        jbyteArray barcode) {
    unsigned char data[PAYLOAD_LENGTH];
    const char *text[FIELDS];
    if (barcode == NULL || (*env)->GetArrayLength(env, barcode) != PAYLOAD_LENGTH) {
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, barcode, 0, PAYLOAD_LENGTH, (jbyte *) data);

    /* Each field's end marker becomes its string's NUL. */
    int position = 0;
    for (int index = 0; index < FIELDS; index++, position++) {
        text[index] = (const char *) data + position;
        for (; position < PAYLOAD_LENGTH && data[position] != FIELD_END; position++) {
            if (data[position] < 0x20 || data[position] > 0x7E) {
                return NULL;
            }
        }
        if (position == PAYLOAD_LENGTH) {
            return NULL;
        }
        data[position] = '\0';
    }
    if (position + 3 > PAYLOAD_LENGTH) {
        return NULL;
    }
    int is_top_down = data[position];
    int photo_length = data[position + 1] << 8 | data[position + 2];
    position += 3;
    if (photo_length > PAYLOAD_LENGTH - position) {
        return NULL;
    }
    for (int index = position + photo_length; index < PAYLOAD_LENGTH; index++) {
        if (data[index] != 0) {
            return NULL;
        }
    }

    jobject card = (*env)->AllocObject(env, (*env)->FindClass(env, CARD_CLASS));
    jobject person = new_part(env, card, "Person");
    set_text(env, person, "Surname", text[SURNAME]);
    set_text(env, person, "Initials", text[INITIALS]);
    set_text(env, person, "Gender", text[GENDER]);
    set_text(env, person, "BirthDate", text[BIRTH_DATE]);
    set_text(env, new_part(env, card, "IdentityDocument"), "Number", text[ID_NUMBER]);
    set_text(env, new_part(env, card, "Card"), "DateValidUntil", text[VALID_UNTIL]);
    if (text[CERTIFICATE_NUMBER][0] != '\0') {
        set_text(env, new_part(env, card, "DrivingLicense"), "CertificateNumber",
                 text[CERTIFICATE_NUMBER]);
    }

    jobject photo = new_part(env, card, "Photo");
    jbyteArray image = (*env)->NewByteArray(env, photo_length);
    (*env)->SetByteArrayRegion(env, image, 0, photo_length, (jbyte *) data + position);
    (*env)->SetObjectField(env, photo, field(env, photo, "ImageData", "[B"), image);
    (*env)->SetIntField(env, photo, field(env, photo, "IsTopDown", "I"), is_top_down);
    return card;
}
