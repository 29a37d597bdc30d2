package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.comp.DrawInformation;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.CursorWidget;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextPositionRef;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.logger.Level;

/**
 * List item that displays a single call.
 */
public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF {
    private TimerWidget       timer;
    private KateWidget        itemWidget;
    private TextWidget        callRef;
    private TextWidget        partyName;
    private TextWidget        partyNumber;
    private TextWidget        dialedNumberWidget;
    private TextWidget        redirectedNumberWidget;
    private TextWidget        labelOne;
    private TextWidget        labelTwo;
    private TextWidget        stateLabelWidget;
    private AnimatedGraphicWidget callStateWidget;
    private AnimatedGraphicWidget secureModedWidget;
    private GraphicWidget     precedence;
    private GraphicWidget     selectedIcon;
    private CursorWidget      cursor;
    /**
     * Static, so every instance shares this one window. Each load replaces it, and onSetLocation
     * resizes it to the calling item's CallRect.
     */
    private static WidgetWindow  lineWindow;
    private final BackgroundIF callBubble;
    private final BackgroundIF selectedCallBubble;
    private BackgroundIF currentSelectedBubble;
    private BackgroundIF currentUnSelectedBubble;
    private PaletteEntry currentSelectedColor = Skin.COLOR_CALL_SELECTED_FOREGROUND;
    private PaletteEntry currentUnSelectedColor  = Skin.COLOR_CALL_UNSELECTED_FOREGROUND;
    /**
     * The current foreground color depending on the focus.
     */
    private PaletteEntry currentForeground =   currentSelectedColor;
    /**
     * The current rectangle positioning offset.
     */
    private cip.g3.r2d.Point currentOffset = null;
    /**
     * The current rectangle location.
     */
    private Rect currentLocation = null;
    /**
     * This stays an empty rectangle until clearBackground points it at CallRect. Until then
     * contains answers false for every point.
     */
    private Rect hitLocation    = new Rect (0, 0, 0, 0);          //rectangle for hit area
    private CallComponentFeature currentData;
    private CallComponentFeature savedData;
    private boolean initialized;
    private boolean loaded = false;
    private DrawDisplayItemIF currentDisplayItem;
    private BackgroundIF currentBubble;
    private boolean focusDirty = false;
    private boolean locationDirty = false;
    private boolean makeVisible = false;
    private String callerName = "";
    private String callerNumber = "";
    private String dialedName = "";
    private String dialedNumber = "";
    private String redirectedNumber = "";
    private String redirectedName = "";
    /**
     * There are four slots, while callForward fills at most three: one caller line, at most one
     * dialed line and at most one redirected line. The rest are reset to "" on each pass.
     */
    private String[] lineText = new String[4];
    private String stateLabel = "";
    protected BackgroundIF display;
    private TextPositionRef posRef;
    private boolean reverseUI = false;
    private Rect CallRect;
    private String dialNumberFacCmc = "";
    private String speedDialNumberFacCmc = "";

    /**
     * Builds lineText for a forwarded call: a caller line, then the dialed-party line, then the
     * redirecting-party line when enabled. It reads the cached name and number strings and needs
     * currentData to be non-null.
     */
    private void callForward () {

        boolean displayCallingNameId = currentData.getDisplayCallingNameId();
        boolean displayCallingLineId = currentData.getDisplayCallingLineId();

        // guard against name and number not being present
        int index = 0;
        // With the name hidden but the line ID shown, only the number is used. When there is no
        // number, the name is compared with a phrase, and a placeholder phrase is shown otherwise.
        if (!displayCallingNameId && displayCallingLineId) {
            if (!callerNumber.equals ("")) {
                if (index == 0) {
                    // if a number is available show it
                    lineText[index++] = callerNumber;
                }
            }
            else if (!callerName.equals (PhraseTags.getPhraseText (154))) {
                lineText[index++] = PhraseTags.getPhraseText (319);
            }
        }
        else {
            if (!callerName.equals ("")) {
                lineText[index++] = callerName;
            }
            else if (!callerNumber.equals ("")) {
                if (index == 0) {
                    lineText[index++] = PhraseTags.getPhraseText (879);
                }
            }
            else if (!callerName.equals (PhraseTags.getPhraseText (154))) {
                lineText[index++] = PhraseTags.getPhraseText (319);
            }
        }

        // This guarantees index is at least 1 from here on, so lineText[index-1] below never reads
        // slot -1.
        if (index == 0) {
            lineText[index++] = PhraseTags.getPhraseText (705);
        }

        if (currentData.getDisplayOriginalDialedNumber()) {
            if (!dialedName.equals ("")) {
                lineText[index++] = PhraseTags.Fors.toString (dialedName);

            }
            else if (!dialedNumber.equals ("")) {
                lineText[index++] = PhraseTags.Fors.toString (dialedNumber);
            }

            // When neither dialed name nor number exists, no line was added above and
            // lineText[index-1] would be the caller line, so the label is cleared instead.
            if (dialedName.equals ("") && dialedNumber.equals ("")) {
                stateLabel = "";
            }
            else {
                stateLabel = lineText[index-1];
            }
        }
        else {
            lineText[index++] = PhraseTags.Fors.toString (PhraseTags.getPhraseText (879));
        }

        if (currentData.getDisplayRedirectedDialedNumber()) {
            if (!redirectedName.equals ("") && displayCallingNameId) {
                lineText[index++] = PhraseTags.BY_S.toString (redirectedName);

                if (!redirectedNumber.equals ("") ) {
                    // Appends the number in parentheses to the line just written. For example, a
                    // redirecting number 2001 gives the BY_S text followed by " (2001)". A name is
                    // used only when the calling name is displayed.
                    lineText [index - 1] = new StringBuffer ().append (lineText [index - 1]).append (
                                               " ").append ("(").append
                                           (redirectedNumber).append (")").toString();
                }
            }
            else if(!redirectedNumber.equals ("")) {
                lineText[index++] = PhraseTags.BY_S.toString (redirectedNumber);
            }
            else {
                lineText[index++] = PhraseTags.BY_S.toString (PhraseTags.getPhraseText (319));
            }
        }

        // lineText is reused between updates, so the slots past the ones just written are blanked
        // to keep text from an earlier call off screen.
        for (int idx = index; idx < lineText.length; ++idx) {
            lineText[idx] = "";
        }


        // This is null before load. Afterwards the display item is told that all four fields may
        // have changed.
        if (currentDisplayItem != null) {
            currentDisplayItem.callerNameChanged();
            currentDisplayItem.callerNumberChanged();
            currentDisplayItem.dialedDigitsChanged();
            currentDisplayItem.redirectedNumberChanged();
        }
    }

    /* Returns the current background based upon focus.
    * @return  the drawing style
    */
    private final BackgroundIF getBubble() {
        if (haveFocus()) {
            return currentSelectedBubble;
        }
        else {
            return currentUnSelectedBubble;
        }
    }

    /* Returns the current focus state color.
    * @return  the current foreground color
    */
    protected final PaletteEntry getForeground() {
        if (haveFocus()) {
            return currentSelectedColor;
        }
        else {
            return currentUnSelectedColor;
        }
    }

    /**
     * Clear the background and grow the scroller child if necessary to manage
     * any revised rectangle ground.
     */
    private final void clearBackground() {
        // If the item would reach past the client area, the height is clamped to what remains. For
        // example, client height 100, offset 80 and CallRect.getY() 40 give 120 > 100, so the
        // height becomes 20. This needs load and onSetLocation to have set lineWindow and
        // currentOffset.
        int y = currentOffset.getY();
        Size size;

        if (y + CallRect.getY() > lineWindow.getClientRect().getHeight()) {
            size = new Size (CallRect.getX(),
                                lineWindow.getClientRect().getHeight() - y);
        }
        else {
            size = new Size (CallRect.getX(), CallRect.getY());
        }

        hitLocation = CallRect;

        // grow the extent when the item reaches beyond it
        int h = size.getY();
        int bottom = y + h;
        Size ex = lineWindow.getExtent();

        // The extent only ever grows here. A smaller bottom leaves it unchanged.
        if (bottom > ex.getY()) {

            ex = new Size (ex.getX(), bottom);
            lineWindow.setExtent (ex);
        }

        // The clamped size only feeds the extent. The drawing below covers the whole client area.
        int m = lineWindow.getClientRect().getHeight();
        size = new Size (lineWindow.getClientRect().getWidth(), m);

        Point origin = new Point (0, 1);
        Rect r = new Rect (Point.ORIGIN, size);
        lineWindow.getSurface().drawRect (r, origin, PaletteEntry.WHITE, 0,
                                          4);
    }

    /**
     * Writes CallRect into the location of copy in place and returns the same object, so the
     * location must be a Rect. Before load, or for a null copy, copy comes back untouched.
     */
    public DrawInformation getDrawCompleteInformation (DrawInformation copy) {
        if ( (currentDisplayItem == null) || (copy == null)) {
            return copy;
        }

        Rect r = (Rect) copy.location;
        r.setX (CallRect.getX());
        r.setY (CallRect.getY());
        r.setWidth (CallRect.getWidth());
        r.setHeight (CallRect.getHeight());

        return copy;
    }


    protected synchronized void onFeatureChanged (Feature feature) {
        // Every update is kept in savedData. currentData is not changed here.
        savedData = (CallComponentFeature)feature;

        // The far party's number is captured only while a FAC/CMC entry is started but not
        // finished and no dial number has been taken. Inbound and forwarded calls take the calling
        // party; outbound and unknown calls take the called party. An empty number leaves the
        // previous capture in place, and other call types capture nothing.
        if (dialNumberFacCmc != null && dialNumberFacCmc.equals ("") &&
                currentData != null && currentData.isFacCmcStarted () &&
                !currentData.isFacCmcFinished ()) {
            CallFeature data = (CallFeature) savedData.getData ();

            if (data != null) {
                CallType ctype = data.getCallType ();
                if (ctype == CallType.INBOUND || ctype == CallType.FORWARD) {
                    if (!data.getCallInfo ().callingParty.partyNumber.equals ("")) {
                        speedDialNumberFacCmc = data.getCallInfo ().callingParty.partyNumber;
                    }
                }
                else if (ctype == CallType.OUTBOUND || ctype == CallType.UNKNOWN) {
                    if (!data.getCallInfo ().calledParty.partyNumber.equals ("")) {
                        speedDialNumberFacCmc = data.getCallInfo ().calledParty.partyNumber;
                    }
                }
            }
        }
    }

    /*
     * Loads the display component.
     */
    public void load() {

        // Repeated calls do nothing. Without draw information the method returns with loaded still
        // false, so a later call can retry.
        if (loaded) {
            return;
        }

        if (getDrawInformation() == null) {
            return;
        }

        loaded = true;

        lineWindow = (WidgetWindow)getDrawInformation().window;

        lineWindow.setRect (CallRect);


        // These must be set before getBubble, which reads them. The bubble chosen by the current
        // focus is handed to the graphic and cursor widgets below.
        currentSelectedBubble = selectedCallBubble;
        currentUnSelectedBubble = callBubble;

        currentBubble = getBubble();

        // Changes the Rect held by the draw information so that it matches CallRect.
        Rect r = (Rect) getDrawInformation().location;
        r.setX (CallRect.getX());
        r.setY (CallRect.getY());
        r.setWidth (CallRect.getWidth());
        r.setHeight (CallRect.getHeight());

        Rect buttonRect = new Rect (0, 0, 0, 0);
        Rect ptxt = new Rect (0, 0, 0, 0);
        Rect agp = new Rect (0, 0, 0, 0);
        Rect prompt = new Rect (0, 0, 0, 0);
        Rect partyText = new Rect (0, 0, 0, 0);
        Rect dialedNumber = new Rect (0, 0, 0, 0);
        Rect singleLinePrompt = new Rect (0, 0, 0, 0);

        timer = new TimerWidget (this, lineWindow,
                                 verifyRect (buttonRect), 0L,
                                 reverseUI ? 0 : 1,
                                 2,
                                 Skin.COLOR_CALL_TIMER,
                                 Skin.FONT_TIMER,
                                 2);
        timer.hide (false);
        timer.setTextFlags (25165824);

        // A disabled feature draws in dark gray regardless of focus.
        itemWidget = new KateWidget (this, lineWindow,
      verifyRect (ptxt), getCommittedValue(),
      reverseUI ? 0 : 1, 2,
                                     feature.getEnabled() ? currentForeground :
                                     PaletteEntry.DARK_GRAY,
                                     Skin.FONT_MENUITEM,
                                     display);

        itemWidget.hide (false);
        itemWidget.setBatch (536870912);


        posRef.detNumCharsToFitInBox (0);

        callStateWidget = new AnimatedGraphicWidget (
                              this, lineWindow, verifyRect (agp).getUpperLeft(),
                              Skin.AG_OFFHOOK, currentBubble, 0);

        callStateWidget.hide (false);

        // secureMode
        secureModedWidget = new AnimatedGraphicWidget (
                              this, lineWindow, verifyRect (agp).getUpperLeft(),
                              Skin.AG_ENCRYPTED_WHITE, currentBubble, 0);

        secureModedWidget.hide (false);

        // Cursor
        cursor = new CursorWidget (this, lineWindow, itemWidget,
                                   null,
                                   currentBubble);
        cursor.hide (false);
        cursor.setBatch (536870912);


        callRef = new TextWidget (this, lineWindow, verifyRect (Skin.RECT_CB_CALL_REF), "",
                                  2, 2,
                                  Skin.COLOR_CALL_REFERENCE,
                                  Skin.FONT_MENUITEMNUMBER);

        callRef.setTextFlags (16777216);
        callRef.setBatch (536870912);
        callRef.hide (false);


        labelOne = new TextWidget (this, lineWindow, verifyRect (prompt), "",
                                   reverseUI ? 0 : 1,
                                   2,
                                   currentForeground,
                                   Skin.FONT_CALLERID);

        labelOne.setTextFlags (R2d.getDefaultEllipsis());

        labelOne.hide (false);

        labelOne.setBatch (536870912);

        labelTwo = new TextWidget (this, lineWindow, verifyRect (prompt), "",
                                   reverseUI ? 0 : 1,
                                   2,
                                   currentForeground,
                                   Skin.FONT_CALLERID);

        labelTwo.setTextFlags (R2d.getDefaultEllipsis());

        labelTwo.hide (false);

        labelTwo.setBatch (536870912);

        partyName = new TextWidget (this, lineWindow, verifyRect (prompt), "",
                                     reverseUI ? 0 : 1,
                                     2,
                                     currentForeground,
                                     Skin.FONT_CALLERID);

        partyName.setTextFlags (R2d.getDefaultEllipsis());
        

        partyName.hide (false);

        partyName.setBatch (536870912);

        partyNumber = new TextWidget (this, lineWindow, verifyRect (partyText), "",
                                       reverseUI ? 0 : 1,
                                       2,
                                       currentForeground,
                                       Skin.FONT_CALLERID);

        partyNumber.setTextFlags (R2d.getDefaultEllipsis());

        partyNumber.hide (false);

        partyNumber.setBatch (536870912);


        dialedNumberWidget = new TextWidget (this, lineWindow, verifyRect (dialedNumber), "",
                                       reverseUI ? 0 : 1,
                                       2,
                                       currentForeground,
                                       Skin.FONT_CALLERID);

        dialedNumberWidget.setTextFlags (R2d.getDefaultEllipsis());

        dialedNumberWidget.hide (false);

        dialedNumberWidget.setBatch (536870912);

        redirectedNumberWidget = new TextWidget (this, lineWindow,
                                                 verifyRect (Skin.RECT_CB_CALL_REDIRECTED_NUMBER), "",
                                                 reverseUI ?
                                                 0 : 1,
                                                 2,
                                                 currentForeground,
                                                 Skin.FONT_CALLERID);

        redirectedNumberWidget.setTextFlags (R2d.getDefaultEllipsis());

        redirectedNumberWidget.hide (false);

        redirectedNumberWidget.setBatch (536870912);


        callStateWidget = new AnimatedGraphicWidget (
                              this, lineWindow, verifyRect (agp).getUpperLeft(),
                              Skin.AG_OFFHOOK, currentBubble, 0);

        callStateWidget.hide (false);

        precedence = new GraphicWidget (this, lineWindow,
                                        verifyRect (Skin.RECT_CB_CALL_PRECEDENCE),
                                        null,
                                        Skin.RESOURCE_MLPP_NORMAL_WHITE,
                                        Point.ORIGIN);
        precedence.hide (false);
        precedence.setBatch (536870912);

        selectedIcon = new GraphicWidget (this, lineWindow,
                                          verifyRect (Skin.RECT_CB_CALL_SELECTED),
                                          null,
                                          Skin.RESOURCE_ICON_CB_CHECKED,
                                          Point.ORIGIN);
        selectedIcon.hide (false);
        selectedIcon.setBatch (536870912);

        stateLabelWidget = new TextWidget (this, lineWindow,
                                           verifyRect (singleLinePrompt), "",
                                           reverseUI ? 0 : 1,
                                           2,
                                           currentForeground,
                                           Skin.FONT_CALLERID);

        stateLabelWidget.setTextFlags (R2d.getDefaultEllipsis());


        stateLabelWidget.hide (false);
        stateLabelWidget.setBatch (536870912);


        // In reverse layout the widgets are additionally anchored to the background using their
        // skin rectangles.
        if (reverseUI) {
            precedence.setBackgroundRelativeRect(Skin.RECT_CB_CALL_PRECEDENCE);
            redirectedNumberWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_REDIRECTED_NUMBER);
            dialedNumberWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_DIALED_NUMBER);
            selectedIcon.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_SELECTED);
            partyNumber.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_PARTY_NUMBER);
            partyName.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_PARTY_NAME);
            callRef.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_REF);
            callStateWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_STATE_SINGLE_LINE);
            secureModedWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_SECURE_MODE_SINGLE_LINE);
            itemWidget.setBackgroundRelativeRect(
                    Skin.RECT_CB_CALL_DIAL);

        }

        // Gives hide, show and redraw a non-null target before any call state is shown.
        currentDisplayItem = new EmptyBubble();

        // Call state is drawn only when call data is present. The state comes from the latest
        // update held in savedData.
        if (currentData != null) {
            CallFeature callFeature = (CallFeature)savedData.getData();

            if (callFeature != null) {
                displayItem (CallControlState.getState(callFeature.getState()), true);
            }
        }
    }

    /**
     * Loads the item once a location is known.
     */
    protected final void itemInitialize() {

        // Loads once. initialized is reset only by itemDispose, so this path loads again only
        // after disposal.
        if (!initialized && currentLocation != null) {
            load();
            initialized = true;
        }
    }

    /**
     * Releases the widgets created by load.
     */
    public boolean unLoad() {
        if (!loaded) {
            return true;
        }

        // Cleared first so that load can rebuild the widgets later. Each widget is nulled after
        // dispose, so a repeated unLoad or itemDispose skips it. This method always returns true.
        loaded = false;

        if (currentDisplayItem != null) {
            currentDisplayItem.hide();
            currentDisplayItem.dispose();
        }

        if (timer != null) {
            timer.dispose();
            timer = null;
        }

        if (callRef != null) {
            callRef.dispose();
            callRef = null;
        }

        if (labelOne != null) {
            labelOne.dispose();
            labelOne = null;
        }

        if (labelTwo != null) {
            labelTwo.dispose();
            labelTwo = null;
        }

        if (partyName != null) {
            TraceDefaults.traceInterface.error (getClass().getName(), "?",
                                                "partyName was dispose");
            partyName.dispose();
            partyName = null;
        }

        if (partyNumber != null) {
            partyNumber.dispose();
            partyNumber = null;
        }

        if (dialedNumberWidget != null) {
            dialedNumberWidget.dispose();
            dialedNumberWidget = null;
        }

        if (redirectedNumberWidget != null) {
            redirectedNumberWidget.dispose();
            redirectedNumberWidget = null;
        }


        if (callStateWidget != null) {
            callStateWidget.dispose();
            callStateWidget = null;
        }

        if (secureModedWidget != null) {
            secureModedWidget.dispose();
            secureModedWidget = null;
        }

        if (cursor != null) {
            cursor.dispose();
            cursor = null;
        }

        if (precedence != null) {
            precedence.dispose();
            precedence = null;
        }

        if (itemWidget != null) {
            itemWidget.dispose();
            itemWidget = null;
        }

        if (selectedIcon != null) {
            selectedIcon.dispose();
            selectedIcon = null;
        }

        if (stateLabelWidget != null) {
            stateLabelWidget.dispose();
            stateLabelWidget = null;
        }


        return true;
    }

    /**
     * Determine if this component is currently loaded.
     *
     * @return true if it is loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Determine if this component supports the de-load and re-load behavior.
     */
    public boolean supportsLoading() {
        return true;
    }

    /**
     * Release component's held resources.
     */
    protected final void itemDispose() {
        // Widgets are released first. Data and offset are dropped only on the first call after
        // initialization, so later calls do nothing beyond unLoad.
        unLoad();

        if (initialized) {
            initialized = false;
            currentData = null;
            savedData = null;
            currentOffset = null;
        }
    }

    public void itemGainFocus() {
        // Only marks the focus as dirty; no widget is redrawn here.
        focusDirty = true;
    }

    public void itemLoseFocus() {
        focusDirty = true;
    }

    /**
     * Redraws the current display item.
     */
    public void itemRedraw() {
        // Requires load to have run, as currentDisplayItem is first set there. The item is hidden
        // before its rectangle is reset so that it reappears at the new place, and then it is told
        // about focus.
        currentDisplayItem.hide();
        currentDisplayItem.setRect();
        currentDisplayItem.show();
        currentDisplayItem.focusChanged();
    }

    /**
     * Hides all widgets of this display item.
     */
    protected void itemHide() {

        // The widgets exist only between load and unLoad.
        if (!loaded) {
            return;
        }

        timer.hide (false);
        itemWidget.hide (false);
        callStateWidget.hide (false);
        secureModedWidget.hide (false);
        callRef.hide (false);
        labelOne.hide (false);
        labelTwo.hide (false);
        partyName.hide (false);
        partyNumber.hide (false);
        dialedNumberWidget.hide (false);
        redirectedNumberWidget.hide (false);
        precedence.hide (false);
        selectedIcon.hide (false);
        cursor.hide (false);
        stateLabelWidget.hide (false);
    }

    /**
     * Shows the current display item when this item has the focus.
     */
    protected void itemShow() {
        // Recorded even when not loaded. The display item is shown only while this item has focus.
        makeVisible = true;

        if (!loaded) {
            return;
        }

        if (currentDisplayItem != null && haveFocus()) {
            currentDisplayItem.show();
        }
    }

    /**
     * Activates the feature.
     */
    public void invoke () {
        getFeature().invoke ();
    }

    /**
     * Handles a new location of this item.
     */
    protected void onSetLocation() {
        // lineWindow is set by load, so the window is moved only once loaded.
        if (loaded) {
            lineWindow.setRect (CallRect);
        }


        currentLocation = CallRect;
        currentOffset = Point.ORIGIN;

        boolean beenInited = haveFocus();

        // preserve the focus information, otherwise upon re-initialize
        // the focus will be lost
        if (!initialized) {
            super.initialize();

            if (beenInited) {
                setFocus (true);
            }
        }

        if (!loaded) {
            load();
        }

        if (currentDisplayItem == null) {
            if (TraceDefaults.checkLevel (Level.INFO)) {
                TraceDefaults.traceInterface.info (getClass().getName(), "?",
                                                   "CallItemDisplay.onSetLocation  UNEXPECTED null displayItem");
            }
        }
        else {
            currentDisplayItem.locationChanged();
        }

        //we need to repaint
        locationDirty = true;

    }

    public DrawInformation getDrawCompleteInformation() {
        return getDrawCompleteInformation(getDrawInformation());
    }


    /**
     * Hit-testing uses hitLocation, not CallRect. p must be a cip.g3.r2d.Point, or the cast throws
     * ClassCastException.
     */
    public boolean contains (Object p) {
        return hitLocation.contains ( (cip.g3.r2d.Point) p);
    }

}
