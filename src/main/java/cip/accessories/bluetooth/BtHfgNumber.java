package cip.accessories.bluetooth;

/**
 * A phone number as the audio gateway stack takes it: the number type (129 unknown, 145
 * international) and the digits, ending with a 0 character.
 */
public class BtHfgNumber {

    public final int type;
    public final char[] number;

    public BtHfgNumber(int type, String number) {
        this.type = type;
        String digits = number == null ? "" : number;
        this.number = new char[digits.length() + 1];
        digits.getChars(0, digits.length(), this.number, 0);
    }

    /** Returns the digits without the ending 0. */
    public String getNumber() {
        int length = 0;
        while (length < number.length && number[length] != 0) {
            length++;
        }
        return new String(number, 0, length);
    }

    public String toString() {
        return "BtHfgNumber[" + type + "," + getNumber() + "]";
    }
}
