package cip.stub;

public class BASE64Decoder {

    /**
     * @param base64String
     *            text to be decode to bytes
     * @return decoded bytes
     */
    public byte[] decodeBuffer(String base64String) {
        // Returns null for every input, including null and empty strings.
        return null;
    }
}
