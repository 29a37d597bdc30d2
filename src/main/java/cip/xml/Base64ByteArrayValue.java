package cip.xml;

import java.util.Base64;

/**
 * Byte array nodes written in base64; line breaks and other white space are ignored.
 */
public final class Base64ByteArrayValue
{
    private Base64ByteArrayValue()
    {
    }

    /**
     * A child element holding base64 data; read with XmlElement.getByteArrayElement.
     */
    public static final class ElementFactory extends XmlValueFactory
    {
        private final int min;
        private final int max;

        /**
         * @param min          The least number of decoded bytes.
         * @param max          The most number of decoded bytes.
         * @param defaultValue The value of a missing node, or null for none.
         */
        public ElementFactory(String name, boolean required, int min, int max, byte[] defaultValue)
        {
            super(name, false, required, defaultValue);
            this.min = min;
            this.max = max;
        }

        Object toValue(String text)
        {
            byte[] data = Base64.getMimeDecoder().decode(text.trim());
            if (data.length < min || data.length > max) {
                throw new IllegalArgumentException(data.length + " bytes not in " + min + ".." + max);
            }
            return data;
        }
    }
}
