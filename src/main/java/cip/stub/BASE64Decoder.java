package cip.stub;

public class BASE64Decoder {

    /**
     * @param base64String
     *            text to be decode to bytes
     * @return decoded bytes
     */
    public byte[] decodeBuffer(String base64String) {
        // MIME decoding skips line breaks and other characters outside the alphabet.
        return base64String == null ? null : java.util.Base64.getMimeDecoder().decode(base64String);
    }
}
