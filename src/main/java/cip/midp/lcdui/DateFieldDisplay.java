/*
 * Shows a form item holding a date, a time or both, and lets the user change the value either in
 * place or in a full-area editor. The outer class owns three views behind one interface: a compact
 * main view, a clock editor for hour and minute, and a month-grid editor for the day. Every
 * layout, draw, traversal, key and touch callback is forwarded to whichever view is current. The
 * value lives in the item's DateFieldData: the main view steps it directly, while the editors
 * write it back only when a save is invoked. Opening an editor records the scroll position and
 * flags off-screen editing; saving or cancelling returns to the main view, restores that position
 * and notifies the item's state listeners.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.Notification;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.Font;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.midp.midlet.MIDletInfo;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;
import cip.sys.Timer;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.DateField;

/**
 * A Date Field is a component of a form that can be used to present
 * date and time information to the user and to accept date/time input
 * back from the user.
 * <P>
 * This class allows one of three possible input modes: 
 * date, time, or both date / time.
 * <P> 
 * The values for the date and time are retrieved from the underlying
 * data model for this class.  This value class does not maintain its own data
 * model.
 */
public class DateFieldDisplay extends FormItemDisplay
{

    // --- Class constants ---

    private static final BackgroundIF TEXTFIELD =  ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_TEXTFIELD;
    /**
     * Skin images are read once from the shared draw info's mode bundle when the class loads. The
     * up and down arrows mark the focused field in the clock editor. The left and right arrows
     * flank the focused field in the main view and the month title of the calendar.
     */
    private static final BackgroundIF ARROW_UP = ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_CLOCK_ARROW_UP;
    private static final BackgroundIF ARROW_DOWN = ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_CLOCK_ARROW_DOWN;
    private static final BackgroundIF ARROW_LEFT = ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_LEFT_ENABLED;
    private static final BackgroundIF ARROW_RIGHT = ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_ARROW_RIGHT_ENABLED;
    /**
     * 86,400,000 milliseconds. Day steps in the main view and in the calendar add this fixed span
     * to the epoch milliseconds instead of using calendar arithmetic.
     */
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
    /**
     * 60,000 milliseconds, used for one-minute steps of the time field in the main view.
     */
    private static final long MILLIS_PER_MINUTE =  1000 * 60 ;
    /**
     * Soft features with localized labels; featureInvoked recognizes each of them by reference
     * identity.
     */
    private final Feature editFeature = new ItemFeature(
                                              PhraseTags.getPhraseText(585),
                                              true, 0, null);
    private final Feature okFeature = new ItemFeature(
                                              PhraseTags.getPhraseText(1097),
                                              true, 0, null);
    private final Feature cancelFeature = new ItemFeature(
                                              PhraseTags.getPhraseText(586),
                                              true, 0, null);
    /**
     * The '<' and '>' features move within the open editor without closing it.
     */
    private final Feature leftFeature = new ItemFeature(
                                              "<",
                                              true, 0, null);
    private final Feature rightFeature = new ItemFeature(
                                              ">",
                                              true, 0, null);
    /**
     * Feature set while an editor is open, in slot order OK, left, right, cancel.
     */
    private final Feature[] editFeatures  = { okFeature, leftFeature, rightFeature, cancelFeature };
    /**
     * Feature set for the main view: only the edit feature, with the other three slots left empty.
     */
    private final Feature[] normalFeatures  = { editFeature, null, null, null };
    /**
     * View that receives every forwarded callback. It is set to mainView at initialization and
     * switched only by invokeEdit, invokeEditSave and invokeEditCancel.
     */
    private DateFieldViewIF currentView;
    private MainView mainView;
    private TimeEditView timeEditView;
    private DateEditView dateEditView;
    /**
     * Y of the item's location when an editor was opened. It is passed back to the parent's
     * setScrollPosition on save or cancel, so the form returns to where the item was.
     */
    private int editScrollPos;
    private final INotifier notifier;

    private Notification notification;

    public DateFieldDisplay( String label, ItemDrawFactoryIF itemDrawFactory, Feature feature )
    {
        super(label, itemDrawFactory, feature);

        // The main view and both editors paint this bundle background over the item area.
        this.fullDisplay = ((ResourceBundle.ModeBundle)resourceBundle).display;

        // Looks up the notifier service and its interface by the INotifier class, which loadClass
        // resolves once and caches in notifierClass.
        notifier = (INotifier) SystemManager.getService( notifierClass == null? (notifierClass = loadClass( "cip.app.INotifier" )): notifierClass ).getInterface(notifierClass == null? (notifierClass = loadClass( "cip.app.INotifier" )): notifierClass);

    } // end: DateFieldDisplay(String, ItemDrawFactoryIF, Feature)

    /**
     * Initialize any widgets within this item
     */
    protected Widget[] formItemInitialize()
    {
        // All three views are built together, and each reads the current field data for its
        // starting values.
        mainView = new MainView();
        timeEditView = new TimeEditView();
        dateEditView = new DateEditView();

        // Callbacks start on the compact view; an editor becomes current only through invokeEdit.
        currentView = mainView;

        Widget[] mainWidgets      = mainView.formItemInitialize();
        Widget[] timeEditWidgets = timeEditView.formItemInitialize();
        Widget[] dateEditWidgets = dateEditView.formItemInitialize();

        // Widgets of all three views go into one array, main view first, then clock, then
        // calendar, so the item owns every widget whichever view is showing. With 5, 6 and 6
        // widgets that is 17 entries.
        Widget[] widgets    = new Widget[mainWidgets.length + timeEditWidgets.length + dateEditWidgets.length];
        int      pos        = 0;

        System.arraycopy(mainWidgets, 0, widgets, pos, mainWidgets.length);
        pos += mainWidgets.length;
        System.arraycopy(timeEditWidgets, 0, widgets, pos, timeEditWidgets.length);
        pos += timeEditWidgets.length;
        System.arraycopy(dateEditWidgets, 0, widgets, pos, dateEditWidgets.length);

        return widgets;

    } // end: formItemInitialize()




    /**
     * Lay out the receiving Form Item within the indicated width and height
     * limitations.
     */
    protected void onLayoutItem( int maxWidth, int maxHeight ) {

        // Each view stores its minimum and preferred sizes in the field data; the editors claim
        // the whole area offered.
        currentView.onLayoutItem(maxWidth, maxHeight);

    } // end: onLayoutItem( int, int )

    /**
     * Return the <i>actual</i> height to be used by this item
     * when being displayed in a Form.
     */
    protected int getActualHeight( int width ) {

        // Every view returns the minHeight stored during its last layout, so the width passed here
        // is not used.
        return currentView.getActualHeight(width);

    } // end: getActualHeight( int )

    /**
     * Carry out any functions needed when the receiving form item's
     * location or actual drawing size has changed on the display.
     */
    protected void onSizeChanged( Rect oldRect ) {

        currentView.onSizeChanged(oldRect);

    } // end: onSizeChanged()

    /**
     * Draw the form item using the current view.
     */
    public void onItemDraw(WidgetWindow widgetWindow, Rect drawRect, Rect clipRect) {

        // The current view paints itself first, and the parent's layout is then invalidated
        // through the accessor held in the field data.
        currentView.onItemDraw(widgetWindow, drawRect, clipRect);

        ((DateFieldData)getFeature().getData()).dateFieldAccessor.invalidateParentLayout();

    } // end: onItemDraw( WidgetWindow, Rect, Rect )

    
    /**
     * Pass a focus traversal on to the current view.
     *
     * @return true if the traversal was handled, false otherwise.
     */
    protected boolean traverse( int direction, int viewportWidth, int viewportHeight, int[] visRect )
    {
        // The result tells the form whether focus stays in this item. The main view can return
        // false to let focus leave, while both editors always return true.
        return currentView.traverse(direction, viewportWidth, viewportHeight, visRect);
    }

    protected void traverseOut()
    {
        // Only the main view reacts. It clears its internal traversal flag, so the next entry
        // picks a field by direction again.
        currentView.traverseOut();
    }

    protected void processNavSelect() {

        // In the main view, select first tries the item's default command and opens the editor for
        // the selected field only if none ran. In an editor, select saves.
        if (this.currentView == mainView) {

            if (!invokeDefaultItemCommand()) {
                invokeEdit();
            }

        } else {

            invokeEditSave();
        }

    }

    protected void processKeyUp(KeypadKey key)
    {
        // Key down is ignored by every view; key up matters only in the two editors.
        currentView.processKeyUp(key.value);
    }

    protected void processKeyDown(KeypadKey key)
    {
        currentView.processKeyDown(key.value);
    }

    protected void processTouchUp(Point p) {
        // In the main view, lifting on a field opens its editor; in the calendar, lifting on a day
        // saves it at once.
        currentView.processTouchUp(p);
    }

    protected void processTouchDown(Point p, boolean notify) {
        currentView.processTouchDown(p, notify);
    }

    protected void processTouchMove(Point p, boolean notify) {
        currentView.processTouchMove(p, notify);
    }

    /**
     * Handle one of this item's soft features.
     *
     * @return true if the feature opened, saved or cancelled the editor.
     */
    protected boolean featureInvoked( Feature feature ) {

        // Left and right act on the open editor but leave handled false, so only edit, OK and
        // cancel report true.
        boolean handled = false;

        if( feature == editFeature ) {

            invokeEdit();

            handled = true;

        } else if( feature == okFeature ) {

            invokeEditSave();
            handled = true;

        } else if( feature == cancelFeature ) {

            invokeEditCancel();
            handled = true;

        } else if( feature == leftFeature ) {
            currentView.invokeLeft();
        } else if( feature == rightFeature) {
            currentView.invokeRight();
        }

        return handled;

    } // end: featureInvoked( Feature )

    protected Feature[] getSystemFeatureSet()
    {
        // Which four-slot feature set is shown depends only on whether the main view is current.
        return currentView==mainView? normalFeatures: editFeatures;
    }

    protected void onItemDataChanged(Object oldData)
    {
        // A Date argument is pushed to the current view and the item is redrawn with its layout
        // kept. Any other value, null included, marks the layout invalid so it is recomputed.
        if (oldData instanceof Date)
        {
            currentView.setDate((Date)oldData);
            layoutValid = true;
            draw();
        } else {
            layoutValid = false;
        }

    }

    private void invokeEdit()
    {
        // Records where the item sits before the editor takes over the form's area.
        editScrollPos = ((Rect)getDrawInformation().location).getY();
        // The main view's selected field chooses the editor: TIME_FIELD (1) opens the clock,
        // anything else opens the calendar. The view must be switched before setDate below so that
        // the chosen editor receives the stored date.
        currentView = (mainView.selectPosition==1)? timeEditView:dateEditView;
        DateFieldData dateFieldData = (DateFieldData)getFeature().getData();
        // While editing, the form title shows the item's label, or an empty title when there is
        // none. Save and cancel clear it again by passing null.
        dateFieldData.theParent.setItemTitle(dateFieldData.label==null? "": dateFieldData.label);
        currentView.setDate(dateFieldData.date);
        // The data stays flagged as edited off-screen until a save or cancel clears the flag.
        dateFieldData.isOffscreenEditing = true;
        itemDataChanged();
    }
    private void openEditor( int type )
    {
        // Used by main-view touches: the touched field becomes the selection, so invokeEdit opens
        // the matching editor.
        mainView.selectPosition = type;
        invokeEdit();
    }

    protected void invokeEditSave()
    {
        // The current editor writes its edited value into data.date before the view switches back.
        // If the main view is current, this call changes nothing.
        currentView.invokeEditSave();
        DateFieldData dateFieldData = (DateFieldData)getFeature().getData();
        dateFieldData.isOffscreenEditing = false;
        currentView = mainView;
        dateFieldData.theParent.setItemTitle(null);
        // The main view's text is refreshed from the saved value. The parent then lays the item
        // out again and scrolls back to the position recorded when the editor opened.
        mainView.setDate(dateFieldData.date);
        layoutValid = false;
        
        dateFieldData.theParent.invalidateLayout(this, false);

        dateFieldData.theParent.setScrollPosition(editScrollPos);

        // Listeners are notified after every save, even when the edited value equals the old one.
        dateFieldData.theItem.notifyStateChanged();
    }

    protected void onItemDispose()
    {
        // Stops the calendar's pending digit timer and releases its proxy before the item itself
        // is disposed.
        dateEditView.dispose();
        super.onItemDispose();
    }

    protected void invokeEditCancel()
    {
        // Same exit path as a save, but no editor writes data.date, so the stored value is left as
        // it was. State listeners are still notified.
        DateFieldData dateFieldData = (DateFieldData)getFeature().getData();
        dateFieldData.isOffscreenEditing = false;
        currentView = mainView;
        dateFieldData.theParent.setItemTitle(null);
        layoutValid = false;
        dateFieldData.theParent.invalidateLayout(this, false);

        dateFieldData.theParent.setScrollPosition(editScrollPos);

        dateFieldData.theItem.notifyStateChanged();
    }

    /**
     * Normalizes a date for the field's input mode. In DATE mode the time of day becomes midnight,
     * in TIME mode the day becomes the epoch day, and in every mode milliseconds are zeroed. A
     * null date is returned as null, and a null time zone means the default zone. Example:
     * 14:37:22.500 becomes 00:00:00.000 of the same day in DATE mode, and 14:37:22.000 in
     * DATE_TIME mode.
     */
    public static final Date sanitizeDate(TimeZone theTimeZone, Date date, int mode)
    {
        // Initialize the output date the same as the input date.
        Date outDate = date;
        
        if (date != null)
        {
            // Get an instance of the calendar in the desired time zone.
            Calendar useCal = theTimeZone == null ? Calendar.getInstance() :
                              Calendar.getInstance(theTimeZone);

            // Set the calendar to the input date.
            useCal.setTime(date);

            // If a date mode, set the time portion to midnight (start of the day).
            if (mode == DateField.DATE)
            {
                useCal.set(Calendar.SECOND, 0);
                useCal.set(Calendar.MINUTE, 0);
                useCal.set(Calendar.HOUR_OF_DAY, 0);
            }

            // If a time mode, set the date portion to the epoch date.
            if (mode == DateField.TIME)
            {
                useCal.set(Calendar.MONTH, 0);
                useCal.set(Calendar.DAY_OF_MONTH, 1);
                useCal.set(Calendar.YEAR, 1970);
            }

            // Zero-out the millisecond component of the sanitized date.
            useCal.set(Calendar.MILLISECOND, 0);

            // Convert the calendar back to a date object.
            outDate = useCal.getTime();
        }

        // return the sanitized date.
        return outDate;
    }

    /**
     * Each call builds a new Calendar in the field's time zone, or in the default zone when none
     * is set, so no two views share a calendar.
     */
    private final Calendar getCalendarInstance()
    {
        // get the date field data.
        final DateFieldData fieldData = (DateFieldData)this.getFeature().getData();

        return fieldData.timeZone == null? Calendar.getInstance(): Calendar.getInstance(fieldData.timeZone);
    }

    /**
     * Compact view shown inside the form: an optional label, then the date and/or the time in
     * framed boxes, with arrows around the focused field. Up and down move between the two fields.
     * Left and right step the focused field by a day or a minute and write data.date directly.
     */
    private class MainView implements DateFieldViewIF
    {

        /**
         * Text put into both widgets when the field has no date.
         */
        private static final String VALUE_NOT_SET = "VALUE NOT SET";

        /**
         * A text widget to display the label.
         */
        private TextWidget itemLabel = null;
        /**
         * A text widget to display the time value.
         */
        private TextWidget itemTime = null;
        /**
         * A text widget to display the date value.
         */
        private TextWidget itemDate = null;
        /**
         * A graphic widget to display the arrow on left side of the time/date.
         */
        private GraphicWidget itemArrowLeft = null;
        /**
         * A graphic widget to display the arrow on right side of the time/date.
         */
        private GraphicWidget itemArrowRight = null;

        /**
         * Calendar in the field's time zone, used to format the value and to wrap the time at
         * midnight.
         */
        private Calendar calendar;
        private static final int DATE_FIELD = 0;
        private static final int TIME_FIELD = 1;
        /**
         * Field with focus. The outer invokeEdit compares it with 1 to choose the clock editor.
         */
        private int selectPosition = DATE_FIELD;
        /**
         * True while focus is inside the item. While it is set, up and down move between the two
         * fields and return false at the edge so that focus can leave.
         */
        private boolean traversingInternally = false;

        public MainView()
        {
        }

        public Widget[] formItemInitialize()
        {
            itemLabel = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, "",
                                       1, 0,
                                       PaletteEntry.BLACK, labelFont);
            itemTime = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, "",
                                      2, 0,
                                      PaletteEntry.BLACK, textFont);
            itemDate = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, "",
                                      2, 0,
                                      PaletteEntry.BLACK, textFont);
            itemArrowLeft = new GraphicWidget(DateFieldDisplay.this, null,
                                              new Rect(0,0,ARROW_LEFT.getWidth(),ARROW_LEFT.getHeight()),
                                              null, ARROW_LEFT, Point.ORIGIN);

            itemArrowRight = new GraphicWidget(DateFieldDisplay.this, null,
                                               new Rect(0,0,ARROW_RIGHT.getWidth(),ARROW_RIGHT.getHeight()),
                                               null, ARROW_RIGHT, Point.ORIGIN);

            // Get the date field data.
            final DateFieldData fieldData = (DateFieldData)feature.getData();

            // Get an instance of the calendar in the desired time zone.
            calendar = getCalendarInstance();

            // Seeds the widget texts. The calendar must be assigned just above, because setDate
            // formats through it.
            setDate(fieldData.date);


            return new Widget[]{itemLabel, itemTime, itemDate, itemArrowLeft, itemArrowRight};
        }

        public void onLayoutItem(int maxWidth,  int maxHeight)
        {
            final DateFieldData data = (DateFieldData)getFeature().getData();

            // set the initial text of the label widget
            itemLabel.setText(data.label == null || data.label.equals("")?
                              "" : data.label+":");

            // The texts and widths are refreshed from the current value before measuring, so the
            // extents below match the actual strings.
            setDate(data.date);

            // The view always asks for the full width offered.
            data.minWidth  = maxWidth;
            data.prefWidth = maxWidth;

            // Height is the label height plus the fields and their padding. Example: with a
            // 16-pixel label and 16-pixel fields, DATE_TIME gives 16 + 16 + 16 + 8 = 56, and other
            // modes give 16 + 16 + 4 = 36.
            int height = itemLabel.getExtent().getY();

            if (data.mode == DateField.DATE_TIME)
            {
                /**
                 * Time and date heights plus 4 + 4 pixels of padding.
                 */
                height += (itemTime.getExtent().getY() + itemDate.getExtent().getY() +
                           4 + 4);
            }
            else
            {
                /**  2 pixels above and below label and time. */
                height += (itemTime.getExtent().getY() +
                           2 + 2);
            }

            data.minHeight = height + 0;

            /**
             * Check whether preferred height is less than minimum height.
             */
            if (data.prefHeight < data.minHeight)
            {
                /** Use the minimum height. */
                data.prefHeight = data.minHeight;
            }

            /**
             * Check whether preferred height is greater than the available height.
             */
            if (data.prefHeight > maxHeight)
            {
                /** Use the available height. */
                data.prefHeight = maxHeight;
            }

            // Unless the height is locked, the preferred height is reset to the minimum, so the
            // clamping above lasts only for a locked height.
            if (!data.heightLocked)
            {
                 /** Use the minimum height. */
                 data.prefHeight = data.minHeight;
            }
        }

        public int getActualHeight(int maxHeight)
        {
            // Returns the minimum height from the last layout; the argument is not consulted.
            return ((DateFieldData)DateFieldDisplay.this.getFeature().getData()).minHeight;
        }

        public void onSizeChanged(Rect bounds)
        {
            // Deflate the bounds Rect for inset.
            bounds.deflate(0);
            // get the date field data.
            final DateFieldData data = (DateFieldData)getFeature().getData();

            // Three copies of the bounds start at the item's top-left corner. The field rects are
            // then shifted down past the label (only when it has text), right past the left arrow
            // plus a 2-pixel gap, and down another 2 pixels.
            Rect labelRect = new Rect(bounds);
            Rect timeRect  = new Rect(bounds);
            Rect dateRect  = new Rect(bounds);


            if (!itemLabel.getText().equals(""))
            {
                timeRect.moveY(itemLabel.getExtent().getY());
                dateRect.moveY(itemLabel.getExtent().getY());
            }

            itemLabel.setRect(labelRect);

            timeRect.moveX(ARROW_LEFT.getWidth() + 1 + 1);
            dateRect.moveX(ARROW_LEFT.getWidth() + 1 + 1);
            timeRect.moveY( 2 );
            dateRect.moveY( 2);
            
            // Both fields get the width of the wider text so their boxes line up. Example: a
            // 50-pixel time and a 120-pixel date give both rects a width of 120.
            int tw = itemTime.getUnboundedExtentWidth();
            int dw = itemDate.getUnboundedExtentWidth();
            int width = ((tw > dw)? tw: dw) ;

            dateRect.setWidth(width);
            timeRect.setWidth(width);

            if (data.mode == DateField.DATE_TIME)
            {
                /** Change bounds to avoid overlapping with date rect drawing. */
                timeRect.moveY((itemDate.getSize().getY() + 2 + 2));
            }

            // Heights come from each widget's text extent. The label rect is assigned again here,
            // now that its height is known.
            labelRect.setHeight(itemLabel.getExtent().getY());
            dateRect.setHeight(itemDate.getExtent().getY());
            timeRect.setHeight(itemTime.getExtent().getY());
            itemLabel.setRect(labelRect);
            itemDate.setRect(dateRect);
            itemTime.setRect(timeRect);
        }

        public void onItemDraw(WidgetWindow widgetWindow, Rect drawRect, Rect clipRect)
        {
            final DateFieldData data = (DateFieldData)getFeature().getData();
            /**
             * Drawing sequence:
             *
             * Draw graphics.
             * Draw label.
             *
             * Draw time.
             * Draw date.
             */

            setDate(data.date);
            // Figure out where to draw the arrows. Need to figure out which field has the focus.
            if (haveFocus())
            {
                Rect arrowRect;

                // The focused field is the time field when selectPosition is TIME_FIELD and the
                // date field otherwise. Its relative rect is used for the highlight and its plain
                // rect to place the arrows.
                Rect focusFieldRelative = (selectPosition == TIME_FIELD) ? itemTime.getRelativeRect() : itemDate.getRelativeRect();
                Rect focusField = (selectPosition == TIME_FIELD) ? itemTime.getRect() : itemDate.getRect();
                

                if (data.mode == DateField.DATE_TIME)
                {
                    drawGraphic(drawRect, TEXTFIELD, widgetWindow);
                    Rect highlightRect = new Rect(focusFieldRelative);
                    // In DATE_TIME mode only a band is highlighted: the focused field's rect
                    // inflated by 2, then stretched across the full width of the item.
                    highlightRect.inflate(2);
                    highlightRect.setX(drawRect.getX());
                    highlightRect.setWidth(drawRect.getWidth());
                    widgetWindow.getSurface().fill (Skin.COLOR_TEXT_HIGHLIGHT, highlightRect, clipRect, 0);
                }
                else
                {
                   // With a single field, the whole item area is highlighted.
                   widgetWindow.getSurface().fill (Skin.COLOR_TEXT_HIGHLIGHT, drawRect, clipRect, 0);
                }


                // Paint the left arrow.
                arrowRect = new Rect(focusField);
                // The left arrow ends one pixel left of the field, offset by its own width; the
                // right arrow starts one pixel past the field's right edge.
                arrowRect.moveX(- ARROW_LEFT.getWidth() - 1 );
                itemArrowLeft.setRect(arrowRect);
                itemArrowLeft.render( false );

                // Paint the right arrow
                arrowRect = new Rect(focusField);
                arrowRect.moveX(focusField.getWidth() + 1);
                itemArrowRight.setRect(arrowRect);
                itemArrowRight.render( false );

            }
            else
            {
                // Without focus, DATE_TIME uses the text-field background and the single-field
                // modes use the full display background.
                if (data.mode == DateField.DATE_TIME)
                {
                    drawGraphic(drawRect, TEXTFIELD, widgetWindow);
                }
                else
                {
                    fullDisplay.render (drawRect, widgetWindow.getSurface(), drawRect.getPosition(), Point.ORIGIN, clipRect, 0);
                }
            }

            // draw the label
            if( !itemLabel.getText().equals ("") )
            {
                itemLabel.render( false );
            }

            // Each shown field gets a text-field frame one step larger than its text rect. The
            // text is rendered only when a date is set, so an unset value shows an empty frame.
            if( data.mode == DateField.TIME || data.mode == DateField.DATE_TIME )
            {
                Rect timeField = new Rect(itemTime.getRelativeRect());
                timeField.inflate(1);
                drawGraphic(timeField, TEXTFIELD, widgetWindow);
                if (data.date != null) itemTime.render();
            }

            if( data.mode == DateField.DATE || data.mode == DateField.DATE_TIME )
            {
                Rect dateField = new Rect(itemDate.getRelativeRect());
                dateField.inflate(1);
                drawGraphic(dateField, TEXTFIELD, widgetWindow);
                if (data.date != null) itemDate.render();
            }

        } // end: onItemDraw( WidgetWindow, Rect, Rect )

        /**
         * Handles focus moves for the compact view, using the direction codes named in the case
         * comments. Returning true keeps focus inside the item. Up or down inside the item returns
         * false when there is no further field, which lets the form move focus on.
         */
        public boolean traverse(int direction, int padValue, int viewPort, int[] visRect)
        {
            final DateFieldData data = (DateFieldData)getFeature().getData();
            boolean thisExitCode = false;

            switch( direction )
            {
               case 0: // none
               {
                  // Entry without a direction focuses the date field, or the time field in TIME mode.
                  traversingInternally = true;
                  thisExitCode = true;
                  selectPosition = (data.mode == DateField.TIME)? TIME_FIELD: DATE_FIELD;

                  break;
               }
               case 1: // up
               {
                  // Already inside: up moves from time to date in DATE_TIME mode, and in every
                  // other case false is returned.
                  if (traversingInternally)
                  {
                      if (selectPosition == TIME_FIELD && data.mode == DateField.DATE_TIME)
                      {
                          selectPosition = DATE_FIELD;
                          thisExitCode = true;
                      }
                  }
                  else
                  {
                      // Entering from below lands on the lower field, which is time unless the
                      // mode is DATE.
                      traversingInternally = true;
                      selectPosition = (data.mode == DateField.DATE)? DATE_FIELD: TIME_FIELD;
                      thisExitCode = true;
                  }

                  break;
               }
               case 6: // down
               {
                  if (traversingInternally)
                  {
                      if (selectPosition == DATE_FIELD && data.mode == DateField.DATE_TIME)
                      {
                          selectPosition = TIME_FIELD;
                          thisExitCode = true;
                      }
                  }
                  else
                  {
                      // Entering from above lands on the date field unless the mode is TIME.
                      traversingInternally = true;
                      selectPosition = (data.mode == DateField.TIME)? TIME_FIELD: DATE_FIELD;
                      thisExitCode = true;
                  }

                  break;
               }
               case 2: // left
               {
                  // Left and right always keep focus and change data.date at once, without opening
                  // an editor, and then report the change to the item and its listeners.
                  thisExitCode = true;
                  
                  // decrement day/time.
                  decrement(selectPosition);
                  itemDataChanged(data.date);
                  notifyItemDataChanged();

                  break;
               }
               case 5: // right
               {
                  thisExitCode = true;

                   // increment day/time.
                  increment(selectPosition);
                  itemDataChanged(data.date);
                  notifyItemDataChanged();

                  break;
               }
               default:
               {
                  if( TraceDefaults.checkLevel( Level.WARN ) )
                  {
                      TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DFD-MV::traverse--(Cannot Handle direction:"+direction+")\n" );
                  }
               }
            }

            // Whatever the outcome, the visible rectangle is set to the item's rect.
            setVisRectToItemRect( visRect );
            return thisExitCode;
        }

        /**
         * Steps data.date forward. A null date is replaced by the current moment instead. The date
         * field adds one day. The time field adds one minute, except that 23:59 becomes 00:00 of
         * the same day rather than of the next day. Seconds are carried over unchanged.
         */
        private void increment(int direction)
        {
            final DateFieldData data = (DateFieldData)getFeature().getData();

            if (data.date == null)
            {
                data.date = new Date();
            }
            else
            if (direction == DATE_FIELD)
            {
                data.date = new Date(data.date.getTime() + MILLIS_PER_DAY);
            }
            else
            {
                calendar.setTime(data.date);
                if (calendar.get(Calendar.MINUTE) == 59 &&
                    calendar.get(Calendar.HOUR_OF_DAY) == 23)
                {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);

                    data.date = calendar.getTime();
                }
                else
                {
                    data.date = new Date(data.date.getTime() + MILLIS_PER_MINUTE);
                }
            }
        }

        /**
         * Mirror of increment. A null date becomes the current moment, the date field goes back
         * one day, and the time field goes back one minute, with 00:00 wrapping to 23:59 of the
         * same day.
         */
        private void decrement(int direction)
        {
            final DateFieldData data = (DateFieldData)getFeature().getData();

            if (data.date == null)
            {
                data.date = new Date();
            }
            else
            if (direction == DATE_FIELD)
            {
                data.date = new Date(data.date.getTime() - MILLIS_PER_DAY);
            }
            else
            {
                calendar.setTime(data.date);
                if (calendar.get(Calendar.MINUTE) == 0 &&
                    calendar.get(Calendar.HOUR_OF_DAY) == 0)
                {
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);

                    data.date = calendar.getTime();
                }
                else
                {
                    data.date = new Date(data.date.getTime() - MILLIS_PER_MINUTE);
                }
            }
        }
        /**
         * Refreshes the text from a Date and keeps the layout valid; any other value invalidates
         * the layout. Unlike the outer handler, it does not redraw.
         */
        protected void onItemDataChanged(Object oldData)
        {
            if (oldData instanceof Date)
            {
                setDate((Date)oldData);

                layoutValid = true;
            }
            else
            {
                layoutValid = false;
            }
        }
        /**
         * Cleared when focus leaves, so re-entry picks a field by direction again.
         */
        public void traverseOut()
        {
            traversingInternally = false;
        }

        public void processTouchMove(Point p, boolean isRepeat)
        {
            processTouch(p, isRepeat, true);
        }
        public void processTouchDown(Point p, boolean isRepeat)
        {
            processTouch(p, isRepeat, false);
        }

        /**
         * Lifting a finger on a visible field selects that field and opens its editor; lifting
         * elsewhere does nothing.
         */
        public void processTouchUp(Point p)
        {
            final DateFieldData data = (DateFieldData)getFeature().getData();

            Rect time = itemTime.getRect();
            Rect date = itemDate.getRect();

            if ((data.mode == DateField.TIME || data.mode == DateField.DATE_TIME) &&
                time.contains(p))
            {
                // the press happened on time field
                selectPosition = TIME_FIELD;
                openEditor(TIME_FIELD);
            }
            else if ((data.mode == DateField.DATE || data.mode == DateField.DATE_TIME) &&
                     date.contains(p))
            {
                // the press happened on date field
                selectPosition = DATE_FIELD;
                openEditor(DATE_FIELD);
            }

        }

        /**
         * Handles touch down and move. Touching a visible field only selects it. A plain tap
         * outside both fields, when it is neither a drag nor a repeat, steps the selected field:
         * isLeftOf decides an increment and isRightOf a decrement. The item is redrawn only when
         * something changed.
         */
        private void processTouch(Point p, boolean isRepeat, boolean isDrag)
        {
            boolean updateTime = false;
            final DateFieldData data = (DateFieldData)getFeature().getData();

            Rect time = itemTime.getRect();
            Rect date = itemDate.getRect();

            if ((data.mode == DateField.TIME || data.mode == DateField.DATE_TIME) &&
                time.contains(p))
            {
                // the press happened on time field
                selectPosition = TIME_FIELD;
                updateTime = true;

            }
            else if ((data.mode == DateField.DATE || data.mode == DateField.DATE_TIME) &&
                     date.contains(p))
            {
                // the press happened on date field
                selectPosition = DATE_FIELD;
                updateTime = true;

            }
            else
            {
                if (!isDrag && !isRepeat)
                {
                    // increment/decrement the field
                    if (selectPosition == TIME_FIELD)
                    {
                        if (time.isLeftOf(p))
                        {
                            updateTime = true;
                            increment(TIME_FIELD);
                        }
                        else if (time.isRightOf(p))
                        {
                            updateTime = true;
                            decrement(TIME_FIELD);
                        }
                    }
                    else
                    {
                        if (date.isLeftOf(p))
                        {
                            updateTime = true;
                            increment(DATE_FIELD);
                        }
                        else if (date.isRightOf(p))
                        {
                            updateTime = true;
                            decrement(DATE_FIELD);
                        }
                    }
                }
            }

            if (updateTime)
            {
                draw();
            }
        }
        public void processKeyUp(int keyCode)
        {
        }
        public void processKeyDown(int keyCode)
        {
        }

        public void invokeLeft()
        {
        }
        public void invokeRight()
        {
        }

        /**
         * Formats the value into both text widgets, or puts VALUE_NOT_SET into both when the date
         * is null, in which case the calendar keeps its previous time. Both rects are widened to
         * the wider string but never narrowed. Example: texts of 60 and 140 pixels make both rects
         * at least 140 wide.
         */
        public void setDate(Date theDate)
        {
            if (theDate != null) calendar.setTime(theDate);
            final String time = (theDate == null) ? VALUE_NOT_SET: TimeFormat.formatTimeString(calendar, false, true);
            final String date = (theDate == null) ? VALUE_NOT_SET: TimeFormat.formatLongDateString(calendar, true);

            int tw = itemTime.getFont().getExtent(time).getX();
            int dw = itemDate.getFont().getExtent(date).getX();
            int maxW = (tw > dw) ? tw: dw;
                            
            Rect timeRect = itemTime.getRect();
            if (timeRect.getWidth() < maxW)
            {
                timeRect.setWidth(maxW);
                itemTime.setRect(timeRect);
            }
            Rect dateRect = itemDate.getRect();
            if (dateRect.getWidth() < maxW)
            {
                dateRect.setWidth(maxW);
                itemDate.setRect(dateRect);
            }

            // set the text
            itemTime.setText( time );
            itemDate.setText( date );
        }

        /**
         * The main view holds no pending edit, so saving from it leaves data.date alone.
         */
        public void invokeEditSave()
        {
        }
    }

    /**
     * Clock editor that fills the item: hour, a ':' separator, minute and, on 12-hour clocks,
     * AM/PM, all in a large font. The edited values live in editHour, editMinute and editAmPm and
     * reach data.date only through invokeEditSave. Arrows, keys and touches change these values
     * and the focused field.
     */
    private class TimeEditView implements DateFieldViewIF
    {
        private final BackgroundIF ENTRY_TEXT =  ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_CLOCK_ENTRY_TEXT;
        /**
         * Two zero digits, used as the text that sets the width of a two-digit field.
         */
        private static final String ZEROES = "00";

        /**
          * A font used to draw the time.
          */
         private final Font TIME_FONT = Font.getFont("Unicode.font",
                                                     24,
                                                     "normal");
        /**
         * A text widget to display the hour value.
         */
        private TextWidget itemHour = null;
        /**
         * A text widget to display the ':' separator.
         */
        private TextWidget itemHourSep = null;
        /**
         * A text widget to display the minute value.
         */
        private TextWidget itemMinute = null;
        /**
         * A text widget to display the AM/PM value.
         */
        private TextWidget itemAmPm = null;
        /**
         * A graphic widget to display the up arrow on side of the time/date.
         */
        private GraphicWidget itemArrowUp = null;
        /**
         * A graphic widget to display the down arrow on side of the time/date.
         */
        private GraphicWidget itemArrowDown = null;

        /**
         * Box drawn behind the time, recomputed on each draw.
         */
        private Rect boxRect;

        /**
         * Holds the date being edited. invokeEditSave writes hour and minute into it and keeps its
         * day and seconds.
         */
        private Calendar calendar;
        /**
         * Edited values: editHour is 0 to 23 on a 24-hour clock and 1 to 12 on a 12-hour clock,
         * and editAmPm is Calendar.AM or Calendar.PM.
         */
        private int editMinute;
        private int editHour;
        private int editAmPm;
        private static final int EDIT_HOUR   = 0;
        private static final int EDIT_MINUTE = 1;
        private static final int EDIT_AMPM   = 2;
        /**
         * Field that arrows and digit keys act on; setDate resets it to the hour.
         */
        private int editPosition = EDIT_HOUR;
        /**
         * Digits typed so far into the focused field. They are cleared whenever the field changes
         * or an arrow step is made.
         */
        private String keypadInput = "";
        public TimeEditView()
        {
        }

        public Widget[] formItemInitialize()
        {
            itemHour = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, ZEROES,
                                       2, 2,
                                       PaletteEntry.BLACK, TIME_FONT);

            itemHourSep = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, ":",
                                      2, 2,
                                      PaletteEntry.BLACK, TIME_FONT);
            itemMinute = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, ZEROES,
                                      0, 2,
                                      PaletteEntry.BLACK, TIME_FONT);
            itemAmPm = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, PhraseTags.getPhraseText(999),
                                       2, 2,
                                       PaletteEntry.BLACK, TIME_FONT);

            itemArrowDown = new GraphicWidget(DateFieldDisplay.this, null,
                                              new Rect(0,0,ARROW_DOWN.getWidth(),ARROW_DOWN.getHeight() ),
                                              null, ARROW_DOWN, Point.ORIGIN);


            itemArrowUp = new GraphicWidget(DateFieldDisplay.this, null,
                                            new Rect(0,0,ARROW_UP.getWidth(),ARROW_UP.getHeight() ),
                                            null, ARROW_UP, Point.ORIGIN);

            DateFieldData data = (DateFieldData)DateFieldDisplay.this.feature.getData();
            // With no stored date, the clock starts at the current time, sanitized for the mode.
            Date anyDate = (data.date == null)? sanitizeDate(data.timeZone, new Date(), data.mode) : data.date;
            // get the current time.
            calendar = getCalendarInstance();

            // initialize the edit fields from the date.
            setDate(anyDate);

            return new Widget[]{itemHour, itemHourSep, itemMinute, itemAmPm, itemArrowDown, itemArrowUp};
        }

        public void onLayoutItem(int maxWidth, int maxHeight)
        {
             DateFieldData data = (DateFieldData)DateFieldDisplay.this.feature.getData();

             // The editor takes the whole area offered, so the form shows only the clock while
             // editing.
             data.minWidth  = maxWidth;
             data.prefWidth = maxWidth;

             data.minHeight  = maxHeight;
             data.prefHeight = maxHeight;
        }

        public int getActualHeight(int maxHeight)
        {
            return ((DateFieldData)DateFieldDisplay.this.feature.getData()).minHeight;
        }

        public void onSizeChanged(Rect bounds)
        {
            // Total width is two two-digit fields plus the separator and, on 12-hour clocks, the
            // AM/PM text, and the row is centred in the bounds. Example: 30-pixel digits, an
            // 8-pixel separator and a 40-pixel AM/PM give 108, so in a 240-pixel area the row
            // starts 66 pixels from the left.
            int w = TIME_FONT.getExtent (ZEROES).getX();
            int h = itemHour.getExtent().getY();
            int width  = w * 2 + 1 * itemHourSep.getExtent().getX() + 0;

            if (!TimeFormat.isMilitaryTime())
            {
                /** Add the room for am/pm. */
                width += itemAmPm.getExtent().getX();
            }

            Rect textRect = new Rect((bounds.getWidth() - width) / 2 + bounds.getX(),
                                     (bounds.getHeight() - h) / 2 + bounds.getY(),
                                     width, h);

            // Fields are then placed left to right, with a one-pixel gap on each side of the
            // separator and no gap before AM/PM.
            textRect.setWidth( w );
            itemHour.setRect(new Rect(textRect));

            textRect.moveX(textRect.getWidth() + 1);
            textRect.setWidth(itemHourSep.getUnboundedExtentWidth());
            itemHourSep.setRect(new Rect(textRect));

            textRect.moveX(textRect.getWidth() + 1);
            textRect.setWidth (w);
            itemMinute.setRect (new Rect(textRect));

            textRect.moveX(textRect.getWidth() + 0);
            textRect.setWidth (itemAmPm.getUnboundedExtentWidth());
            itemAmPm.setRect (new Rect(textRect));

        }

        public void onItemDraw(WidgetWindow widgetWindow, Rect drawRect, Rect clipRect)
        {
              // Clears the whole item with the background, then draws the entry box 4 pixels wider
              // than the fields and centred the same way.
              fullDisplay.render (drawRect, widgetWindow.getSurface(), drawRect.getPosition(), Point.ORIGIN, clipRect, 0);


            int w = TIME_FONT.getExtent(ZEROES).getX();
            int h = itemHour.getExtent().getY();
            int width  = w * 2 + 1 * itemHourSep.getExtent().getX() + 4 + 0;

            if (!TimeFormat.isMilitaryTime())
            {
                /** Add the room for am/pm. */
                width += itemAmPm.getUnboundedExtentWidth();
            }

            boxRect = new Rect((drawRect.getWidth() - width) / 2 + drawRect.getX(),
                               (drawRect.getHeight() - h) / 2 + drawRect.getY(),
                               width + 0, h);
            boxRect.inflate(0);

            // draw the box into which the date/time is embedded
            DateFieldDisplay.this.drawGraphic( boxRect, ENTRY_TEXT, widgetWindow );

              Rect rect = null;

              // The focused field, inflated by 1, is filled with the highlight colour and outlined
              // in black. The up arrow is centred one pixel above it and the down arrow one pixel
              // below.
              switch (editPosition)
              {
                  case EDIT_HOUR:
                      rect = new Rect(itemHour.getRelativeRect());
                      break;
                  case EDIT_MINUTE:
                      rect = new Rect(itemMinute.getRelativeRect());
                      break;
                  default:
                      rect = new Rect(itemAmPm.getRelativeRect());
              }

              rect.inflate(1);

              widgetWindow.getSurface().fill (Skin.COLOR_TEXT_HIGHLIGHT, rect, clipRect, 0);
              widgetWindow.getSurface().drawRectWithClip(rect, PaletteEntry.BLACK, 1, clipRect, 0);

              Rect up = new Rect (rect);
              up.moveY(- ARROW_UP.getHeight() - 0 - 1);
              up.moveX((up.getWidth() - ARROW_UP.getWidth()) / 2);
              ARROW_UP.render (widgetWindow.getSurface(), up.getPosition());

              Rect down = new Rect (rect);
              down.moveY( rect.getHeight() + 0 + 1);
              down.moveX((down.getWidth() - ARROW_DOWN.getWidth()) / 2);
              ARROW_DOWN.render (widgetWindow.getSurface(), down.getPosition());

              itemHour.render (false);
              itemHourSep.render (false);
              itemMinute.render (false);

              // The AM/PM text is always laid out but drawn only on 12-hour clocks.
              if (!TimeFormat.isMilitaryTime())
              {
                  itemAmPm.render (false);
              }
        }

        /**
         * Writes the edited fields into the calendar and stores the result. On a 12-hour clock
         * hour 12 is written as Calendar.HOUR 0, so 12 AM becomes 00:xx and 12 PM becomes 12:xx.
         * The calendar still carries the day and seconds of the date last given to setDate.
         */
        public void invokeEditSave()
        {
            final DateFieldData data = (DateFieldData)DateFieldDisplay.this.feature.getData();

            if (TimeFormat.isMilitaryTime())
            {
                calendar.set(Calendar.HOUR_OF_DAY, editHour);
            }
            else
            {
                calendar.set(Calendar.HOUR, (editHour == 12)? 0: editHour);
                calendar.set(Calendar.AM_PM, editAmPm);
            }
            calendar.set(Calendar.MINUTE, editMinute);

            data.date = calendar.getTime();
        }

        /**
         * Moves focus one field and redraws; the '<' and '>' soft features use this.
         */
        public void invokeLeft()
        {
            previousField();
            draw();

        }

        public void invokeRight()
        {
            nextField();
            draw();
        }

        public void traverseOut()
        {
        }

        /**
         * Arrow keys stay inside the editor: left and right change the focused field, and up and
         * down step its value. It always returns true, so focus cannot leave while editing.
         */
        public boolean traverse(int direction, int padValue, int viewPort, int[] visRect)
        {
            final DateFieldData data = (DateFieldData)DateFieldDisplay.this.feature.getData();

            switch( direction )
            {
                case 2: // left
                {
                    previousField();
                    break;
                }
                case 5: // right
                {
                    nextField();
                    break;
                }
                case 1: // up
                {
                    increment(editPosition);
                    updateTime();
                    break;
                }
                case 6: // down
                {
                    decrement(editPosition);
                    updateTime();
                    break;
                }
                default:
                {
                    if( TraceDefaults.checkLevel( Level.WARN ) )
                    {
                        TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DFD-TEV::traverse--(Cannot Handle direction:"+direction+")\n" );
                    }
                }
            }
            setVisRectToItemRect( visRect );

            return true;
        }

        /**
         * Moves focus right, stopping at minute on a 24-hour clock and at AM/PM on a 12-hour
         * clock. Typed digits are discarded on a move.
         */
        private void nextField()
        {
            if( editPosition == EDIT_MINUTE && TimeFormat.isMilitaryTime())
            {
                return;
            }
            if (editPosition < EDIT_AMPM)
            {
                editPosition++;
                keypadInput = "";
            }
        }

        /**
         * Moves focus left, stopping at the hour.
         */
        private void previousField()
        {
            if (editPosition > EDIT_HOUR)
            {
                editPosition--;
                keypadInput = "";
            }
        }
        /**
         * Steps the focused value up with wrap-around: hour 23 to 0 or 12 to 1, minute 59 to 0,
         * and AM/PM toggles. The hour wrap leaves editAmPm unchanged.
         */
        private void increment(int type)
        {
            if (type == EDIT_HOUR)     {
                if( TimeFormat.isMilitaryTime())
                {
                    editHour = (editHour < 23)? ++editHour: 0;
                }
                else
                {
                    editHour = (editHour < 12)? ++editHour: 1;
                }
            } else if (type == EDIT_MINUTE) { editMinute = (editMinute < 59)? ++editMinute: 0; } else if (type == EDIT_AMPM) { editAmPm = (editAmPm == Calendar.AM)? Calendar.PM: Calendar.AM; }
            updateTime();
            keypadInput = "";
        }

        /**
         * Steps the focused value down with wrap-around: hour 0 to 23 or 1 to 12, minute 0 to 59,
         * and AM/PM toggles.
         */
        private void decrement(int type)
        {
            if (type == EDIT_HOUR)     {
                if( TimeFormat.isMilitaryTime())
                {
                    editHour =  (editHour > 0)? editHour - 1: 23;
                }
                else
                {
                    editHour = (editHour > 1)? --editHour: 12;
                }
            } else if (type == EDIT_MINUTE) { editMinute = (editMinute > 0)? --editMinute: 59; } else if (type == EDIT_AMPM) { editAmPm = (editAmPm == Calendar.AM)? Calendar.PM: Calendar.AM; }

            updateTime();
            keypadInput = "";
        }

        public void processKeyDown(int keyCode)
        {
        }

        /**
         * Digit keys set the focused field directly. Digits collect in keypadInput, and a value
         * over the field's limit restarts with just the new digit. Focus moves on once no further
         * digit could give a valid value.
         */
        public void processKeyUp(int keyCode)
        {
            // digit keys '0'..'9'
            if( keyCode >= 48 &&
                keyCode <= 57)
            {
                switch (editPosition)
                {
                    // Minute: a first digit from 0 to 5 waits for a second one, so '4' then '5'
                    // gives 45 and advances, while '7' gives 7 and advances at once. On a 24-hour
                    // clock minute is the last field, so it never advances, and typing '4', '5',
                    // '9' restarts at 9.
                    case EDIT_MINUTE:
                        keypadInput  = keypadInput + (char) keyCode;

                        editMinute = Integer.parseInt(keypadInput);

                        if (editMinute > 59) {
                            keypadInput  = "" + (char) keyCode;
                            editMinute = Integer.parseInt(keypadInput);
                        }

                        if ((editMinute <= 5 && keypadInput.length() <= 1) ||
                            TimeFormat.isMilitaryTime())
                        {
                            // Look for more input.
                        }
                        else
                        {
                            nextField();
                        }
                        break;
                    case EDIT_HOUR:
                        // 24-hour clock: a leading '0' is held without changing the hour, so '0',
                        // '7' gives 7. A first digit from 0 to 2 waits, so '1', '5' gives 15,
                        // while '3' gives 3 at once. '2', '5' exceeds 23 and restarts at 5, which
                        // then advances.
                        if (keypadInput.length() == 0 && keyCode == 48 && TimeFormat.isMilitaryTime())
                        {
                            keypadInput = "0";
                            return;
                        }
                        keypadInput  = keypadInput + (char) keyCode;
                        editHour = Integer.parseInt(keypadInput);

                        if (TimeFormat.isMilitaryTime())
                        {
                            if (editHour > 23)
                            {
                                keypadInput  = "" + (char) keyCode;
                                editHour = Integer.parseInt(keypadInput);
                            }
                            if ((editHour <= 2 && keypadInput.length() <= 1))
                            {
                                // Look for more input.
                            }
                            else
                            {
                                nextField();
                            }
                        }
                        else
                        {
                            if (editHour > 12)
                            {
                                keypadInput  = "" + (char) keyCode;
                                editHour = Integer.parseInt(keypadInput);
                                editHour = 12;
                            }
                            // 12-hour clock: only a first digit of 0 or 1 waits, so '1', '1' gives
                            // 11, while '5' gives 5 and advances.
                            if (editHour <= 1 && keypadInput.length() <= 1 )
                            {
                                // Look for more input.
                            }
                            else
                            {
                                nextField();
                            }
                        }
                        break;
                     case EDIT_AMPM:

                        // In the AM/PM field, any digit toggles the half of the day.
                        editAmPm = (editAmPm == Calendar.AM)? Calendar.PM: Calendar.AM;
                       break;
                    default:
                    if( TraceDefaults.checkLevel( Level.WARN ) )
                    {
                        TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DFD-TEV::traverse--(Cannot Handle editPosition:"+editPosition+")\n" );
                    }
                }
                // Every digit except the held leading '0' refreshes the texts and redraws.
                updateTime();
                draw();
            }
        }

        /**
         * The hour is shown without padding and the minute with two digits, so 9:05 shows as '9'
         * and '05'. AM uses phrase 999 and PM uses phrase 998, both upper-cased.
         */
        private void updateTime()
        {
            itemHour.setText( Integer.toString (editHour) );
            itemMinute.setText((editMinute < 10)? ("0" + Integer.toString (editMinute)): Integer.toString (editMinute) );

            String ampm = (editAmPm == Calendar.AM)? PhraseTags.getPhraseText(999).toUpperCase(): PhraseTags.getPhraseText(998).toUpperCase();

            itemAmPm.setText(ampm);
        }

        public void processTouchMove(Point p, boolean isRepeat)
        {
            processTouch(p, isRepeat, true);
        }
        public void processTouchDown(Point p, boolean isRepeat)
        {
            processTouch(p, isRepeat, false);
        }

        public void processTouchUp(Point p)
        {
        }

        /**
         * Touching a field other than the focused one focuses it, with AM/PM reachable only on
         * 12-hour clocks. A touch elsewhere that is not a repeat steps the focused field: up when
         * isBelow holds for it, down when isAbove holds. AM/PM also ignores drags. The item is
         * redrawn only after a change.
         */
        public void processTouch(Point p, boolean isRepeat, boolean isDrag)
        {
            final DateFieldData data = (DateFieldData)getFeature().getData();
            boolean updateTime = false;

            Rect h = itemHour.getRect();
            Rect m = itemMinute.getRect();
            Rect a = itemAmPm.getRect();

            if (h.contains(p) && editPosition != EDIT_HOUR)
            {
                if (editPosition != EDIT_HOUR)
                {
                    editPosition = EDIT_HOUR;
                    keypadInput = "";
                    updateTime = true;
                }
            }
            else if (m.contains(p) && editPosition != EDIT_MINUTE)
            {
                if (editPosition != EDIT_MINUTE)
                {
                    editPosition = EDIT_MINUTE;
                    keypadInput = "";
                    updateTime = true;
                }
            }
            else if (a.contains(p) && editPosition != EDIT_AMPM && !TimeFormat.isMilitaryTime())
            {
                if (editPosition != EDIT_AMPM)
                {
                    editPosition = EDIT_AMPM;
                    keypadInput = "";
                    updateTime = true;
                }
            }
            else
            {
                if (!isRepeat)
                {
                    // increment/decrement the field
                    if (editPosition == EDIT_HOUR)
                    {
                        if (h.isBelow(p))
                        {
                            updateTime = true;
                            increment(EDIT_HOUR);
                        }
                        else if (h.isAbove(p))
                        {
                            updateTime = true;
                            decrement(EDIT_HOUR);
                        }
                    }
                    else if (editPosition == EDIT_MINUTE)
                    {
                        if (m.isBelow(p))
                        {
                            updateTime = true;
                            increment(EDIT_MINUTE);
                        }
                        else if (m.isAbove(p))
                        {
                            updateTime = true;
                            decrement(EDIT_MINUTE);
                        }
                    }
                    else if (editPosition == EDIT_AMPM && !isDrag && !TimeFormat.isMilitaryTime())
                    {
                        if (a.isBelow(p))
                        {
                            updateTime = true;
                            increment(EDIT_AMPM);
                        }
                        else if (a.isAbove(p))
                        {
                            updateTime = true;
                            decrement(EDIT_AMPM);
                        }
                    }
                }
            }

            if (updateTime)
            {
                draw();
            }
        }

        /**
         * Loads the editor from a date, or from the current time sanitized for the mode when the
         * date is null. On a 12-hour clock Calendar.HOUR 0 is shown as 12, so 00:15 becomes 12:15
         * AM and 13:05 becomes 1:05 PM. Focus returns to the hour and typed digits are dropped.
         */
        public void setDate(Date theDate)
        {
            final DateFieldData data = (DateFieldData)DateFieldDisplay.this.getFeature().getData();

            if (theDate == null) { theDate = sanitizeDate(data.timeZone, new Date(), data.mode); }
            calendar.setTime(theDate);

            if (TimeFormat.isMilitaryTime())
            {
                editHour = calendar.get(Calendar.HOUR_OF_DAY);
            }
            else
            {
                editHour = calendar.get(Calendar.HOUR);
                if (editHour == 0) { editHour = 12; }
            }
            editMinute = calendar.get(Calendar.MINUTE);
            editAmPm = calendar.get(Calendar.AM_PM);
            updateTime();
            editPosition = EDIT_HOUR;
            keypadInput = "";
          }
    }
    /**
     * Month-grid editor: a six-week calendar with weekday initials, a month and year title, and
     * arrows that change the month. selectedDate is the stored value, shown with a ring.
     * highlitedDate is the day under the focus cell and the one that gets saved. tempCal walks the
     * grid while drawing.
     */
    private class DateEditView implements DateFieldViewIF
    {
        private final BackgroundIF CALENDAR =  ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_CALENDAR;
        private final BackgroundIF CALENDAR_FOCUS_CELL =  ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_CALENDAR_FOCUS_CELL;
        private final BackgroundIF CALENDAR_SELECTED_RING =  ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_CALENDAR_SELECTED_RING;
        /**
         * One grid cell is the focus-cell image plus a 1-pixel line; drawing and touch hit-testing
         * both step by these sizes.
         */
        private final int CALENDAR_GRID_X = CALENDAR_FOCUS_CELL.getWidth() + 1;
        private final int CALENDAR_GRID_Y = CALENDAR_FOCUS_CELL.getHeight() + 1;
        private final Font MONTH_FONT = Skin.FONT_TITLE;
        private final Font DAY_FONT = Skin.FONT_NUMERIC_SMALL;

        /**
         * An array of days of the week initials.
         */
        private final String DAYS_OF_WEEK[] =
        {
            "S", "M", "T", "W", "T", "F", "S"
        };

        /**
         * A text widget to display the month/year value.
         */
        private TextWidget itemMonthYear = null;
        /**
         * A text widget to display the day-of-week value.
         */
        private TextWidget itemDayOfWeek = null;
        /**
         * A text widget to display the day-of-month.
         */
        private TextWidget itemDayOfMonth = null;
        /**
         * A graphic widget to display the arrow on left side of the time/date.
         */
        private GraphicWidget itemArrowLeft  = null;
        /**
         * A graphic widget to display the arrow on right side of the time/date.
         */
        private GraphicWidget itemArrowRight  = null;
        /**
         * A graphic widget to display the calendar grid.
         */
        private GraphicWidget itemCalendar  = null;
        private Calendar selectedDate;
        private Calendar tempCal;
        private Calendar highlitedDate;
        /**
         * Epoch milliseconds of the top-left cell from the last draw. Touch hit-testing counts
         * days from it.
         */
        private long firstDayDisplayed;
        /**
         * Digits of a day number being typed. They are committed by the timer, or at once when no
         * further digit could fit.
         */
        private String keypadInput = "";
        public DateEditView()
        {
        }

        public Widget[] formItemInitialize()
        {
            itemMonthYear = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, "August 2007",
                                       2, 2,
                                       PaletteEntry.BLACK, MONTH_FONT);

            itemDayOfWeek = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, DAYS_OF_WEEK[ 0 ],
                                           2, 2,
                                           Skin.COLOR_TEXT_HIGHLIGHT, DAY_FONT);

            itemDayOfMonth = new TextWidget(DateFieldDisplay.this, null, FormItemDisplay.NILL_RECT, "",
                                            2, 2,
                                            Skin.COLOR_TEXT_HIGHLIGHT, DAY_FONT);

            itemArrowLeft = new GraphicWidget(DateFieldDisplay.this, null,
                                              new Rect(0,0,ARROW_LEFT.getWidth(),ARROW_LEFT.getHeight()),
                                              null, ARROW_LEFT, Point.ORIGIN);


            itemArrowRight = new GraphicWidget(DateFieldDisplay.this, null,
                                              new Rect(0,0,ARROW_RIGHT.getWidth(),ARROW_RIGHT.getHeight()),
                                              null, ARROW_RIGHT, Point.ORIGIN);

            itemCalendar = new GraphicWidget(DateFieldDisplay.this, null,
                                             new Rect(0,0,CALENDAR.getWidth(),CALENDAR.getHeight()),
                                             null, CALENDAR, Point.ORIGIN);

            // Get the date field data.
            final DateFieldData fieldData = (DateFieldData)DateFieldDisplay.this.feature.getData();
            // Both the ring and the focus start on the stored date, or on today sanitized for the
            // mode when no date is set.
            Date anyDate = (fieldData.date == null)? sanitizeDate(fieldData.timeZone, new Date(), fieldData.mode) : fieldData.date;

            // Get an instance of the calendar in the desired time zone.
            selectedDate = getCalendarInstance ();

            // Get an instance of the calendar in the desired time zone.
            tempCal = getCalendarInstance ();

            // Get an instance of the calendar in the desired time zone.
            highlitedDate = getCalendarInstance ();

            selectedDate.setTime (anyDate);
            highlitedDate.setTime (anyDate);

            return new Widget[]{itemMonthYear, itemDayOfWeek, itemDayOfMonth, itemArrowLeft, itemArrowRight, itemCalendar};
        }

        public void onLayoutItem(int maxWidth, int maxHeight)
        {
            DateFieldData data = (DateFieldData)DateFieldDisplay.this.feature.getData();

             data.minWidth  = maxWidth;
             data.prefWidth = maxWidth;

             // Takes the whole area offered, like the clock editor.
             data.minHeight = maxHeight;
             data.prefHeight = maxHeight;
        }

        public int getActualHeight(int maxHeight)
        {
            return ((DateFieldData)(DateFieldDisplay.this.feature.getData())).minHeight;
        }

        public void onSizeChanged(Rect bounds)
        {
              // center the calendar horizontally at the bottom of the bounds.
              Rect  rect;
              // The calendar image is centred horizontally using only the width of the bounds and
              // sits on their bottom edge. Example: 240-pixel bounds and a 168-pixel image put it
              // at x 36.
              Rect  calendarRect = new Rect(bounds);
              calendarRect.setWidth(CALENDAR.getWidth());
              calendarRect.setHeight(CALENDAR.getHeight());
              calendarRect.setX((bounds.getWidth() - CALENDAR.getWidth())/2);
              calendarRect.setY(bounds.getBottom() - CALENDAR.getHeight() - 0);

              itemCalendar.setRect (new Rect(calendarRect));

              // The day-of-month widget starts on the top-left grid cell. The weekday widget is
              // one cell wide and sits one text height above it.
              rect = new Rect(calendarRect);

              rect.setWidth (CALENDAR_GRID_X);
              rect.setHeight (CALENDAR_GRID_Y);

              itemDayOfMonth.setRect (new Rect(rect));

              rect.setWidth (CALENDAR_GRID_X);
              rect.setHeight (itemDayOfWeek.getExtent().getY() );
              rect.moveY( - itemDayOfWeek.getExtent().getY());

              itemDayOfWeek.setRect (new Rect(rect));

              // The month/year title spans from the top of the bounds down to the weekday row.
              rect = new Rect(bounds);

              rect.setHeight (itemDayOfWeek.getRect().getY() - rect.getY());

              itemMonthYear.setRect (new Rect(rect));

              // Each month arrow is centred on the first or last grid column and centred
              // vertically in the title row.
              rect.setX (itemCalendar.getRect().getX() + (CALENDAR_GRID_X/2) -  (ARROW_LEFT.getWidth()/2));
              rect.setWidth ( ARROW_LEFT.getWidth());
              rect.moveY( (rect.getHeight() - ARROW_LEFT.getHeight())/2 );
              itemArrowLeft.setRect(new Rect(rect));

              rect.setX (itemCalendar.getRect().getRight() - (CALENDAR_GRID_X/2) -  (ARROW_RIGHT.getWidth()/2));
              itemArrowRight.setRect(new Rect(rect));
        }

        public void onItemDraw(WidgetWindow widgetWindow, Rect drawRect, Rect clipRect)
        {
              int i, j;

              fullDisplay.render (drawRect, widgetWindow.getSurface(), drawRect.getPosition(), Point.ORIGIN, clipRect, 0);

              itemCalendar.render(false);

              // Weekday initials are drawn by moving a single widget across seven columns,
              // starting on Sunday.
              Point pos = itemCalendar.getRelativeLocation();

              itemDayOfWeek.setRelativeLocation (pos);

              for (i = 0; i< DAYS_OF_WEEK.length; i++)
              {
                   itemDayOfWeek.setText (DAYS_OF_WEEK[ i ] );
                   itemDayOfWeek.render(false);
                   itemDayOfWeek.moveRelativeLocation (CALENDAR_GRID_X, 0);
              }

              // Set the month year string
              itemMonthYear.setText ( TimeFormat.getMonthName (highlitedDate.get (Calendar.MONTH)) + " " + highlitedDate.get (Calendar.YEAR) );

              itemMonthYear.render(false);

              itemArrowLeft.render(false);
              itemArrowRight.render(false);

              // draw the calendar

              // get first weekday of chosendDate month and move back to sunday
              tempCal.setTime (highlitedDate.getTime());
              // The grid starts on the Sunday on or before the first of the highlighted month.
              // DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) steps back 3
              // days. Six rows of seven cells cover any month: at most 6 leading days plus 31 need
              // 37 of the 42 cells.
              tempCal.set (Calendar.DATE, 1);
              int dayOfWeek = tempCal.get (Calendar.DAY_OF_WEEK);

              // calculate the first days using millisec
              tempCal.setTime (new Date(tempCal.getTime().getTime() - ((dayOfWeek-1)*MILLIS_PER_DAY)));

              firstDayDisplayed = tempCal.getTime().getTime();

              for (j=0; j<6; j++)
              {
                   for (i=0; i<7; i++)
                   {
                        // The ring marks the stored day wherever it falls in the grid. The focus
                        // cell marks the highlighted day, and days outside the highlighted month
                        // are drawn grey.
                        if (tempCal.get (Calendar.DAY_OF_YEAR) == selectedDate.get (Calendar.DAY_OF_YEAR) &&
                            tempCal.get (Calendar.YEAR) == selectedDate.get (Calendar.YEAR))
                        {
                             CALENDAR_SELECTED_RING.render(widgetWindow.getSurface(),itemDayOfMonth.getRelativeRect().getPosition());
                        }
                        // highlite the chosen date in the displayed month
                        if (tempCal.get (Calendar.MONTH) == highlitedDate.get (Calendar.MONTH))
                        {
                            if  (tempCal.get (Calendar.DATE) == highlitedDate.get (Calendar.DATE) )
                            {
                                CALENDAR_FOCUS_CELL.render(widgetWindow.getSurface() ,itemDayOfMonth.getRelativeRect().getPosition().deltaXY(1,1));
                            }
                            itemDayOfMonth.setTextColor (PaletteEntry.BLACK);
                        }
                        else
                        {
                            itemDayOfMonth.setTextColor (PaletteEntry.MEDIUM_GRAY);
                        }

                        itemDayOfMonth.setText( Integer.toString (tempCal.get (Calendar.DATE)) );

                        itemDayOfMonth.render( false );
                        itemDayOfMonth.moveRelativeLocation (CALENDAR_GRID_X, 0);

                                // Cells advance by a fixed day of milliseconds. After each row the
                                // widget moves back seven columns and down one row.
                                tempCal.setTime (new Date(tempCal.getTime().getTime() + MILLIS_PER_DAY));
                   }
                   itemDayOfMonth.moveRelativeLocation ( - (7*CALENDAR_GRID_X), CALENDAR_GRID_Y );
              }

        }

        /**
         * Stores the highlighted day together with the time of day it carries.
         */
        public void invokeEditSave()
        {
            final DateFieldData data = (DateFieldData)DateFieldDisplay.this.feature.getData();
            data.date = highlitedDate.getTime();
        }

        public void invokeLeft()
        {
             moveHighlite( -1 );
             draw();
        }

        public void invokeRight()
        {
             moveHighlite(1);
             draw();
        }

        public void traverseOut()
        {
        }

        public boolean traverse(int direction, int padValue, int viewPort, int[] visRect)
        {
            // Left and right move the highlight by one day, and up and down by a week. Months can
            // be crossed freely, because the title and grid follow highlitedDate on the next draw.
            // It always returns true.
            switch( direction )
            {
                case 2: // left
                {
                    moveHighlite(-1);
                    break;
                }
                case 5: // right
                {
                    moveHighlite(1);
                    break;
                }
                case 1: // up
                {
                    moveHighlite(-7);
                    break;
                }
                case 6: // down
                {
                    moveHighlite(7);
                    break;
                }
               default:
               {
                  if( TraceDefaults.checkLevel( Level.WARN ) )
                  {
                      TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DFD-DEV::traverse--(Cannot Handle direction:"+direction+")\n" );
                  }
               }
            }

            DateFieldDisplay.this.setVisRectToItemRect( visRect );
            return true;
        }
	
        /**
         * Moves by whole days of milliseconds and discards any partly typed day number.
         */
        private void moveHighlite(int days)
        {
            setHighlitedDate(new Date(highlitedDate.getTime().getTime() + days*MILLIS_PER_DAY));
            keypadInput = "";
        }

        public void processKeyDown(int keyCode)
        {
        }

        private ITimerListener.Proxy timerProxy;
        private Timer timer;
        /**
         * Creates, once, a timer-listener proxy on the message queue of the MIDlet that owns the
         * current thread, so the digit timer's callbacks arrive through that queue. The calling
         * thread must belong to a SystemThreadGroup whose data is a MIDletInfo.
         */
        private ITimerListener.Proxy getProxy()
        {
            if (timerProxy == null) {
                timerProxy = (ITimerListener.Proxy)((MIDletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).
                                                    getData()).messageQueue.
                             createProxy( new ITimerListener.Dispatcher( theTimerListener ),
                                          ITimerListener.FAMILY );
            }
            return timerProxy;
        }

        /**
         * Cancels the timer and detaches the proxy from the queue. Both references are cleared, so
         * a later digit creates them anew. Does nothing if no digit ever started the timer.
         */
        private void dispose()
        {
            if (timerProxy != null) {

                timer.cancel();
                ((MIDletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup())
                     .getData()).messageQueue.removeProxy( timerProxy );
                timerProxy.dispose();
                timerProxy = null;
                timer = null;
            }
        }

        private ITimerListener theTimerListener = new ITimerListener()
        {

            // Commits the typed day when it exists in the highlighted month. Empty input counts as
            // 0 and is ignored, as is a day past the month's length. The input is cleared either
            // way. Example: '3', '1' in a 30-day month is rejected and the highlight stays put.
            public void timerFired(Timer timer)
            {
                synchronized (this)
                {
                    int day = (keypadInput.length() == 0)? 0: Integer.parseInt(keypadInput);
                    // only accept a day that exists in the highlighted month.
                    if (day <= highlitedDate.getActualMaximum(Calendar.DATE) && day >= 1)
                    {
                        if (highlitedDate.get(Calendar.DATE) != day)
                        {
                            DateEditView.this.setHighlitedDate (Calendar.DATE, day);
                            draw();
                        }
                    }

                    // Reset the keyboard entry.
                    keypadInput = "";
                }
            }

            // A cancelled timer also discards the typed digits.
            public void timerCanceled(Timer timer)
            {
                keypadInput = "";
            }
        };

        /**
         * '#' and '*' move the highlighted month forward or back; with the default lenient
         * Calendar, December plus one rolls into January of the next year. Digit keys build a day
         * number.
         */
        public void processKeyUp(int keyCode)
        {
             if( keyCode == 35 ) // '#'
             {
                  setHighlitedDate(Calendar.MONTH, (highlitedDate.get (Calendar.MONTH)) + 1);
                  draw();
             }
             else if( keyCode == 42 ) // '*'
             {
                  setHighlitedDate(Calendar.MONTH, (highlitedDate.get (Calendar.MONTH)) - 1);
                  draw ();
             }
             else if( keyCode >= 48 &&
                      keyCode <= 57) // '0'..'9'
             {
                  keypadInput = keypadInput + (char) keyCode;

                  // A day number waits for another digit only while ten times its value still fits
                  // in the month. Example: in a 31-day month '3' waits (30 is at most 31), then
                  // '1' makes 310, which exceeds 31, so 31 is committed at once. '4' is committed
                  // at once, since 40 exceeds 31.
                  if (Integer.parseInt(keypadInput)*10 <= highlitedDate.getActualMaximum(Calendar.DATE))
                  {
                     // another digit may follow, wait for it
                     if ( timer == null )   {
                         // The timer is created on the first digit that waits, with 1000L and 1,
                         // and is re-armed with the same values afterwards.
                         timer = new Timer( getProxy(), 1000L, 1, toString() + ".processKeyUp" );
                     } else {
                         timer.setInterval( 1000L, 1 );
                    }
                  }
                  else
                  {
                      // Commits at once through the same listener, then cancels any pending timer
                      // so it cannot commit again.
                      theTimerListener.timerFired(timer);
                        if( timer != null )
                        {
                          timer.cancel();
                        }
                  }
             }
        }

        /**
         * Dragging over the grid moves the highlight to the cell under the finger.
         */
        public void processTouchMove(Point p, boolean isRepeat)
        {
            if( itemCalendar.getRect().contains( p ) )
            {
                processTouch(p);
                draw();
            }
        }

        /**
         * Lifting on the grid selects that cell and saves through the outer invokeEditSave, which
         * closes the editor.
         */
        public void processTouchUp(Point p)
        {
            if( itemCalendar.getRect() .contains( p ) )
            {
                processTouch( p );
                DateFieldDisplay.this.invokeEditSave ();
            }
        }
        /**
         * Pressing outside the grid changes the month when the press is on a month arrow; other
         * presses are ignored.
         */
        public void processTouchDown(Point p, boolean isRepeat)
        {
            if( itemCalendar.getRect() .contains( p ) )
            {
                processTouch( p );
                draw();
            }
            else
            {
                if( itemArrowLeft.getRect() .contains( p ) )
                {
                    setHighlitedDate(Calendar.MONTH, (highlitedDate.get (Calendar.MONTH)) - 1);
                    draw();
                }
                else if( itemArrowRight.getRect() .contains( p ) )
                {
                    setHighlitedDate(Calendar.MONTH, (highlitedDate.get (Calendar.MONTH))+1);
                    draw();
                }
            }

        }
        /**
         * Turns a touch into a day. The point's x and y are divided by the cell size to get a
         * column and a row. The cell index is the column plus seven per row, and that many days
         * are added to firstDayDisplayed. Example: column 3 of row 1 is cell 10, ten days after
         * the first Sunday shown.
         */
        public void processTouch(Point p)
        {
             // Find which day was clicked.
              p.deltaXY(-itemCalendar.getRect().getX(),-itemCalendar.getRect().getY());

              long l = p.getX()/CALENDAR_GRID_X + p.getY()/CALENDAR_GRID_Y * 7;
              l = l * MILLIS_PER_DAY;

              setHighlitedDate(new Date(firstDayDisplayed + l));
        }
	
        /**
         * Called when an editor opens or when the data changes; the redraw at the end shows the
         * new month at once.
         */
        public void setDate(Date theDate)
        {
            final DateFieldData data = (DateFieldData)getFeature().getData();
            Date today = sanitizeDate(data.timeZone, new Date(), data.mode);

            // If date provided, use it, else use the current date.
            theDate = (theDate != null) ? theDate : today;


            selectedDate.setTime (theDate);
            // The ring and the focus cell both start on the given date, or on today, sanitised for
            // the field's mode, when none is given. Typed digits from a previous edit are discarded.
            setHighlitedDate (theDate);
            keypadInput = "";

            draw ();
        }

        /**
         * Sets one Calendar field of the highlighted date; out-of-range values are resolved by the
         * Calendar's leniency.
         */
        public void setHighlitedDate (int which, int value)
        {
            highlitedDate.set (which, value);

        }

        // Same as above but this one takes a date to set as oposed to which sub type and value.
        public void setHighlitedDate (Date val)
        {
            highlitedDate.setTime(val);
        }

        /**
         * Builds a prompt from the abbreviated month name, a space, the day, a comma and a space,
         * and the year. It returns an empty string for a null date or when the month name is
         * empty.
         */
        private String getPromptText(Date date)
        {
            final StringBuffer buffer = new StringBuffer();
            if (null != date)
            {
                Calendar cal = getCalendarInstance();
                cal.setTime( date );

                buffer.append( TimeFormat.getAbbrevMonthName(cal.get( Calendar.MONTH )) );
                if (buffer.length() > 0)
                {
                    buffer.append(" ").append(cal.get(Calendar.DATE)).append(", ").append(cal.get(Calendar.YEAR));
                }
            }
            return buffer.toString();
        }

    }

    /**
     * Contract that each view implements. The outer class forwards its framework callbacks through
     * currentView, so every view must accept every call, even when it does nothing with it.
     */
    interface DateFieldViewIF
    {
        Widget[] formItemInitialize();

        void onLayoutItem(int maxWidth,  int maxHeight);

        int getActualHeight(int maxHeight);

        void onSizeChanged(Rect bounds);

        void onItemDraw(WidgetWindow widgetWindow, Rect drawRect, Rect clipRect);

        boolean traverse(int direction, int padValue,  int viewPort, int[] visRect);

        void traverseOut();

        void setDate(Date theDate);

        void invokeEditSave();

        void invokeLeft();

        void invokeRight();

        void processTouchUp(Point p);
        void processTouchDown(Point p, boolean isRepeat);
        void processTouchMove(Point p, boolean isRepeat);

        void processKeyDown(int keyCode);
        void processKeyUp(int keyCode);
    }

    /**
     * Cached result of loadClass, filled on first use in the constructor.
     */
    static Class notifierClass;

    /**
     * Resolves a class by name and rethrows a missing class as NoClassDefFoundError, with the
     * original exception as its cause.
     */
    static Class loadClass( String className
                          )
    {
        Class lclass;

        try
        {
            lclass = Class.forName( className );
        }
        catch( ClassNotFoundException exception )
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( exception );
        }

        return lclass;
    }

}
