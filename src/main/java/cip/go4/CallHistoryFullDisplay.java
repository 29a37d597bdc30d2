/*
 * Full-screen call history menu that swaps in a CallHistoryListWidget as its list and, when that
 * list is absent or empty, draws a single selected bubble holding a prompt text instead.
 * fullInitialize builds the name rectangle and the hidden prompt widget, drawContent sizes and
 * shows it over a bubble painted by drawBubble, and fullDispose releases it. drawBubble measures
 * textInf, so drawing relies on fullInitialize having run first. setTitle stores the title and
 * redraws only when the title widget's text actually changes; setFullData discards its argument.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.ListWidget;
import cip.dir.CallHistoryListWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;

public class CallHistoryFullDisplay extends MenuFullDisplay
{

    /**
     * Prompt label shown in the empty state; exists only between fullInitialize and fullDispose,
     * and is null outside that span.
     */
    private TextWidget textInf = null;

    /**
     * Replaced on every empty-state draw with a freshly loaded selected-arrow bubble image, which
     * is also used as the prompt's background.
     */
    private BackgroundIF bubble;
    /**
     * Starts as the unselected colour, but drawContent switches it to the selected colour before
     * it is applied to the prompt.
     */
    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
    /**
     * Cached from the draw information in drawContent; it is both the surface drawBubble paints on
     * and the prompt's parent.
     */
    private WidgetWindow menuWindow;

    /**
     * Uses the position of RECT_MENU_ITEM_REF with the size of RECT_MENU_ITEM_NAME_NO_ICON, so the
     * prompt also covers the number column.
     */
    protected Rect menuItemName;

    public CallHistoryFullDisplay(DrawFactoryIF drawFactory, Feature f, int type)
    {
        super(drawFactory, f, type);
        // Replaces whatever list widget the superclass set; showList and drawContent query this
        // widget for its size.
        theWidget = new CallHistoryListWidget(this);
    }

    public CallHistoryFullDisplay(DrawFactoryIF drawFactory, Feature f)
    {
        // Same widget replacement as the typed constructor, so both constructors end with a
        // CallHistoryListWidget.
        super(drawFactory, f);
        theWidget = new CallHistoryListWidget(this);
    }

    /**
     * Empty body: the data passed in is ignored, so nothing is built from it here.
     */
    public void setFullData(Object fullData)
    {

    }

    /*
     * Draws the info text inside a selected bubble when the list has nothing to show.
     */
    public void drawContent()
    {
        /*
         * Only draw here if the Call History list is not shown or has no
         * entries.
         */

        if (!showList() || theWidget.getListSize() == 0)
        {
            // Gets the drawing window and starting rectangle used for the background, the bubble
            // and the prompt.
            DrawInformation drawInfo = getDrawInformation();
            Rect rect = getStartingLocation();

            this.menuWindow = (WidgetWindow)drawInfo.window;
            //Render the background Surface at the starting point
            backGroundResource.render(windowSurface, rect.getUpperLeft());
            // The selected colour is set before drawBubble so the later setTextColor call uses it.
            bubble = new Resource("/images/ModeBubbleSelectedArrow.png", 8192);
            //Menu Line Text
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            // A copy of rect is passed because drawBubble moves the rectangle's y downward.
            drawBubble(new Rect(rect), bubble, menuWindow);

            if (textInf != null)
            {
                // In reverseUI the label starts at x 0 instead of the start rectangle's x.
                Point labelLocation = new Point(reverseUI ? 0 : rect.getX(), rect.getY());

                Size labelSize = textInf.getExtent();
                Rect tmpName = new Rect(menuItemName);

                // The prompt height becomes the larger of its measured text height and the name
                // rectangle's height; for example, text 40 high in a 30-high rectangle gives 40.
                if (labelSize.getY() > tmpName.getHeight())
                {
                    tmpName.setHeight(labelSize.getY() + 0);
                }
                else
                {
                    tmpName.setHeight(tmpName.getHeight() + 0);
                }

                // Size, position, colour, background and parent must all be set before show and
                // render so the prompt draws with this pass's values.
                textInf.setRect(verifyRect(tmpName));
                textInf.setRelativeLocation(labelLocation);
                textInf.setTextColor(forgroundColor);
                textInf.setBackground(bubble);
                textInf.setParent(menuWindow);
                textInf.show();
                textInf.render(false);
            }
            // The whole window is invalidated so the background and bubble painted above get
            // displayed.
            this.window.invalidate();
        }
    }

    public void setTitle(String title)
    {
        // The title is stored even if it is null or unchanged; only the widget update and redraw
        // are skipped in those cases.
        this.title.set(title);

        if ((title != null) && (!title.equals(titleWidget.getText())))
        {
            String tmp = title;

            // Wrap the title in right-to-left embedding marks
            if (reverseUI)
            {
                StringBuffer buf = new StringBuffer();
                // U+202B (right-to-left embedding) and U+202C (pop directional formatting) wrap
                // the title so it renders right to left, without changing the stored title.
                buf.append('\u202B');
                buf.append(title).append('\u202c');
                tmp = buf.toString();
            }
            titleWidget.setText(tmp);
            draw();
        }
    }

    protected boolean showList()
    {
        boolean ret = false;

        // NULL_LIST is treated as no list; a real widget with zero entries also yields false,
        // which sends drawContent into the empty-state branch.
        if (!theWidget.equals(ListWidget.NULL_LIST) && theWidget.getListSize() != 0)
        {
            ret = true;
        }
        return ret;
    }

    protected void fullInitialize()
    {
        // super runs first so reverseUI and the base widgets are ready before the prompt is built.
        super.fullInitialize();
        menuItemName = new Rect(Skin.RECT_MENU_ITEM_REF.getX(), Skin.RECT_MENU_ITEM_REF.getY(),
                Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight());
        // The text is a localized phrase looked up by tag; the alignment argument is 0 in
        // reverseUI and 1 otherwise, and the widget stays hidden until drawContent shows it.
        textInf = new TextWidget(this, null, menuItemName, PhraseTags.getPhraseText(862), reverseUI
                ? 0 : 1, 2,
                PaletteEntry.BLACK, Skin.FONT_MENUITEM);
        textInf.hide(false);
    }

    protected void fullDispose()
    {

        // The base display is released first, then the prompt is disposed and nulled so
        // drawContent skips it.
        super.fullDispose();
        if (textInf != null)
        {
            textInf.dispose();
            textInf = null;
        }
    }

    /**
     * The bubble's height is the larger of the prompt's text height and the NO_ICON name height;
     * rect is moved down by that amount, and the top part is copied from the image origin into a
     * bubble-wide strip at x 22 (reverseUI) or 0. For example, with y 10, text height 25 and name
     * height 30, the strip is (0,10,w,30). The unmoved strip is returned.
     */
    private Rect drawBubble(Rect rect, BackgroundIF bubble, WidgetWindow win)
    {
        //local variables
        int h = rect.getHeight();
        int w = bubble.getSize().getX();
        int y = rect.getTop();
        int x = reverseUI ? 22 : 0;

        //Sizes
        Size size = textInf.getExtent();
        Size bottomSize = new Size(size.getX(), size.getY() + 0);
        int widgetHeight = (bottomSize.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0) ? bottomSize
                .getY() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0;

        //Draw
        rect.setY(rect.getY() + widgetHeight);

        //Paste the background image on to its parent
        int height = rect.getTop() - y;
        Rect pasteArea = new Rect(x, y, w, height);
        Rect targetRect = new Rect(x, y, w, height);
        Rect srcRect = new Rect(Point.ORIGIN, pasteArea.getSize());
        bubble.render(srcRect, win.getSurface(), pasteArea.getUpperLeft(), Point.ORIGIN, reverseUI
                ? 2 : 0, 0);

        //Draw Bottom part of bubble
        pasteArea.setY(pasteArea.getY() + srcRect.getHeight() - 0);
        // The second pass takes a zero-height slice from the last row of the image and places it
        // just under the strip.
        srcRect.setHeight(0);
        //push srcY to point before PasteArea in src texture.
        srcRect.setY(bubble.getSize().getY() - 0);

        //Prevent "Rect.render" from drawing off the edge of the screen.
        if ((height + y) < win.getClientRect().getHeight())
        {
            // This is skipped when the strip reaches the window's client height, so nothing is
            // drawn past the bottom.
            bubble.render(srcRect, win.getSurface(), pasteArea.getUpperLeft(), Point.ORIGIN, reverseUI
                    ? 2 : 0, 0);
        }
        return targetRect;
    }

    protected boolean reopenOnBack()
    {
        // Returning true asks for this display to be reopened on Back.
        return true;
    }

}
