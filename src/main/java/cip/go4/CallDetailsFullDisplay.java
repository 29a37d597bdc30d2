package cip.go4;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.Skin;

/**
 * Parent Class for DetailedFullDisplay Used by Call History
 *
 */

public class CallDetailsFullDisplay extends TextFullDisplay
{
    //Instance Data
    /**
     * The number of items in the full display.
     */
    private int itemCount = 0;

    /**
     * Array of all the items added to the Full display
     */
    UnselTextItemDisplay[] textDisplayItems;

    private String text;

    /**
     * The ComponentFullDisplay constructor is basic for this class. All
     * subclasses must call super(...) to match this constructor. Invoked from
     * within the derived class constructor.
     * 
     * @param drawFactory
     *            The DrawFactoryIF to use with this ComponentDisplay.
     * @param f
     *            The Feature to use with this ComponentDisplay.
     */
    public CallDetailsFullDisplay(DrawFactoryIF drawFactory, Feature f)
    {
        super(drawFactory, f);
    }

    /**
     * This method constructs and returns the name for a given text item
     * number. Example: if itemNumber==1, then this method returns: "Text-1"
     * 
     * @param itemNumber
     *            Which item number to create the name for.
     * 
     * @return The name for the given itemNumber.
     */
    private String getName(int itemNumber)
    {
        String objectName = null;
        objectName = "Text-" + itemNumber;  // Ex: Text-2
        return objectName;
    }

    /**
     * fullData must be a TextAreaIF or the cast throws. Its text is wrapped to the width of the
     * no-icon menu item name, and each wrapped line becomes one display item.
     */
    protected void setFullData(Object fullData)
    {
        TextAreaIF textAreaIF = (TextAreaIF)fullData;
        text = textAreaIF.getText();
        String lines[] = Skin.FONT_TEXT.textParse(text, cip.g3.r2d.Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
        createItems(lines);
    }

    /**
     * On the first call every item is built. On later calls existing items are kept and only the
     * difference in count is created or disposed, so unchanged rows keep their registration.
     */
    protected void createItems(String[] textLines)
    {
        //If textDisplayItems already has contents, then this is an update
        if (textDisplayItems != null)
        {
            //Since we already have a textDisplayItems[], check to see that its the right size. If not, resize.
            if (textDisplayItems.length != textLines.length)
            {
                //Resize the array
                UnselTextItemDisplay[] tempItems = new UnselTextItemDisplay[textLines.length];
                // Copies only the overlap of the old and new arrays. For example, 5 old items and
                // 3 new lines copy 3 items.
                System.arraycopy(textDisplayItems, 0, tempItems, 0, (textDisplayItems.length < tempItems.length)
                        ? textDisplayItems.length : tempItems.length);

                if (textDisplayItems.length > textLines.length)
                {
                    //Dispose the extra items
                    for (int i = textLines.length; i < textDisplayItems.length; ++i)
                    {
                        // Surplus items are disposed here because the array swap below drops the
                        // only reference to them.
                        textDisplayItems[i].dispose();
                    }
                }

                else
                {
                    //Add new items
                    for (int i = textDisplayItems.length; i < textLines.length; ++i)
                    {
                        // New items are named from their index, so index 3 gets "Text-3". Each is
                        // registered with theComponent before it is initialized.
                        tempItems[i] = new UnselTextItemDisplay(getName(i), (ItemDrawFactoryIF)drawInfoFactory,
                                new ComponentFeature(textLines[i], true, 0, null));
                        tempItems[i].register(theComponent);
                        tempItems[i].initialize();
                    }
                }
                textDisplayItems = tempItems;

                //Update the number of items
                itemCount = textLines.length;
            }
            //Else our old and new arrays are the same size. So do nothing

            //Since update, need to sync all items
            for (int i = 0; i < itemCount; ++i)
            {
                //Get the current feature label.
                Feature f = textDisplayItems[i].getFeature();
                // Reused items keep their feature, and only a label that differs from the new line
                // is set.
                String origLabel = f.getLabel();

                //Only do a label update if the label has really changed
                if (!origLabel.equals(textLines[i]))

                {
                    //Set the new label
                    f.setLabel(textLines[i]);
                }
            }
        }

        else
        {
            // No previous array exists, so the item count follows the parsed lines directly.
            itemCount = textLines.length;
            textDisplayItems = new UnselTextItemDisplay[textLines.length];

            for (int i = 0; i < itemCount; ++i)
            {
                textDisplayItems[i] = new UnselTextItemDisplay(getName(i), (ItemDrawFactoryIF)drawInfoFactory,
                        new ComponentFeature(textLines[i], true, 0, null));
                textDisplayItems[i].register(theComponent);
                textDisplayItems[i].initialize();
            }
        }

        //Update the ListWidget
        theWidget.set(textDisplayItems, isVisible);

        // Set only after the widget has received the new array.
        listChanged = true;
    }

    public void setTitle(String title)
    {
        this.title.set(title);

        // The title value is always stored. The widget text is set and redrawn only for a non-null
        // title that differs, which avoids needless redraws.
        if ((title != null) && (!title.equals(titleWidget.getText())))
        {
            titleWidget.setText(title);
            draw();
        }
    }

    protected boolean reopenOnBack()
    {
        return true;
    }
}
