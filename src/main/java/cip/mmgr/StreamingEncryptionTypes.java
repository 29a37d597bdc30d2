package cip.mmgr;

/**
 * Whether a media stream is encrypted; encryptionValue is the value the media service uses.
 */
public final class StreamingEncryptionTypes {

    public static final StreamingEncryptionTypes NON_ENCRYPTED_MEDIA = new StreamingEncryptionTypes(0);
    public static final StreamingEncryptionTypes ENCRYPTED_MEDIA = new StreamingEncryptionTypes(1);

    public final int encryptionValue;

    private StreamingEncryptionTypes(int encryptionValue) {
        this.encryptionValue = encryptionValue;
    }
}
