package cip.xml;

/**
 * Byte array nodes written as hexadecimal digits, two per byte; white space between the digits
 * is ignored.
 */
public final class HexByteArrayValue
{
    private HexByteArrayValue()
    {
    }

    /**
     * A child element holding hexadecimal data; read with XmlElement.getByteArrayElement.
     */
    public static final class ElementFactory extends XmlValueFactory
    {
        private final int min;
        private final int max;
        private final boolean truncate;

        /**
         * @param min          The least number of bytes.
         * @param max          The most number of bytes.
         * @param defaultValue The value of a missing node, or null for none.
         * @param truncate     true keeps the first <i>max</i> bytes of longer data; false
         *                     refuses longer data.
         */
        public ElementFactory(String name, boolean required, int min, int max, byte[] defaultValue,
                              boolean truncate)
        {
            super(name, false, required, defaultValue);
            this.min = min;
            this.max = max;
            this.truncate = truncate;
        }

        Object toValue(String text)
        {
            StringBuffer digits = new StringBuffer(text.length());
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (!Character.isWhitespace(c)) {
                    digits.append(c);
                }
            }
            if (digits.length() % 2 != 0) {
                throw new IllegalArgumentException("odd number of digits");
            }
            int length = digits.length() / 2;
            if (length > max && truncate) {
                length = max;
            }
            if (length < min || length > max) {
                throw new IllegalArgumentException(length + " bytes not in " + min + ".." + max);
            }
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                int high = Character.digit(digits.charAt(2 * i), 16);
                int low = Character.digit(digits.charAt(2 * i + 1), 16);
                if (high < 0 || low < 0) {
                    throw new IllegalArgumentException("not a hexadecimal digit");
                }
                data[i] = (byte)((high << 4) | low);
            }
            return data;
        }
    }
}
