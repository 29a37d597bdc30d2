package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.StringTokenizer;

public class DateItemModel extends SegmentalInputItemModel
{
    /**
     * Property and value of the device model number
     */
    Property theProperty = null;
    String modelNumber = null;

    /**
     * Creates a DateItemModel object
     *
     * @param id String identifies this item
     * @param infoId int get info on the item
     * @param unitSeparator String unit separator
     * @param segmentSeparators String segment separator
     */
    public DateItemModel(String id, int infoId, String unitSeparator, String segmentSeparators)
    {
        super(id, infoId, KateProperty.KATE_DATE, unitSeparator, segmentSeparators);
        // The model number is read once, at construction. The cast requires the property to be a
        // StringProperty.
        theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
        modelNumber = ((StringProperty)theProperty).getValue();
    }

    /**
     * Init the components of date in the item.
     */
    public void initEditStr()
    {
        if (editStr == null)
        {
            editStr = new String[3];
        }

        // The delimiter string works as a set of characters, so it splits on '/' alone:
        // "12/31/2020" gives "12", "31", "2020". Empty segments are skipped, so "12//2020" yields
        // only two tokens and the third nextToken throws.
        StringTokenizer tokenizer = new StringTokenizer((String)data, "//");
        for (int i = 0; i < 3; i++)
        {
            editStr[i] = tokenizer.nextToken();
        }

        setEditingIndex(0);
        setCursorPosition(editStr[0].length());
        setSelectionEnd(editStr[0].length());

        changeMask |= 0x400;
        changeMask |= 4;
    }

    public void restoreEditStr(String value)
    {
        // Nothing to restore.
    }

    public String getDisplayValue()
    {
        if (editStr != null)
        {
            return editStr[0] + "/" + editStr[1] + "/" + editStr[2];
        }

        return (String)data;
    }

    public int getAllowedMaxChars()
    {
        // Segment 2 is the year and takes 4 digits; the other segments take 2.
        return (editingIndex == 2) ? 4 : 2;
    }

    public boolean isInputValid()
    {
        boolean valid = true;

        for (int i = 0; i < 3; ++i)
        {
            // Empty segments are rejected here; the parseInt calls below still throw on non-digit
            // text.
            if (editStr[i] == null || editStr[i].length() == 0)
            {
                return false;
            }
        }

        int m = getMonth();
        int d = getDay();
        int y = Integer.parseInt(editStr[2]);

        // Day zero is invalid
        if (d == 0)
        {
            return false;
        }

        // Years before 1970 are invalid
        if (y < 1970)
        {
            return false;
        }
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
        {
            // The upper year bound applies only to the matched model; other models have no
            // maximum.
            if (y > 2300)
            {
                return false;
            }
        }

        switch (m)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                valid = d <= 31 ? true : false;
                break;
            case 2:

                // Gregorian leap rule: 2024 and 2000 allow 29 days in February, 2100 and 2023
                // allow 28.
                if (y % 4 == 0 && y % 100 != 0 || y % 400 == 0)
                {
                    valid = d <= 29 ? true : false;
                }
                else
                {
                    valid = d <= 28 ? true : false;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                valid = d <= 30 ? true : false;
                break;
            // Month 0 and months above 12 are invalid.
            default:
                valid = false;
                break;
        }

        return valid;
    }

    /**
     * Gets the year segment of the editable field
     *
     * @return int year
     */
    public int getYear()
    {
        if (editStr == null)
        {
            // -1 means editing has not started; the same holds for month and day.
            return -1;
        }

        return Integer.parseInt(editStr[2]);
    }

    /**
     * Gets the month segment of the editable field
     *
     * @return int month
     */
    public int getMonth()
    {
        if (editStr == null)
        {
            return -1;
        }
        // For the matched model the first segment is the day and the second is the month.
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
        {
            return Integer.parseInt(editStr[1]);
        }
        else
        {
            return Integer.parseInt(editStr[0]);
        }
    }

    /**
     * Gets the day segment of the editable field
     *
     * @return int day
     */
    public int getDay()
    {
        if (editStr == null)
        {
            return -1;
        }
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
        {
            return Integer.parseInt(editStr[0]);
        }
        else
        {
            return Integer.parseInt(editStr[1]);
        }
    }
}
