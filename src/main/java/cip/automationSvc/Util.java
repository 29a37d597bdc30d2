package cip.automationSvc;

/**
 * This class provides some utility methods
 */
public class Util {

    public static final String TAB = "\t";

    /**
     * This function will take not more than maxLength characters of
     * the passed String and decide on the number of tabs needed to
     * have the tabulated form
     */
    public static String formatStringByLength(String input, int maxLength) {

        //getting the length of the string
        int lengthOfString = input.length();


        //if the length is lesser that maxLength of the String
        if (lengthOfString < maxLength) {
            // At least one tab is always added. For example, length 10 and maxLength 31 give (21 /
            // 8) + 1 = 3 tabs.
            int noOfTabsNeeded = ((maxLength - lengthOfString) / 8) + 1; //8 is the number of chars for which a tab gives a field length of 1
            for (int i = 0; i < noOfTabsNeeded; i++) {
                input = input + TAB;
            }
        } else { //has to be truncated
            // Strings of exactly maxLength are also truncated, to maxLength characters followed by
            // one tab.
            input = input.substring(0, maxLength) + TAB;
        }
        return input;
    }


    /**
     * Returns a string with size = maxLength and for the trimmeddlength of the string
     * is lesser and appends spaces so that information printed in a tabulated form
     */
    public static String formatStringByLengthSpaces(String input, int maxLength) {
        //getting the length of the string
        int lengthOfString = input.length();

        //if the length is lesser that maxLength of the String
        if (lengthOfString < maxLength) {
            // Both branches yield exactly maxLength characters. For example, "abc" with 6 gives
            // "abc   ".
            int noOfSpacesNeeded = maxLength - lengthOfString;
            for (int i = 0; i < noOfSpacesNeeded; i++) {
                input = input + " ";
            }
        } else { //has to be truncated
            // No trailing separator is added here, unlike formatStringByLength.
            input = input.substring(0, maxLength);
        }
        return input;
    }


    /**
     * method to check if the string passed is null or contains only blanks
     * then return "-"
     */
    public static String markIfStringIsBlank(String input) {
        // Whitespace-only input also maps to the placeholder. Non-blank input is returned
        // untrimmed.
        if ((input == null) || (input.trim().equals(""))) {
            return PackageConstants.PLACE_HOLDER;
        }
        return input;
    }


}
