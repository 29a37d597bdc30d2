package cip.g3.r2d;

/**
 * Keeps track of the location of the 'cursor' into the currently committed 
 * TextField and which characters are associated with the first and last box positions.
 */
public class TextPositionRef
{
    /**
     * startIndex is the first visible character of the committed value, and only this class moves
     * it.
     */
    private int startIndex = 0;  
    /**
     * Integer.MAX_VALUE means no end has been measured yet. getSelectedText clamps it to the text
     * length, and showRightIcon stays false until detNumCharsToFitInBox sets a real index.
     */
    private int endIndex = Integer.MAX_VALUE;
    /**
     * cursorPosition is a character index into the committed value, from 0 up to its length.
     * Callers may write it directly, and startIndex and endIndex are not adjusted when they do.
     */
    public  int cursorPosition = 0;   
    public static final int OP_INSERT_CHAR   = 0;
    public static final int OP_DELETE_CHAR   = 1;
    public static final int OP_BACKSPACE     = 2;
    public static final int OP_MOVE_FORWARD  = 3;
    public static final int OP_MOVE_BACKWARD = 4;

    public static final char NO_CHARACTER = (char)0;

    public static int MAX_CHARACTERS_NUMERIC = 32;  //Maximum number of characters allowed for a numeric field, *always* use these constants.
    public static int MAX_CHARACTERS_NUMERIC_EDIT_DIAL = 24;  //Maximum number of characters allowed for an edit dial field.
    public static int MAX_CHARACTERS_URL = 256;    //Maximum number of characters allowed for a url field  

    /**
     * These values are passed to detNumCharsToFitInBox to choose which edge of the visible window
     * stays put while the other edge is recomputed.
     */
    public static final int START_POS_FIXED = 0; // Indicates whether the cursor is before(0) or after(1) the
    public static final int END_POS_FIXED   = 1; // fixed character.
    private ScrollableDisplayIF display;
    
    /**
     * Constructor initializes members.
     */
    public TextPositionRef(ScrollableDisplayIF wdif)
    {
        this.display = wdif;
    }

    /**
     * Moves the index into the display string in the specified direction.
     * @param dir  The direction to move into the string.
     */
    public void moveIndexPosition(int dir)
    {
        // Values other than the five OP_ constants match no case and change nothing.
        switch(dir) {
            case OP_INSERT_CHAR:
                //If the cursor is at the end of the text, increase the start index.
                //This is only used during actual insertion of a new character.
                if (cursorPosition == endIndex) {
                    // Inserting at the right edge shifts the whole window one character right. The
                    // start is then recomputed backward from the end, so the new character stays
                    // visible.
                    cursorPosition++;
                    startIndex++;
                    endIndex ++;
                    detNumCharsToFitInBox(END_POS_FIXED);
                }
                else {
                    //If the cursor is not at the end of the text, just show the new character.
                    cursorPosition++;
                    // Inside the window the start stays fixed and only the end is recomputed,
                    // because the insert may push characters off the right edge.
                    detNumCharsToFitInBox(START_POS_FIXED);
                }
                break;
            case OP_DELETE_CHAR:
                // if the cursor is at the end of the text, don't do anything.
                if (cursorPosition == endIndex) {
                    break;
                }
                // if the arrow is pointing right, keep the cursor at its current position.
                if (showRightIcon()) {
                    detNumCharsToFitInBox(START_POS_FIXED);
                }
                // if the arrow is pointing left, move the cursor over one postion so the character 
                // will get removed since it is a postdeletion and it is not changing the length of
                // the string.
                else if (showLeftIcon()) {
                    decrStartIndex();
                    decrEndIndex();
                    detNumCharsToFitInBox(END_POS_FIXED); 
                }
                // if neither arrow is pointing, then the entire string fits in the text field, but
                // we need to recalculate based on how many characters will fit into the text field
                else {
                    detNumCharsToFitInBox(START_POS_FIXED);
                }
                break;
            case OP_BACKSPACE:
                // because this is a predeletion and is changing the length of the string, we need
                // to move the cursor back one spot before it removes the character.
                if (cursorPosition > 0) {
                    cursorPosition--;
                }
                // if the arrow is pointing right, keep the cursor at its current position.
                if (showRightIcon()) {
                    detNumCharsToFitInBox(END_POS_FIXED);
                }
                // if the arrow is pointing left, decrease the start index to keep the cursor at its
                // current position.
                else if (showLeftIcon()) {
                    decrStartIndex();
                    decrEndIndex();
                    detNumCharsToFitInBox(END_POS_FIXED); 
                }
                // if neither arrow is pointing, then the entire string fits in the text field, but
                // we need to recalculate based on how many characters will fit into the text field
                else {
                    detNumCharsToFitInBox(START_POS_FIXED);
                }
                break;
            case OP_MOVE_FORWARD:
                // if the cursor is at the last character in the text field, increase the start and end
                // index, since the arrow is pointing right meaning there are more characters after the
                // ones that we can currently display. The recalculated the number of characters that
                // can fit into the text field with the start position fixed.
                if (cursorPosition == endIndex) {
                    incrStartIndex();
                    incrEndIndex();
                    // incrStartIndex and incrEndIndex stop at the text length, and the cursor
                    // never passes it, so at the very end the window and the cursor both stop.
                    if (cursorPosition != display.getCommittedValue().length()) {
                        cursorPosition++;
                    }
                    detNumCharsToFitInBox(START_POS_FIXED);
                }
                // otherwise just increase the cursor position by one spot, 
                // keeping the startIndex and endIndex at the same values.
                else {
                    if (cursorPosition != display.getCommittedValue().length()) {
                        cursorPosition++;
                    }
                }
                break;
            case OP_MOVE_BACKWARD:
                // if the cursor is at the first character in the text field, decrease the start and end
                // index, since the arrow is pointing left meaning there are more characters before the
                // ones that we can currently display. The recalculated the number of characters that
                // can fit into the text field with the start position fixed.
                if (cursorPosition == startIndex) {
                    decrStartIndex();
                    decrEndIndex();
                    // The index helpers stop at 0, so at the beginning the window and the cursor
                    // both stay where they are.
                    if (cursorPosition != 0) {
                        cursorPosition--;
                    }
                    detNumCharsToFitInBox(START_POS_FIXED);
                }
                // otherwise just decrease the cursor position by one spot, 
                // keeping the startIndex and endIndex at the same values.
                else {
                    if (cursorPosition != 0) {
                        cursorPosition--;
                    }
                }
                break;
        }
    }
    
    /**
     * Determines how many characters are shown in the text field with a given startIndex position
     * or the end index positin fixed.
     */
    public void detNumCharsToFitInBox(int startEndPos) {
        int widthPixels=0;
        // Measuring needs an alpha field and a widget. Otherwise the indexes are left as they are.
        if(this.display.useAlpha()&&this.display.getWidget()!=null ) {
            //Don't do anything for an empty string.
            if (getCursorText().equals("")) {
                return;
            }
            // extent is used as one pixel width per character, so extent[k] is the width of
            // character k.
            byte[]	extent	=this.display.getWidget().getExtentEx(getCursorText());
            // this loop gets the total width of the string
            for(int i=0;i<extent.length;i++) {
                widthPixels=widthPixels+extent[i];
            }
            //if the width of the string is greater than the width of the box, we need
            //to see if any of it fits in the text field, so we need to start to calculate
            //from the position that is not changing(either the start index or the end index).
            if(widthPixels>=this.display.getWidget().getRect().getWidth()) {
                int pixLen=0;
                int k=0;
                // if the start position is fixed, we need to find the end index that will
                // represent the last character that can fit into the text field.
                if (startEndPos == START_POS_FIXED) {
                    // For example, take a 50 pixel box, eight 10 pixel characters, startIndex 0
                    // and the cursor at 6. The walk adds characters 6, 5, 4 and 3 (40 pixels) and
                    // stops at k = 2 because 50 is not below 50, so startIndex becomes 3 and
                    // endIndex becomes 6.
                    k = Math.min(cursorPosition, extent.length - 1);
                    //walks k back from the cursor towards the start index while the characters fit
                    while (k >= startIndex && (pixLen+extent[k]) < this.display.getWidget().getRect().getWidth()) {
                        pixLen = pixLen+extent[k];
                        k--;
                    }
                    // if every character from the cursor back to the start index fits, the
                    // start index stays the same and the end index is extended forward.
                    if (k == startIndex - 1) {
                        // if the next character is the end of the string, the start index and 
                        // cursor position stay the same but the endindex gets set to the current cursor position.
                        if (cursorPosition+1 >= getCursorText().length()) {
                            endIndex = cursorPosition;
                        }
                        // otherwise there are more characters after the cursor position, so we keep 
                        // adding in pixel lengths of each character after the cursor position 
                        // until we reach a character that doesn't fit.
                        else {
                            k = cursorPosition+1;
                            while (k < getCursorText().length() && (pixLen+extent[k]) < this.display.getWidget().getRect().getWidth()) {
                                pixLen = pixLen+extent[k];
                                k++;
                            }
                            // because we need the last character that will fit into the text field,
                            // the end index is set to one before k.
                            endIndex = k-1;
                        }
                    }
                    // otherwise not all characters fit from the start index, so the start index
                    // moves forward and the end index is the cursor position.
                    else {
                        startIndex = k+1;
                        endIndex = cursorPosition;
                    }
                }
                // if the end position is fixed, we need to find the start index that will
                // represent the first character that can fit into the text field.
                else if (startEndPos == END_POS_FIXED) {
                    //walks k forward from the cursor towards the end index while the characters fit
                    k = cursorPosition;
                    // This mirrors the start-fixed case. It counts forward from the cursor to
                    // endIndex, then, if all of that fits, extends backward from the cursor.
                    while (k <= endIndex && k < extent.length && (pixLen+extent[k]) < this.display.getWidget().getRect().getWidth()) {
                        pixLen = pixLen+extent[k];
                        k++;
                    }
                    // if every character from the cursor up to the end index (or the end of the
                    // text) fits, the end index stays the same and the start index is moved backward.
                    if (k == endIndex+1 || k == extent.length) {
                        // With the cursor at 1, only character 0 lies before it, so the start goes
                        // to 0 without measuring it.
                        if (cursorPosition == 1) {
                            startIndex = cursorPosition-1;
                        }
                        // otherwise there are more characters before the cursor position, so we keep 
                        // adding in pixel lengths of each character before the cursor position
                        // until we reach a character that doesn't fit.
                        else {
                            k = cursorPosition-1;
                            // pixLen already holds the forward run, so the backward walk fills
                            // only the space that is left.
                            while (k >= 0 && (pixLen+extent[k]) < this.display.getWidget().getRect().getWidth()) {
                                pixLen = pixLen+extent[k];
                                k--;
                            }
                            // since k went one past the first character that fits,
                            // the start index is set to one after k.
                            startIndex = k+1;
                        }
                    }
                    // otherwise some characters will fit in the text field from the cursor position, 
                    // so change the start and end indexes.
                    else {
                        startIndex = cursorPosition;
                        endIndex = k-1;
                    }
                }
                // if the cursor position is at zero and the end index is zero, then reset
                // the indexes since this is the case of an empty string.
                if (cursorPosition == 0 && endIndex == 0) {
                    // resetIndexes also puts endIndex back to Integer.MAX_VALUE, so the next
                    // measurement starts from an unbounded window.
                    resetIndexes();
                }
            }
        }
    }


    /**
     * Returns the cursor and the window to the start of the text, with no measured end.
     */
    public void resetIndexes()
    {
        startIndex = 0;
        cursorPosition = 0;
        endIndex = Integer.MAX_VALUE;

    }

    /**
     * Increments the starting index within the display string.
     */
    void incrStartIndex()
    {
        // Each of the four index helpers keeps its index within 0 and the committed value's
        // length.
        if (startIndex != display.getCommittedValue().length()) {
            startIndex++;
        }
    }

    /**
     * Decrements the starting index within the display string.
     */
    void decrStartIndex()
    {
        if (startIndex != 0) {
            startIndex--;
        }
    }

    /**
     * Increments the ending index within the display string.
     */
    void incrEndIndex()
    {
        if (endIndex != display.getCommittedValue().length()) {
            endIndex++;
        }
    }

    /**
     * Decrements the ending index within the display string.
     */
    void decrEndIndex()
    {
        if (endIndex != 0) {
            endIndex--;
        }
    }

    /**
     * Checks to see if it appropriate to display the left side icon.
     * @return boolean indicating whether the left icon should be displayed (true)
     * or not (false.
     */
    public boolean showLeftIcon()
    {
        if (startIndex > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if it appropriate to display the right side icon.
     * @return boolean indicating whether the right icon should be displayed (true)
     * or not (false.
     */
    public boolean showRightIcon()
    {
        // Here endIndex is treated as the last visible character, so the right arrow shows while
        // any character lies past it.
        if (endIndex < getCursorText().length() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Helper method to obtain a string composed of the dispText with the cursor embedded.
     * @return String of dispText with the cursor embedded.
     */
    private String getCursorText()
    {
        // The parts before and after the cursor are joined with nothing between them, so the
        // result always equals the whole committed value. The cursor only picks the split point.
        String start = "";
        if (cursorPosition > 0) {
            start = display.getCommittedValue().substring(0, cursorPosition);
        }
        String end = "";
        if (display.getCommittedValue().length() > 0) {
            end = display.getCommittedValue().substring(cursorPosition, display.getCommittedValue().length());
        }
        return new StringBuffer().append(start).append(end).toString();
    }

    /**
     * Obtains the text which should be visible in the TextField.
     */
    public String getSelectedText()
    {
        return getSelectedText(true);
    }
    
    public String getSelectedText(boolean useBuffer)
    {
        return getSelectedText(useBuffer, false);
    }

    /**
     * Obtains the text which should be visible in the TextField with character that
     * represents the current cursor position.
     * @param cursorChar the character inserted at the cursor position of the selected text.
     * @return String that represents the currently visable text.
     */
    public String getSelectedText(char cursorChar)
    {
        return getSelectedText(true, false, cursorChar);
    }

    /**
     * Obtains the text which should be visible in the TextField.
     * @param isPIN when true, the text is masked with one '*' per committed character.
     */
    public String getSelectedText(boolean useBuffer, boolean isPIN)
    {
        // PIN mode returns one '*' per committed character and ignores the cursor and the window;
        // "1234" gives "****".
        if (isPIN) {
            String pinText = new String();
            for (int i=0;i<display.getCommittedValue().length();i++) {
                pinText = new StringBuffer().append(pinText).append("*").toString();
            }
            return pinText;
        }
        return getSelectedText(useBuffer,isPIN,NO_CHARACTER);
    }

    /**
     * Obtains the text which should be visible in the TextField.
     * @return String that represents the currently visible text.
     */
    public String getSelectedText(boolean useBuffer, boolean isPIN, char cursorChar)
    {
        if (isPIN) {
            String pinText = new String();
            for (int i=0;i<display.getCommittedValue().length();i++) {
                pinText = new StringBuffer().append(pinText).append("*").toString();
            }
            return pinText;
        }

        String start = "";
        if (cursorPosition > 0) {
            // The visible part before the cursor starts at startIndex. Nothing is taken when the
            // cursor is at 0.
            start = display.getCommittedValue().substring(((startIndex > 0) ? startIndex : 0) , cursorPosition);
        }
        String cursor = "";
        // NO_CHARACTER means no cursor glyph is inserted between the two parts.
        if (cursorChar != NO_CHARACTER) {
            cursor = new StringBuffer().append(cursorChar).append("").toString();
        }
        String end = "";

        if (display.getCommittedValue().length() > 0) {
            // endIndex is the last visible character, so one past it is the bound, clamped to the
            // text length, so the Integer.MAX_VALUE default shows everything after the cursor.
            end = display.getCommittedValue().substring( cursorPosition, (endIndex < display.getCommittedValue().length()) ? endIndex + 1 : display.getCommittedValue().length());
        }
		return new StringBuffer().append(start).append(cursor).append(end).toString();
    }
}
