/*
 * TextField keeps its text, max size, constraints and editability in a TextFieldData and changes
 * them in two steps. A public mutator first checks its arguments on the caller's thread, then
 * calls a *_sync method on theTextFieldProxy. The anonymous listener from createListeners receives
 * that call and runs the matching *Impl method, which writes the data and calls itemDataChanged.
 * insert and delete build the whole new string and go through setString, so their result is
 * checked again against the constraints and maxSize. createProxies wraps theTextFieldListener, so
 * createListeners must run before it.
 */
package javax.microedition.lcdui;

import cip.midp.lcdui.ITextFieldListener;
import cip.midp.lcdui.TextFieldData;
import cip.midp.lcdui.TextFieldDisplay;
import cip.midp.midletsuite.FinalizeObject;

/**
 * An editable text item of a Form. The state lives in TextFieldData and is drawn by
 * TextFieldDisplay. Like TextBox, the public mutators check their arguments on the caller's
 * thread and post the change through theTextFieldProxy; the private *Impl methods apply it.
 */
public class TextField extends Item
{
    public static final int ANY = 0;
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;
    public static final int PHONENUMBER = 3;
    public static final int URL = 4;
    public static final int DECIMAL = 5;

    /**
     * The modifier flags all lie above bit 15, so they never overlap the constraint setting that
     * CONSTRAINT_MASK selects from the low 16 bits.
     */
    public static final int PASSWORD = 0x10000;
    public static final int UNEDITABLE = 0x20000;
    public static final int SENSITIVE = 0x40000;
    public static final int NON_PREDICTIVE = 0x80000;
    public static final int INITIAL_CAPS_WORD = 0x100000;
    public static final int INITIAL_CAPS_SENTENCE = 0x200000;

    /** Selects the constraint setting (ANY ... DECIMAL) from a constraints value. */
    public static final int CONSTRAINT_MASK = 0xFFFF;

    /**
     * Every bit a valid constraints value may have: the constraint settings 0 to 7 and the
     * modifier flags. A value with other bits is rejected.
     */
    static final int CONSTRAINT_VALIDATION_MASK = 0x7 | PASSWORD | UNEDITABLE | SENSITIVE
        | NON_PREDICTIVE | INITIAL_CAPS_WORD | INITIAL_CAPS_SENTENCE;

    private ITextFieldListener.Proxy theTextFieldProxy;
    private ITextFieldListener theTextFieldListener;

    /**
     * @throws IllegalArgumentException if maxSize is not positive, the constraints are invalid,
     * or the text does not fit them
     */
    public TextField(String label, String text, int maxSize, int constraints)
    {
        // Zero and negative sizes are rejected before any data object exists, so TextFieldData
        // always holds a maxSize of at least 1.
        if (maxSize <= 0)
        {
            throw new IllegalArgumentException("Invalid maxSize");
        }
        // The bitwise AND drops every bit outside the mask, so the value must be unchanged. For
        // example, NUMERIC|PASSWORD (0x10002) passes, while 0x8 becomes 0 and is rejected.
        if ((constraints & CONSTRAINT_VALIDATION_MASK) != constraints)
        {
            throw new IllegalArgumentException("Invalid constraints");
        }
        text = checkText(text, constraints, maxSize);
        itemData = new TextFieldData(label, text, maxSize, constraints, this);
        // Editability follows only the UNEDITABLE bit, and setConstraintsImpl derives it again
        // whenever the constraints change.
        data().isEditable = (constraints & UNEDITABLE) == 0;
        initialize();
    }

    private TextFieldData data()
    {
        return (TextFieldData) itemData;
    }

    /**
     * Null text becomes ""; other text must fit the constraints and maxSize.
     */
    private static String checkText(String text, int constraints, int maxSize)
    {
        if (text == null)
        {
            return "";
        }
        // Constraint validation runs before the length check, so text that breaks both rules
        // reports the constraints error.
        if (!TextFieldDisplay.validateText(text, constraints, true))
        {
            throw new IllegalArgumentException("Invalid text for given constraints text=" + text
                + " constraints=" + constraints);
        }
        if (text.length() > maxSize)
        {
            throw new IllegalArgumentException("Text length exceeds max size");
        }
        return text;
    }

    public String getString()
    {
        return data().text;
    }

    public void setString(String text)
    {
        // The text is checked against the current constraints and maxSize here, and setStringImpl
        // then stores it without checking it again.
        theTextFieldProxy.setString_sync(checkText(text, data().constraints, data().maxSize));
    }

    private void setStringImpl(String text)
    {
        data().text = text;
        itemDataChanged();
    }

    /**
     * A null array throws NullPointerException at chars.length. The text is copied from index 0,
     * and the return value is its length.
     */
    public int getChars(char[] chars)
    {
        String text = data().text;
        if (chars.length < text.length())
        {
            throw new ArrayIndexOutOfBoundsException("Character array is too small");
        }
        text.getChars(0, text.length(), chars, 0);
        return text.length();
    }

    public void setChars(char[] chars, int offset, int length)
    {
        // A null array clears the field, because setString turns null into "".
        if (chars == null)
        {
            setString(null);
            return;
        }
        // The check compares chars.length - offset with length instead of adding offset and
        // length, so the sum can't overflow. For example, offset 2 and length 5 on a 6-char array
        // gives 4 < 5, which throws.
        if (offset < 0 || length < 0 || (chars.length - offset) < length)
        {
            throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
        }
        setString(new String(chars, offset, length));
    }

    /**
     * The position is clamped to the text: 0 or less prepends, past the end appends.
     */
    public void insert(String src, int position)
    {
        String text = data().text;
        // For the text "abc", position 10 clamps to 3 and appends, and position -1 clamps to 0 and
        // prepends.
        int pos = Math.max(0, Math.min(position, text.length()));
        // If the combined text breaks the constraints or exceeds maxSize, setString throws
        // IllegalArgumentException and the text stays as it was.
        setString(text.substring(0, pos) + src + text.substring(pos));
    }

    public void insert(char[] chars, int offset, int length, int position)
    {
        if (offset < 0 || length < 0 || (chars.length - offset) < length)
        {
            throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
        }
        insert(new String(chars, offset, length), position);
    }

    public void delete(int offset, int length)
    {
        String text = data().text;
        // For "hello", offset 3 with length 2 passes (5 - 3 = 2) and leaves "hel", while length 3
        // throws.
        if (offset < 0 || length < 0 || (text.length() - offset) < length)
        {
            throw new StringIndexOutOfBoundsException("Invalid length or offset");
        }
        setString(text.substring(0, offset) + text.substring(offset + length));
    }

    public int getMaxSize()
    {
        return data().maxSize;
    }

    /**
     * Text longer than the new size is truncated.
     */
    public int setMaxSize(int maxSize)
    {
        if (maxSize <= 0)
        {
            throw new IllegalArgumentException("Size must be greater than zero");
        }
        String text = data().text;
        // Only text longer than the new size is checked, and only its kept prefix is validated.
        // For example, "12345" with maxSize 3 validates "123".
        if (text.length() > maxSize
            && !TextFieldDisplay.validateText(text.substring(0, maxSize), data().constraints, true))
        {
            throw new IllegalArgumentException("contents after truncation would be illegal for the current input constraints");
        }
        theTextFieldProxy.setMaxSize_sync(maxSize);
        return maxSize;
    }

    private void setMaxSizeImpl(int maxSize)
    {
        // This truncation matches the prefix that setMaxSize already validated.
        if (maxSize < data().text.length())
        {
            data().text = data().text.substring(0, maxSize);
        }
        data().maxSize = maxSize;
        itemDataChanged();
    }

    /**
     * The caret is always at the end of the text.
     */
    public int getCaretPosition()
    {
        return data().text.length();
    }

    public int size()
    {
        return data().text.length();
    }

    public void setConstraints(int constraints)
    {
        if ((constraints & CONSTRAINT_VALIDATION_MASK) != constraints)
        {
            throw new IllegalArgumentException("Invalid constraints");
        }
        // Existing text is not checked here; setConstraintsImpl clears it if it no longer fits.
        theTextFieldProxy.setConstraints_sync(constraints);
    }

    /**
     * Text that does not fit the new constraints is cleared.
     */
    private void setConstraintsImpl(int constraints)
    {
        TextFieldData d = data();
        // The new constraints are stored before the text is validated against them, and the input
        // mode is reset only after that.
        d.constraints = constraints;
        d.isEditable = (constraints & UNEDITABLE) == 0;
        if (!TextFieldDisplay.validateText(d.text, constraints, true))
        {
            d.text = "";
        }
        d.setInputModeForConstraints(constraints);
        itemDataChanged();
    }

    public int getConstraints()
    {
        return data().constraints;
    }

    public void setInitialInputMode(String characterSubset)
    {
        theTextFieldProxy.setInitialInputMode_sync(characterSubset);
    }

    /**
     * A mode the field does not support, or a digit mode on a field that is not numeric (or the
     * reverse), is ignored, as in TextBox.
     */
    private void setInitialInputModeImpl(String characterSubset)
    {
        TextFieldData d = data();
        // A null, unsupported or uneditable case returns before itemDataChanged, so nothing is
        // refreshed.
        if (characterSubset == null || !d.isSupportedInputMode(characterSubset) || !d.isEditable)
        {
            return;
        }
        // A supported mode applies on an ANY field. NUMERIC, PHONENUMBER and DECIMAL accept only
        // digit modes. EMAILADDR and URL fall to the default branch and accept only non-digit
        // modes.
        switch (d.constraints & CONSTRAINT_MASK)
        {
        case ANY:
            d.setInputMode(characterSubset);
            break;
        case PHONENUMBER:
        case NUMERIC:
        case DECIMAL:
            if (d.isInputModeDigit(characterSubset))
            {
                d.setInputMode(characterSubset);
            }
            break;
        default:
            if (!d.isInputModeDigit(characterSubset))
            {
                d.setInputMode(characterSubset);
            }
        }
        // This runs even when the switch set no mode, for example a non-digit mode on a NUMERIC
        // field.
        itemDataChanged();
    }

    void createListeners()
    {
        super.createListeners();
        theTextFieldListener = new ITextFieldListener()
        {
            public void delete_sync(int offset, int length)
            {
                // The splice has no bounds or constraint check, and substring throws
                // StringIndexOutOfBoundsException for a range outside the text.
                setStringImpl(data().text.substring(0, offset) + data().text.substring(offset + length));
            }

            public void insert_sync(String text, int position)
            {
                String old = data().text;
                // Same clamping as the public insert: an out-of-range position prepends or
                // appends.
                int pos = Math.max(0, Math.min(position, old.length()));
                setStringImpl(old.substring(0, pos) + text + old.substring(pos));
            }

            public void setString_sync(String text)
            {
                setStringImpl(text);
            }

            public void setMaxSize_sync(int maxSize)
            {
                setMaxSizeImpl(maxSize);
            }

            public void setConstraints_sync(int constraints)
            {
                setConstraintsImpl(constraints);
            }

            public void setInitialInputMode_sync(String characterSubset)
            {
                setInitialInputModeImpl(characterSubset);
            }
        };
    }

    void createProxies()
    {
        super.createProxies();
        // The dispatcher receives theTextFieldListener, so that field must already be set by
        // createListeners.
        ITextFieldListener.Dispatcher dispatcher = new ITextFieldListener.Dispatcher(theTextFieldListener);
        theTextFieldProxy = (ITextFieldListener.Proxy)
            midletInfo.messageQueue.createProxy(dispatcher, ITextFieldListener.FAMILY);
        // Binding the proxy to the dispatcher and the message queue's thread is what makes the
        // *_sync calls reach the *Impl methods on that thread.
        theTextFieldProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);
        new FinalizeObject(this, midletInfo.messageQueue, theTextFieldProxy);
    }

    void dispose()
    {
        super.dispose();
        // The proxy is removed from the queue after the superclass has disposed of its own part.
        midletInfo.messageQueue.removeProxy(theTextFieldProxy);
    }
}
