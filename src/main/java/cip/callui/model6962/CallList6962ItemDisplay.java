package cip.callui.model6962;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.app.INotifier;
import cip.app.Notification;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallPrecedence;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.LineFeature;
import cip.callui.CallComponentFeature;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.callui.market.LineModel6962;
import cip.callui.market.OverviewModel6962;
import cip.callui.model.HoldRevertedProperty;
import cip.comp.ComponentView;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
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
import cip.g3.r2d.Resource;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextPositionRef;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.go4.MenuItemDisplay;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.VolumebarProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.util.StringEnum;
import cip.util.StringValue;

/**
 * An Item on the Call list.
 *
 * There are 4 different displays of a call within a call list item:
 * Display 0: Empty call display , when there is no data in the display item.
 * Display 1: Display while collecting digits during an OFFHOOK call
 * Display 2: Normal display with timer
 * Display 3: Normal display without timer, used for ringing, proceeding
 * and FAC/CMC states.
 *
 * The method <code>displayItem</code> method in this class determines which
 * display gets drawn.
 */
public class CallList6962ItemDisplay extends MenuItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF {

    private int maxCharacters;

    private KateWidget itemWidget;
    private TextPositionRef posRef;

    // True if the dial input mode is alphanumeric.
    private boolean useAlpha = true;

    private final INotifier notifier;
    private Notification notification;

    private GraphicWidget leftIcon = null;
    private GraphicWidget rightIcon = null;
    private GraphicWidget dialIcon = null;
    private char currentCharacter = 0;
    private CursorWidget cursor;

    // The precedence level .
    private CallPrecedence currentPrecedence = CallPrecedence.ROUTINE;

    // The Precedence Widget
    private GraphicWidget precedenceWidget;

    // The background used to display the MLPP icon.
    private BackgroundIF precedenceIconObject = null;

    // DrawDisplayItemIF implementation based on the current call state.
    private DrawDisplayItemIF currentDisplayItem;

    // Screen fields for non-HD Call List items.
    private TextWidget partyName = null;
    private TextWidget partyNumber = null;
    private TextWidget stateLabelWidget = null;
    private TextWidget calLabelWidget = null;
    private TextWidget labelTwo = null;
    private TextWidget lineOne = null;
    private TextWidget lineTwo = null;
    private TextWidget lineThree = null;
    private TextWidget parenthesis = null;

    // Call and party name and number data.
    private String callerName = "";
    private String callerNumber = "";
    private String dialedName = "";
    private String dialedNumber = "";
    private String redirectedNumber = "";
    private String redirectedName = "";
    private String huntPilotNumber = "";
    private String huntPilotName = "";
    private String previousDialedDigits = "";
    private String stateLabel = "";
    private String stateLabel1 = "";
    private String calLabel = "";
    private String dialNumberFacCmc = "";
    private String speedDialNumberFacCmc = "";
    
    private StringValue callerNameValue = new StringValue(callerName);
    private StringValue callerNumberValue = new StringValue(callerNumber);
    private StringValue stateLabelValue = new StringValue(stateLabel);
    private StringValue calTextValue = new StringValue(calLabel);

    // The number of milliseconds since the epoch (January 1, 1970) when the
    // call was offhooked. checking for serialization
    private long startTime = -1L;

    private int callReferenceForAuto = 0;

    /**
     * Height taken from the last drawBubble; 0 until the first draw.
     */
    private int menu_item_height = 0;
 
    /**
     * Line (1 to 3) whose right end gets the closing parenthesis, or 0 for none. setCallerInfo
     * sets it and setRect reads it.
     */
    int parenthesisInLine = 0;
    
    private boolean useForward = false;
    private boolean isHunt = false;

    /** Determines if precedence should be displayed. */
    private boolean isPrecedence = false;
    private boolean showParenthesis = false;

    private boolean isSecurity = false;

    private boolean isCallSerialization = false;

    private boolean isCalMismatch = false;

    /** Widget used to display the safeMode icon. */
    private AnimatedGraphicWidget safeModedWidget;
    /** The background used to display the safeModed icon. */
    private AnimatedGraphic safeModedIconObject = null;

    private static final int CALLER_INFO_1_ROW = 1;
    private static final int CALLER_INFO_2_ROW = 2;
    private static final int CALLER_INFO_3_ROW = 3;
    /**
     * 0 until bubbleLogic assigns 1, 2 or 3.
     */
    private int caller_info_rows = 0;

    private CallComponentFeature currentData;
    private CallComponentFeature savedData;
    private LineModel6962 lineModel;
    private int lineType;

    private AnimatedGraphicWidget iconWidget = null;
    private AnimatedGraphic iconObject = null;
    private TimerWidget timerWidget = null;

    /**
     * Set only by onSetLocation and cleared by unLoad.
     */
    private boolean loaded = false;

    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
    private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;

    // Screen Rectangles
    private Rect iconRect = new Rect(Skin.RECT_MENU_ITEM_ICON_LEFT);
    /**
     * Timer position for top-aligned caller text.
     */
    private Rect timerRect =  new Rect(307, 4, 50, 20);
    /**
     * The same timer 14 pixels lower, for vertically centered caller text.
     */
    private Rect _timerRect = new Rect(307, 18, 50, 20);// Modify for mid alignment

    /**
     * The precedence icon sits 22 pixels right of the left icon slot and has the same size.
     */
    private Rect precedenceRect = new Rect(Skin.RECT_MENU_ITEM_ICON_LEFT.getX() + 22, Skin.RECT_MENU_ITEM_ICON_LEFT.getY(), 
            Skin.RECT_MENU_ITEM_ICON_LEFT.getWidth(), Skin.RECT_MENU_ITEM_ICON_LEFT.getHeight());
    private Rect safeModeRect = new Rect(Skin.RECT_MENU_ITEM_ICON_RIGHT.getX(), 
            Skin.RECT_MENU_ITEM_ICON_RIGHT.getY(),
            Skin.RECT_MENU_ITEM_ICON_RIGHT.getWidth(), Skin.RECT_MENU_ITEM_ICON_RIGHT.getHeight());
    
    /** Property indicating if the current call should be held.*/
    private HoldRevertedProperty holdReverted;
    /** Property indicating if Encrypt is selected as a security mode. */
    private Property securityModel;

    /**
     * Phrase texts are looked up once; caller names are matched against them as prefixes.
     */
    private static final String COACHING = PhraseTags.getPhraseText(70);
    private static final String MONITORING = PhraseTags.getPhraseText(39);
    private static final String CONFERENCE = PhraseTags.getPhraseText(152);
    private static final String PARKED = PhraseTags.getPhraseText(153);
    private static final String ENCRYPT = PhraseTags.getPhraseText(732);

    /**
     * Display types for swapDrawDisplayItem; displayItem uses -1 to keep the current one.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_COLLECTDIGITS = 1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_NOTIMER = 3;

    private int total_call_cnt = 0;
    private int ring_in_call_cnt = 0;

    // Primary background Bubble for Holdreverted.
    protected BackgroundIF bubble1;

    /**
     * Constructor.
     * @param name       name of item
     * @param drawFactory drawing factory
     * @param feature    feature it represents
     * @param lineModel  <code>LineModel6962</code> for this item.
     */
    public CallList6962ItemDisplay(String name,
            ItemDrawFactoryIF drawFactory,
            Feature feature,
            LineModel6962 lineModel) {
        
        super(name, drawFactory, feature);
        
        this.lineModel = lineModel;
        
        /** Get the phone line type. */
        LineFeature lf = (LineFeature)lineModel.getFeature().getData();
        // lineType is read once here; type 2 is treated as an intercom line throughout this class.
        this.lineType = lf.getLineType();

        // posRef tracks the cursor inside the dial buffer and is created only once per item.
        if(posRef == null) {
            posRef = new TextPositionRef(this);
        }
        
        securityModel = SystemManager.getPropertyManager().getProperty(
            "device.settings.security.securityMode2");
        
        this.notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(
            INotifier.class);
        // If the property lookup fails, holdReverted stays null and only a console message records
        // it. displayItem reads it for HOLDREVERTED calls.
        try {
            holdReverted = (HoldRevertedProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.holdreverted");
        } catch (PropertyException e) {
            System.out.println("### Failed to get HoldRevertedProperty excep: " + e.getMessage());
        }
    }

    /**
     * Set this call into the dormant state.
     */
    public final void setDormant() {
        // An EmptyBubble that is already in place is kept. Otherwise the current display is
        // released, and the EmptyBubble constructor clears the labels and hides the widgets.
        if(currentDisplayItem != null && !(currentDisplayItem instanceof EmptyBubble)) {
            currentDisplayItem.dispose();
            currentDisplayItem = new EmptyBubble();
            stateLabel = "";
        }
        super.setDormant();
    }

    /**
     * Override from MenuItemDisplay
     * This method takes care of changing, the bubble graphics, and
     * the state labels based on the current call state
     */
    public synchronized void onDraw() {
        // The feature stored by onFeatureChanged becomes the data for this pass; every helper
        // below reads currentData.
        savedData = (CallComponentFeature) feature;
        this.currentData = savedData;

        // load() has to run first, because getPrecLevel and the display items use
        // currentDisplayItem and the widgets that load creates.
        if (!loaded) {
            load();
        }
        // With no call data, or with the network unavailable, nothing is drawn and the previous
        // screen stays as it was.
        if(feature.getData() == null) {
            return;
        }
        if(OverviewModel6962.isNetworkUnavailble)
        {
           return;
        }
        int[] calCount;
        // The counts are refreshed before getIconOrTailIcon, getPrecLevel and bubbleLogic, which
        // all branch on whether this line has exactly one call. The sixth entry of calcCallCount
        // is taken as the ring-in count.
        calCount = lineModel.calcCallCount();
        this.total_call_cnt = this.lineModel.getMyCallOrder().size();
         this.ring_in_call_cnt = calCount[LineModel6962.INDEX_RING_IN_CALL_COUNT];
        DrawInformation drawInformation = getDrawInformation();
        Rect location = (Rect) drawInformation.location;
        WidgetWindow window = (WidgetWindow) drawInformation.window;
 
        // The flag is consumed here, so the two-row clean bubble is painted once per request.
        if (lineModel.callerNextPrevious == true) {
            lineModel.callerNextPrevious = false;
            this.bubble1 = new Resource("/images/ModeBubble2_6962.png", 8192);
            drawCleanBubble(new Rect(location), this.bubble1, window);
            window.invalidate();
        }

        CallFeature callFeature = null;
        callFeature = (CallFeature) this.feature.getData();

        CallControlState state = CallControlState.getState(callFeature.getState());
        CallType callType = callFeature.getCallType();
        // Icons and precedence are chosen from the focus and call count of this pass, before
        // bubbleLogic replaces the bubble.
        getIconOrTailIcon();
        getPrecLevel();
        // The default bubbles are reset on every draw, and bubbleLogic then replaces the ones it
        // needs.
        this.bubble = new Resource("/images/ModeBubble.png", 8192);
        this.itemBubble = new Resource("/images/ModeBubble.png", 8192);
        this.selectedBubble = new Resource("/images/ModeBubbleSelected.png", 8192);

        this.timerWidget.hide(false);

        // setCallParty runs first because it sets isHunt and useForward, which choose the branch
        // below.
        setCallParty();
        // The FAC/CMC dial numbers are kept only for an OFFHOOK call whose FAC/CMC entry has
        // started or finished. In every other case they are cleared.
        if ((this.currentData.isFacCmcStarted() == true || this.currentData.isFacCmcFinished() == true)
                && (state == CallControlState.OFFHOOK)) {
        }else
        {
            clearDialNumberFacCmc();
        }
        // A forwarded call that is not a hunt call skips callPartyLogic, so the label set by
        // callForward survives.
        if (this.isHunt == true) {
            huntLogic(state, callFeature);
        } else if ((this.useForward == false) && (callType != CallType.FORWARD )) {
            callPartyLogic(callFeature);
        }

        // An empty CAL text leaves the previous calLabel in place. It is cleared by EmptyBubble
        // and by the two- and three-row layouts.
        if (callFeature.getCalDisplayText().equals("") == false) {
            this.calLabel = callFeature.getCalDisplayText();
        }
        
        // A remote-in-use call alone on the line with no name and no number shows the line's own
        // directory number.
        if(lineModel.getMyCallOrder().size() ==1 && state == CallControlState.REMOTEINUSE)
        {
            LineFeature lf = (LineFeature)lineModel.getFeature().getData();
            if(callerName.equals("") && callerNumber.equals(""))
            {
            this.callerNumber = lf.getDn();
            }
        }     
        else if(lineModel.getMyCallOrder().size() > 1 && state == CallControlState.REMOTEINUSE)
        {
        // With several calls, a remote-in-use call with no number shows a fixed placeholder
        // phrase. This is skipped during FAC/CMC entry or when the call has a precedence.
        if(callerNumber.equals("") && (this.currentData.isFacCmcFinished() == false && this.currentData.isFacCmcStarted() == false) && (this.isPrecedence == false))
        {
        callerNumber = PhraseTags.getPhraseText(319);
        }
        }
        // bubbleLogic must follow the name and number updates and come before drawBubble, which
        // sizes the bubble from caller_info_rows. showParenthesis is reset so that only the coming
        // layout can turn it on.
        bubbleLogic();
        showParenthesis = false;

        // drawBubble measures partyName, so its text has to be set before the bubble is drawn.
        this.partyName.setText(callerName);
        this.partyNumber.setText(callerNumber);
        this.stateLabelWidget.setText(this.stateLabel);
        this.calLabelWidget.setText(this.calLabel);

        // Draw the bubble based on number of rows being displayed in call list.
        Rect rect = drawBubble(new Rect(location), this.bubble, window);

        // Draw a clean bubble for two call rows and drop the icon.
        if (caller_info_rows == CALLER_INFO_2_ROW && rect.getY() == 70) {
            // A two-row item whose bubble starts at y 70 is repainted with the clean two-row
            // bubble and loses its state icon.
            this.bubble = new Resource("/images/ModeBubble2_6962.png", 8192);
            drawCleanBubble(new Rect(location), this.bubble, window);
            iconObject = null;
        }

        // All widgets share the item origin; their own rectangles are offsets from it.
        Point workPt = new Point(location.getX(), location.getY());
        this.partyName.setRelativeLocation(workPt);
        this.partyNumber.setRelativeLocation(workPt);
        this.stateLabelWidget.setRelativeLocation(workPt);
        this.calLabelWidget.setRelativeLocation(workPt);
        this.itemWidget.setRelativeLocation(workPt);
        this.labelTwo.setRelativeLocation(workPt);
        this.lineOne.setRelativeLocation(workPt);
        this.lineTwo.setRelativeLocation(workPt);
        this.lineThree.setRelativeLocation(workPt);
        this.parenthesis.setRelativeLocation(workPt);
        this.timerWidget.setRelativeLocation(workPt);

        int x_adjust = 0;
        int y_adjust = 0;
        int iconY = workPt.getY() + 3;
        // Icons sit 3 pixels in from the item edge, on the left side in mirrored layouts. Example:
        // an item at (0, 70) puts the icon at (3, 73), or at (3, 87) when the text is centered.
        int iconX = workPt.getX() + ((this.reverseUI == true) ? -3 : 3);
        // Set icon
        if(needVerticalAlignMid()) {
            this.iconWidget.setRelativeLocation(new Point(iconX, iconY + 14));
        }else {
            this.iconWidget.setRelativeLocation(new Point(iconX, iconY));
        }
        // Draw the connected animation based on if it is connected, or on-hook, etc
        this.iconWidget.setAG(iconObject);
        this.iconWidget.setBackgroundRelativeRect(this.iconWidget.getRelativeRect());
       
        //if it has a precedence, add it
        if (isPrecedence == true) {
            // The precedence icon gets the current bubble as its background so it blends into the
            // item.
            this.precedenceWidget.setBackground(this.bubble); //we give the new background
            if(needVerticalAlignMid()) {
                this.precedenceWidget.setRelativeLocation(new Point(iconX, iconY + 14));
            }else {
                this.precedenceWidget.setRelativeLocation(new Point(iconX, iconY));
            }
            this.precedenceWidget.setGraphic(this.precedenceIconObject);
        this.precedenceWidget.show();
        this.precedenceWidget.render(false);
        }

        // Update the safeModedWidget
        if ((isSecurity == true) && ((state == CallControlState.CONNECTED) || ((state == CallControlState.OFFHOOK)) ||
                (state == CallControlState.RINGOUT)) && (safeModedWidget != null) ) {
            // The security icon sits 3 pixels left of the state icon position. It is shown only
            // for connected, offhook and ring-out calls that getIconOrTailIcon flagged as secure.
            if(needVerticalAlignMid()) {
                this.safeModedWidget.setRelativeLocation(new Point(iconX - 3, iconY + 14));
            }else {
                this.safeModedWidget.setRelativeLocation(new Point(iconX - 3, iconY));
            }
            this.safeModedWidget.setAG(this.safeModedIconObject);
            this.safeModedWidget.setBackgroundRelativeRect(this.safeModedWidget.getRelativeRect());
            this.safeModedWidget.setBackground(this.bubble); //we give the new background
            this.safeModedWidget.show();
        this.safeModedWidget.render(false);
        } else if (safeModedWidget != null) {
            this.safeModedWidget.hide(false);
        }

        // Intercom line
        if (this.lineType == 2) {
            // Intercom lines (line type 2) rebuild their state label on every draw: one phrase
            // while whispering, another once connected, and empty otherwise.
            this.stateLabel = "";
            if (state == CallControlState.WHISPER) {
                this.stateLabel = PhraseTags.getPhraseText(1412);
            } else if (state == CallControlState.CONNECTED) {
                this.stateLabel = PhraseTags.getPhraseText(1138);
            }
            this.currentDisplayItem.stateLabelChanged();
        }

        // The display item is told about dialed digits only when the selected text differs from
        // the last pass, so the dial line is not re-rendered on every draw.
        if (this.previousDialedDigits.equals(this.posRef.getSelectedText(currentCharacter)) == false) {
            this.previousDialedDigits = this.posRef.getSelectedText(currentCharacter);
            this.currentDisplayItem.dialedDigitsChanged(workPt);
        }

        // Pick the ItemDisplay based on call data.
        displayItem(state);

        // Repaint the bubble area.
        window.invalidate(rect);
        lineModel.setTaskBar();
    }

    private final void bubbleLogic() {
        // This decides caller_info_rows, the bubble image and the text colors, which drawBubble,
        // needVerticalAlignMid and the display items all read afterwards. Focus with one call
        // gives three rows. Focus with several calls gives one or two. Without focus, several
        // calls give one row, or two for a ringing item when callerInfoException is set. With
        // total_call_cnt 0 no bubble is picked and the default set in onDraw stays.
        if (haveFocus()) {
            if (this.total_call_cnt == 1) {
                this.caller_info_rows = CALLER_INFO_3_ROW;
                this.itemBubble = new Resource("/images/ModeBubble3_6962.png", 8192);
                this.bubble = this.itemBubble;

                this.forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
                this.disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
            } else if (this.total_call_cnt > 1) {
                // While dialing with other calls present, only FAC/CMC entry needs a second row;
                // plain dialing uses one.
                if (getState() == CallControlState.OFFHOOK.getId()) {
                    if(currentData.isFacCmcStarted() || this.currentData.isFacCmcFinished()) {
                    this.caller_info_rows = CALLER_INFO_2_ROW;
                    }else {
                    this.caller_info_rows = CALLER_INFO_1_ROW;
                    }
                    this.itemBubble = new Resource("/images/ModeBubble2_6962.png", 8192);
                    this.bubble = this.itemBubble;

                    this.forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
                    this.disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
                    } else {
                        // A focused item drops to one row while any call rings in and the line
                        // model flags a caller info exception. Otherwise it uses two rows and the
                        // selected colors.
                        if ((this.ring_in_call_cnt >= 1) && (lineModel.callerInfoException == true)) {
                            this.caller_info_rows = CALLER_INFO_1_ROW;
                            this.selectedBubble = new Resource("/images/ModeBubbleSelected1_6962.png", 8192);
                        } else {
                            this.caller_info_rows = CALLER_INFO_2_ROW;
                            this.selectedBubble = new Resource("/images/ModeBubbleSelected2_6962.png", 8192);
                        }
                this.bubble = this.selectedBubble;
                this.forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
                this.disabledColor = Skin.COLOR_SELECTED_DISABLED;
            }
        }

        } else {
            // Without focus and with a single call, the three-row bubble is drawn but
            // caller_info_rows keeps its previous value.
            if (this.total_call_cnt == 1) {
                this.itemBubble = new Resource("/images/ModeBubble3_6962.png", 8192);
                this.bubble = this.itemBubble;
            } else if (this.total_call_cnt > 1) {
                // Only the ringing item itself gets two rows here; the ring-in count alone is not
                // enough.
                if ((this.ring_in_call_cnt >= 1) && (getState() == CallControlState.RINGIN.getId())&& (lineModel.callerInfoException == true)  ) {
                    this.caller_info_rows = CALLER_INFO_2_ROW;
                    this.selectedBubble = new Resource("/images/ModeBubble2_6962.png", 8192);
                } else {
                    this.caller_info_rows = CALLER_INFO_1_ROW;
                    this.selectedBubble = new Resource("/images/ModeBubble1_6962.png", 8192);
                }
                this.bubble = this.selectedBubble;
            }
            this.forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            this.disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }
    }

    /**
     * Set the state label used during callwaiting.
     * @param label the String used to describe the callwaiting state.
     */
    public final void setStateLabel(String label) {
        this.stateLabel = label;
        draw();
        notifyDataChange();
    }

    /**
     * Redraw of item if call infornation is requested to be re-drawn by the Call Feature data.
     * This is typically caused whenever the Call FSM moves from one state to another.
     */
    public void itemRedraw() {
        // A failure during the refresh is logged one stack frame at a time at error level and is
        // not rethrown. Drawing continues and the previous content stays on screen.
        try {
            this.currentDisplayItem.callInfoChanged();
        } catch(Exception ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                for(int x = 0; x < ex.getStackTrace().length; x++) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "FileName: " 
                        + ex.getStackTrace()[x].getFileName());
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Class : " 
                        + ex.getStackTrace()[x].getClassName());
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Method: " 
                        + ex.getStackTrace()[x].getMethodName());
                }
            }
        }
    }

    /**
     * Returns the current Call state.
     * @return current Call State
     */
    private CallControlState getCurrentState() {
        return CallControlState.getState(((CallFeature) this.currentData.getData()).getState());
    }

    /**
     * Draws bubble for call list item.
     * @param location Rectangle in which to draw bubble
     * @param myBubble the Graphic to draw
     * @param window   the WidgetWindow to draw the bubble in
     * @return  Rectange of Call List Item row area
     */
    private Rect drawBubble(Rect location, BackgroundIF myBubble, WidgetWindow window) {
        // location is shifted down inside this method. onDraw passes a copy, so its own rectangle
        // stays at the item origin.
        int allBubbleHeight = location.getHeight();
        int lBubbleWidth = myBubble.getSize().getX();;
        int bubbleX = reverseUI == true ? 22 : 0;
        Size otherExtent;
        Size featureLabelExtent;

        int divBubbleHeight = 0;
        int startRow = location.getTop();

        // Draw the bubble top. 
        otherExtent = partyName.getExtent();

        featureLabelExtent = new Size(otherExtent.getX(), otherExtent.getY() + divBubbleHeight);

        // Row height depends on the number of caller info rows
        switch (caller_info_rows) {
        // Each caller info row is 28 pixels: one row 28, two rows 56, three rows 84. Any other
        // value, including 0 before bubbleLogic first runs, is drawn as two rows.
        case CALLER_INFO_1_ROW:
            menu_item_height = 28;
            break;
        case CALLER_INFO_2_ROW:
            menu_item_height = 56;
            break;
        case CALLER_INFO_3_ROW:
            menu_item_height = 84;
            break;
        default:
            menu_item_height = 56;
            break;
        }

        // Initialize the locations for drawing.
        location.setY(location.getY() + ((featureLabelExtent.getY() > (menu_item_height + divBubbleHeight)) ? featureLabelExtent.getY() : (menu_item_height + divBubbleHeight)));

        // Set the rows with gaps removed
        allBubbleHeight = location.getTop() - startRow;

        Rect workingRect;
        // divBubbleHeight is 0 here, so the item grows by the larger of the party name text height
        // and menu_item_height. Example: text height 20 with two rows gives a bubble 56 high
        // starting at startRow.
        Rect drawingRect= new Rect(bubbleX, startRow, lBubbleWidth, allBubbleHeight);

        // Step 1: Draw the bubble top.
        Rect rect = new Rect(bubbleX, startRow, lBubbleWidth, allBubbleHeight);
        workingRect = new Rect(Point.ORIGIN, drawingRect.getSize() );
        
        // Paints the top of the bubble image into the item area. Mirrored layouts start 22 pixels
        // in and pass a different render flag.
        myBubble.render(workingRect, window.getSurface(), drawingRect.getUpperLeft(), Point.ORIGIN,
                        reverseUI == true ? 2 : 0 , 0);

        // Step 2: Draw the bubble bottom.
        drawingRect.setY(drawingRect.getY() + (workingRect.getHeight() - divBubbleHeight));
        workingRect.setHeight(divBubbleHeight);
        workingRect.setY((myBubble.getSize().getY()) - divBubbleHeight);
        // The bottom slice is painted only when the bubble ends above the window's client height.
        // With divBubbleHeight 0 that slice is 0 pixels high.
        if (allBubbleHeight + startRow < window.getClientRect().getHeight()) {
            myBubble.render(workingRect, window.getSurface(),
                    drawingRect.getUpperLeft(), Point.ORIGIN,
                    reverseUI == true ? 2 : 0 , 0);
        }
        
        // onDraw invalidates this rectangle and tests its y position to decide on the clean
        // two-row bubble.
        return rect;
    }

    /**
     * Draws bubble for call list items that is smaller than 28x56 during
     * initialization with a clean bubble.
     * @param location Rectangle in which to draw bubble
     * @param myBubble the Graphic to draw
     * @param window   the WidgetWindow to draw the bubble in
     */
    private void drawCleanBubble(Rect location, BackgroundIF myBubble,
            WidgetWindow window) {
        int allBubbleHeight = location.getHeight();
        int lBubbleWidth = myBubble.getSize().getX();
        int divBubbleHeight = 28;
        int startRow = location.getTop();
        int bubbleX = reverseUI == true ? 22 : 0;

        // Draw the bubble top. 
        Size otherExtent = partyName.getExtent();
        
        Size featureLabelExtent = new Size(otherExtent.getX(), otherExtent.getY());
        // The clean bubble is always at least two 28-pixel rows: the location moves down by the
        // larger of the text height and 56. Example: text height 20 gives a 56-pixel bubble.
        location.setY(location.getY() + ((featureLabelExtent.getY() > (divBubbleHeight * 2)) ? featureLabelExtent.getY() : (divBubbleHeight * 2)));

        // Set the rows with gaps removed
        allBubbleHeight = location.getTop() - startRow;

        Rect workingRect;
        Rect drawingRect= new Rect(bubbleX, startRow, lBubbleWidth, allBubbleHeight);

        // Step 1: Draw the bubble top.
        workingRect = new Rect(Point.ORIGIN, drawingRect.getSize());
        myBubble.render(workingRect, window.getSurface(), drawingRect.getUpperLeft(), Point.ORIGIN, reverseUI == true ? 2 : 0 , 0);
    }

    /**
     * Implements the appropriate HuntLogic for this particular call list item.
     * @param state call state of this list item
     * @param callFeature call feature of this item
     */
    private final void huntLogic(CallControlState state,
            CallFeature callFeature) {
        // Only ringing inbound or forwarded hunt calls get the pilot label; all other hunt calls
        // go through callPartyLogic.
        if((callFeature.getCallType() == CallType.INBOUND
                || callFeature.getCallType() == CallType.FORWARD)
                && (state == CallControlState.RINGIN)) {
            String tmp = "";
            String str = stateLabel;
            // The label is built only when none is set, preferring the pilot name over the pilot
            // number. A label that is already set is wrapped as a whole below.
            if (stateLabel.equals("")) {
                tmp = this.huntPilotName.equals("") ? 
                        this.huntPilotNumber :
                        this.huntPilotName;
                stateLabel = PhraseTags.Fors.toString(tmp);
                str = stateLabel;
            }
            /*
             * Make sure the hunt group number is not "Bidirectional"
             * this could cause a garbled number to display on the
             * Overview Screen.
             */
            if (Skin.isUserInterfaceReversed()) {
                String t_rstr = R2d.getDisplayString(str);;
                // In a mirrored UI, text whose bidirectional display form equals the original is
                // wrapped in U+202A (left-to-right embedding) and U+202C (pop directional
                // formatting). This keeps it in left-to-right order inside the right-to-left
                // label. Example: label "A B" with pilot text "B" becomes "A " + U+202A + "B" +
                // U+202C.
                if (str.equals(t_rstr)) {        
                    int hind = this.stateLabel.indexOf(str);                   
                    if(hind >=0) {
                        this.stateLabel =
                            this.stateLabel.substring(0, hind) +
                            (char)0x202a  +
                            str +
                            (char)0x202c +
                            this.stateLabel.substring(hind + str.length());            
                    }            
                }
            }
        } else {
            callPartyLogic(callFeature);
        }
    }

    /**
     * Implements the logic based on the parties of the call.
     * In particular this logic checks to see if the call is
     * parked, or conferenced.
     * @param callFeature Call of this list item.
     */
    private final void callPartyLogic(CallFeature callFeature) {
        // Coaching and monitoring calls move the prefix into the state label in parentheses. The
        // prefix and the one character after it are stripped from the name. Example: a 5-character
        // prefix and the name "<prefix> Ann" leave "Ann".
        if (this.callerName.startsWith(COACHING) == true) {
            this.stateLabel = "(" + COACHING + ")";
            this.callerName = this.callerName.substring(Math.min(COACHING.length() + 1, this.callerName.length()));
        } else if (this.callerName.startsWith(MONITORING) == true) {
            this.stateLabel = "(" + MONITORING + ")";
            this.callerName = this.callerName.substring(Math.min(MONITORING.length() + 1, this.callerName.length()));
        } else if (this.callerName.startsWith(CONFERENCE) == true) {
            // For a conference, the number shown is the called party number, and a leftover
            // coaching or monitoring label is removed.
            this.callerNumber = callFeature.getCallInfo().calledParty.partyNumber;
            if (this.stateLabel.equals("(" + MONITORING + ")") ||
                    this.stateLabel.equals("(" + COACHING + ")")) {
                this.stateLabel = "";
            }
        } else if (this.callerName.startsWith(PARKED) == true) {
            // Parked calls show no number.
            this.callerNumber = "";
        } else if (stateLabel.equals( PhraseTags.getPhraseText(1427) ) 
                && (getCurrentState() == CallControlState.CONNECTED)) {
            this.stateLabel = "";
        }
        // The same wrapping as in huntLogic: in a mirrored UI, the number inside the name is held
        // left-to-right with U+202A and U+202C.
        if(Skin.isUserInterfaceReversed()) {
            String t_rs = R2d.getDisplayString(this.callerNumber);                
            if(this.callerNumber.equals(t_rs)) {
                int hind = this.callerName.indexOf(this.callerNumber);                       
                if(hind >=0) {
                    this.callerName = this.callerName.substring(0, hind) +
                            (char)0x202a  +
                            this.callerNumber +
                            (char)0x202c +
                            this.callerName.substring(hind + this.callerNumber.length());            
                }            
            }  
        }
        /* The StringValue objects track changes, so the display item is
         * only refreshed when a name, number or label actually changed. */
        callerNameValue.set(this.callerName);
        callerNumberValue.set(this.callerNumber);
        stateLabelValue.set(this.stateLabel);
        calTextValue.set(this.calLabel);
        // The display item is refreshed only when at least one of the four values changed since
        // the previous set.
        if(callerNameValue.modified() || callerNumberValue.modified() ||
                stateLabelValue.modified() || calTextValue.modified()) {
            callerNameValue.get();
            callerNumberValue.get();
            stateLabelValue.get();
            calTextValue.get();
            //Notify the Display object of the change in the
            //call information ex. callername, number, or statelabel text.
            this.currentDisplayItem.callInfoChanged();
        }
    }

    /**
     * Sets the caller name and number fields based on the call data.
     * Logic sets the appropriate fields based on the call type
     * of this call list item.
     */
    private final void setCallParty() {
        CallFeature callFeature = (CallFeature) this.currentData.getData();
        CallType callType = callFeature.getCallType();
        this.huntPilotNumber = callFeature.getHuntPilotParty().partyNumber;
        this.huntPilotName = callFeature.getHuntPilotParty().partyName;
        // A call counts as a hunt call when the hunt pilot has either a name or a number.
        if (this.huntPilotNumber.equals("") && this.huntPilotName.equals("")) {
            this.isHunt = false;
        } else {
            this.isHunt = true;
        }
        // Inbound and forwarded calls show the calling party; outbound and unknown calls show the
        // called party. Any other call type leaves the previous name, number and useForward
        // unchanged.
        if ((callType == CallType.INBOUND) || (callType == CallType.FORWARD)) {
            this.callerNumber = callFeature.getCallInfo().callingParty.partyNumber;
            this.callerName = callFeature.getCallInfo().callingParty.partyName;

            if (callType == CallType.FORWARD) {
                this.redirectedName = callFeature.getRedirectParty().partyName;
                this.dialedName = callFeature.getOriginalParty().partyName;
                this.redirectedNumber = callFeature.getRedirectParty().partyNumber;
                this.dialedNumber = callFeature.getOriginalParty().partyNumber;
                // callForward sets the state label, and useForward then stops onDraw from running
                // callPartyLogic over it.
                callForward();
                this.useForward = true;
            } else {
                this.useForward = false;
            }
      } else if ((callType == CallType.OUTBOUND) || (callType == CallType.UNKNOWN)) {
            this.callerNumber = callFeature.getCallInfo().calledParty.partyNumber;
            this.callerName = callFeature.getCallInfo().calledParty.partyName;
            this.useForward = false;
        }
    }

    /**
     * Call Forward logic for this list item.
     * Implements the logic to show different state label and
     * call number info when a call has been forwarded.
     */
    private void callForward() {
        // Show the original dialed party if the setting asks for it.
        if (this.currentData.getDisplayOriginalDialedNumber() == true) {
            // The dialed name wins over the dialed number. If both are empty, the state label is
            // left unchanged.
            if (!this.dialedName.equals("")) {
                this.stateLabel = PhraseTags.Fors.toString(this.dialedName);
            } else {
                if (!this.dialedNumber.equals("")) {
                    this.stateLabel = PhraseTags.Fors.toString(this.dialedNumber);
                }
            }
        } else {
            // With the setting off, a fixed forwarded phrase is shown instead of the original
            // party.
            this.stateLabel = PhraseTags.Fors.toString(
                PhraseTags.getPhraseText(879));
        }
    }

    /**
     * Updates the feature field for this call item if the
     * call feature has changed, and records the speed dial number
     * while a FAC/CMC entry is in progress.
     * @param feature Feature that has changed.
     */
    protected synchronized void onFeatureChanged(Feature feature) {
        // The new feature is only stored here; onDraw copies it into currentData on the next draw.
        savedData = (CallComponentFeature)feature;
        // The remote number is recorded only during a FAC/CMC entry that has started, has not
        // finished, and has no saved dial number yet. An empty party number never overwrites a
        // recorded one. NoTimerBubble uses this value as the last fallback for an empty number.
        if(dialNumberFacCmc != null && dialNumberFacCmc.equals("") &&
                currentData != null && currentData.isFacCmcStarted()
                && !currentData.isFacCmcFinished()) {
            CallFeature callFeature = (CallFeature)savedData.getData();
            if(callFeature != null) {
                CallType callType = callFeature.getCallType();
                if ((callType == CallType.INBOUND) ||
                        (callType == CallType.FORWARD)) {
                    if(!callFeature.getCallInfo().callingParty.partyNumber.equals("")) {
                        this.speedDialNumberFacCmc = callFeature.getCallInfo().callingParty.partyNumber;
                    }
                } else if ((callType == CallType.OUTBOUND) ||
                        (callType == CallType.UNKNOWN)) {
                    if(!callFeature.getCallInfo().calledParty.partyNumber.equals("")) {
                        this.speedDialNumberFacCmc = callFeature.getCallInfo().calledParty.partyNumber;
                    }
                }
            }
        }
    }

    /**
     * Advances the draw location by the height of this item.
     * @param information the draw information to update
     * @return the updated draw information
     */
    public DrawInformation getDrawCompleteInformation(DrawInformation information) {
        // The next item starts below this one, at the larger of the text height and
        // menu_item_height. menu_item_height is 0 until drawBubble first runs. Example: text
        // height 20 in a three-row item moves the location down 84.
        Rect location = (Rect) information.location;
        Size size;
        if (partyName != null) {
            Size extent = partyName.getExtent();
            size = new Size(extent.getX(), extent.getY());
        } else {
            size = Skin.FONT_MENUITEM.getExtent(getLabel(), Skin.RECT_MENU_ITEM_NAME.getWidth());
        }
        if (size.getY() < menu_item_height) {
            size = new Size(Skin.RECT_MENU_ITEM_NAME.getWidth(), menu_item_height);
        }
        location.setY(location.getY() + size.getY());
        return information;
    }

    /**
     * Cleans up this call item and all of the graphical items.
     */
    protected void itemDispose() {
        unLoad();
    }

    /**
     * Unloads all of the resources from the display item.
     * @return true if the resources were released
     */
    public boolean unLoad() {
        // loaded is cleared first, so a second call returns at once.
        if(loaded == false) {
            return true;
        } else {
            loaded = false;
        }

        // The display item is hidden before the widgets it references are disposed.
        if(currentDisplayItem != null) {
            currentDisplayItem.hide();
            currentDisplayItem.dispose();
        }

        this.currentData = null;
        this.savedData = null;

        if(iconWidget != null) {
            iconWidget.dispose();
            iconWidget = null;
        }
        if(partyName != null) {
            partyName.dispose();
            partyName = null;
        }
        if(partyNumber != null) {
            partyNumber.dispose();
            partyNumber = null;
        }
        if(stateLabelWidget != null) {
            stateLabelWidget.dispose();
            stateLabelWidget = null;
        }
        if(calLabelWidget != null) {
            calLabelWidget.dispose();
            calLabelWidget = null;
        }
        if(timerWidget != null) {
            timerWidget.dispose();
            timerWidget = null;
        }
        if(itemWidget != null) {
            itemWidget.dispose();
            itemWidget = null;
        }
        // Unload the precedence Widget.
        if(precedenceWidget != null) {
            precedenceWidget.dispose();
            precedenceWidget = null;
        }
        if(cursor != null) {
            cursor.dispose();
            cursor = null;
        }
        if(labelTwo != null) {
            labelTwo.dispose();
            labelTwo = null;
        }
        if(safeModedWidget != null) {
            safeModedWidget.dispose();
            safeModedWidget = null;
        }
        if(lineOne != null) {
            lineOne.dispose();
            lineOne = null;
        }
        if(lineTwo != null) {
            lineTwo.dispose();
            lineTwo = null;
        }
        if(lineThree != null) {
            lineThree.dispose();
            lineThree = null;
        }
        if(parenthesis != null) {
            parenthesis.dispose();
            parenthesis = null;
        }
        return true;
    }

    /**
     * Hides graphics of Call Item instance.
     */
    protected void itemHide() {
        // Before load the widgets do not exist. This return also makes the EmptyBubble built
        // during the first load do nothing.
        if(loaded == false) {
            return;
        }
        if(iconWidget != null) iconWidget.hide(false);
        if(partyName != null) partyName.hide(false);
        if(partyNumber != null) partyNumber.hide(false);
        if(stateLabelWidget != null) stateLabelWidget.hide(false);
        if(calLabelWidget != null) calLabelWidget.hide(false);
        if(timerWidget != null) timerWidget.hide(false);
        if(itemWidget != null) itemWidget.hide(false);
        if(precedenceWidget != null) precedenceWidget.hide(false);
        if(safeModedWidget != null) safeModedWidget.hide(false);
        if(cursor != null) cursor.hide(false);
        if(labelTwo != null) labelTwo.hide(false);
        if(parenthesis != null) parenthesis.hide(false);
        if(lineOne != null) lineOne.hide(false);
        if(lineTwo != null) lineTwo.hide(false);
        if(lineThree != null) lineThree.hide(false);
    }

    /**
     * Shows the current display item if this call item has focus.
     */
    protected void itemShow() {
        if(loaded == false) {
            return;
        }
        if(currentDisplayItem != null) {
            // Only the focused item shows its display. A CollectDigitsBubble first repositions its
            // dial line, because the precedence may have changed.
            if(haveFocus()) {
                if (currentDisplayItem.getClass() == CollectDigitsBubble.class) {
                  currentDisplayItem.setRect();
                }
                currentDisplayItem.show();
            }
        }
    }

    /**
     * Loades the display items info and graphics, if
     * not previosly loaded.
     */
    protected void onSetLocation() {
        if(loaded) {
            return;
        }

        // load() takes the window from the draw information, so loading waits until that is set.
        if(getDrawInformation() == null) {
            return;
        }

        if (!loaded) {
            load();
        }
        loaded = true;
    }

    /**
     * Returns true is this Call item instance has been
     * loaded.
     * @return True if the item has been loaded, otherwise false.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Load all resources for this display item.
     */
    public void load() {

        // Each widget is created only when missing and starts hidden; the display item decides
        // which ones to show. All widgets draw into the same window.
        if(iconWidget == null) {
            this.iconWidget = new AnimatedGraphicWidget(this, (WidgetWindow)getDrawInformation().window,
                    verifyRect(this.iconRect).getUpperLeft(), Skin.AG_OFFHOOK, this.bubble, 0);
        }
        iconWidget.hide(false);

        if(partyName == null) {
            partyName = new TextWidget(this, (WidgetWindow)this.getDrawInformation().window, 
                    Skin.RECT_MENU_ITEM_NAME, "", this.getAlignment(), 2,
                    feature.getEnabled() ? this.forgroundColor : this.disabledColor, Skin.FONT_MENUITEM);
            partyName.setTextFlags(R2d.getDefaultEllipsis());
            partyName.setBatch(536870912);
        }
        partyName.hide(false);

        if(partyNumber == null) {
            partyNumber = new TextWidget(this, (WidgetWindow)this.getDrawInformation().window, 
                    Skin.RECT_MENU_ITEM_NAME, "", this.getAlignment(), 2,
                    feature.getEnabled() ? this.forgroundColor : this.disabledColor, Skin.FONT_MENUITEM);
            partyNumber.setTextFlags(R2d.getDefaultEllipsis());
            partyNumber.setBatch(536870912);
        }
        partyNumber.hide(false);

        if(stateLabelWidget == null) {
            stateLabelWidget = new TextWidget(this, (WidgetWindow)this.getDrawInformation().window, 
                    Skin.RECT_MENU_ITEM_NAME_6962, "", this.getAlignment(), 2, 
                    feature.getEnabled() ? this.forgroundColor : this.disabledColor, Skin.FONT_MENUITEM);
            stateLabelWidget.setTextFlags(R2d.getDefaultEllipsis());
            stateLabelWidget.setBatch(536870912);
        }
        stateLabelWidget.hide(false);

        if(calLabelWidget == null) {
            calLabelWidget = new TextWidget(this, (WidgetWindow)this.getDrawInformation().window, 
                    Skin.RECT_MENU_ITEM_NAME_6962, "", this.getAlignment(), 2, 
                    feature.getEnabled() ? this.forgroundColor : this.disabledColor, Skin.FONT_MENUITEM);
            calLabelWidget.setTextFlags(R2d.getDefaultEllipsis());
            calLabelWidget.setBatch(536870912);
        }
        calLabelWidget.hide(false);

        if(labelTwo == null) {
            labelTwo = new TextWidget(this, (WidgetWindow)this.getDrawInformation().window, 
                    Skin.RECT_MENU_ITEM_NAME, "", this.getAlignment(), 2, 
                    feature.getEnabled() ? this.forgroundColor : this.disabledColor, Skin.FONT_MENUITEM);
        }
        labelTwo.hide(false);
        
        if(lineOne == null) {
            lineOne = new TextWidget(this, (WidgetWindow) this.getDrawInformation().window, Skin.RECT_MENU_ITEM_NAME,
                    "", getAlignment(), 2, feature.getEnabled() ? this.forgroundColor
                            : this.disabledColor, Skin.FONT_MENUITEM);
        }
        lineOne.addTextFlags(R2d.getDefaultEllipsis());
        lineOne.hide(false);
        
        if(lineTwo == null) {
            lineTwo = new TextWidget(this, (WidgetWindow) this.getDrawInformation().window, Skin.RECT_MENU_ITEM_NAME,
                    "", getAlignment(), 2, feature.getEnabled() ? this.forgroundColor
                            : this.disabledColor, Skin.FONT_MENUITEM);
        }
        lineTwo.addTextFlags(R2d.getDefaultEllipsis());
        lineTwo.hide(false);
        
        if(lineThree == null) {
            lineThree = new TextWidget(this, (WidgetWindow) this.getDrawInformation().window, Skin.RECT_MENU_ITEM_NAME,
                    "", getAlignment(), 2, feature.getEnabled() ? this.forgroundColor
                            : this.disabledColor, Skin.FONT_MENUITEM);
        }
        lineThree.addTextFlags(R2d.getDefaultEllipsis());
        lineThree.hide(false);
        
        if(parenthesis == null) {
            parenthesis = new TextWidget(this, (WidgetWindow) this.getDrawInformation().window, Skin.RECT_MENU_ITEM_NAME,
                    "", getAlignment(), 2, feature.getEnabled() ? this.forgroundColor
                            : this.disabledColor, Skin.FONT_MENUITEM);
        }       
        parenthesis.hide(false);

        if(timerWidget == null) {
            timerWidget = new TimerWidget(this, (WidgetWindow)this.getDrawInformation().window, 
                    this.timerRect, 0L, this.getAlignment(), 2,
                    feature.getEnabled() ? this.forgroundColor : this.disabledColor,
                            Skin.FONT_TIMER, 2);
            timerWidget.setTextFlags(25165824);
        }
        timerWidget.hide(false);

        if(itemWidget == null) {
            itemWidget = new KateWidget(this, (WidgetWindow)this.getDrawInformation().window, 
                    Skin.RECT_MENU_ITEM_NAME, getCommittedValue(),
                    this.getAlignment(), 2, 
                    feature.getEnabled() ? this.forgroundColor : this.disabledColor,
                            Skin.FONT_MENUITEM, this.display);
        }
        itemWidget.hide(false);

        if(cursor == null) {
            // The cursor is bound to itemWidget, so itemWidget has to exist before this point.
            cursor = new CursorWidget(this, (WidgetWindow)getDrawInformation().window, itemWidget, null, bubble);
            cursor.setBatch(536870912);
        }
        cursor.hide(false);


        // Load the safeModedWidget. Set the location and the graphics.
        if (safeModedWidget == null) {
            safeModedWidget = new AnimatedGraphicWidget(this, 
                    (WidgetWindow)getDrawInformation().window,
                    verifyRect(this.safeModeRect).getUpperLeft(),
                            Skin.AG_ENCRYPTED, this.bubble,
                        0);
        }
        safeModedWidget.hide(false);

        // Load the precedence Widget.
        if(this.precedenceWidget == null) {
            this.precedenceWidget = new GraphicWidget(this, (WidgetWindow)getDrawInformation().window, 
                    verifyRect(precedenceRect), null, this.bubble, Point.ORIGIN );
        }
        this.precedenceWidget.hide(false);

        // Every load starts from the empty display. Display items copy widget references in their
        // constructors, so they have to be built after the widgets exist.
        currentDisplayItem = new EmptyBubble();
    }

   public void stopIconAnimationRender() {
    }

    public void startIconAnimationRender() {
    }

    /**
     * Finds the appropriate Animation graphics to display the
     * status of the Call State Machine for this call item.
     * The Animation is either "ON-Hook", "Off-hook", etc.
     */
    protected void getIconOrTailIcon() {
        // isSecurity is cleared and set again on every pass, so the security icon shows only while
        // the current state qualifies. With a single call on the line, focus is ignored; offhook
        // and proceeding ignore it in every case. States not handled here keep the previous
        // iconObject.
        CallFeature callFeature = (CallFeature)this.feature.getData();
        // Line type 2 is an intercom line.
        if(lineType == 2 && getState() == CallControlState.CONNECTED.getId()) {
            isSecurity = false;
            if (this.total_call_cnt == 1) {
            iconObject = Skin.AG_INTERCOM_CONNECTED_LINE;
        }
            else
            {
                iconObject = haveFocus() ? Skin.AG_INTERCOM_CONNECTED : Skin.AG_INTERCOM_CONNECTED_NORMAL;
            }
       } else if ((lineType == 2) && ((getState() == CallControlState.OFFHOOK.getId()) ||
                (getState() == CallControlState.WHISPER.getId()))) {
            isSecurity = false;
            if (this.total_call_cnt == 1) {
                 iconObject = Skin.AG_WHISPER_LINE;
            }
            else
            {
                iconObject = haveFocus() ? Skin.AG_WHISPER : Skin.AG_WHISPER_NORMAL;
            }
        } else if ((lineType == 2) && (getState() == CallControlState.RINGOUT.getId())) {
            isSecurity = false;
            if (this.total_call_cnt == 1) {
                iconObject = Skin.AG_INTERCOM_ONHOOK_WHITE_LINE;
            }
            else
            {
                iconObject = haveFocus() ? Skin.AG_INTERCOM_ONHOOK : Skin.AG_INTERCOM_ONHOOK_WHITE;
            }
        } else {
            isSecurity = false;
            // Check if in connected state.
            if (getState() == CallControlState.CONNECTED.getId()) {
                // A connected call is secure only when end-to-end security reports encryption.
                if (callFeature.getCallEndToEndSecurity() == CallSecurity.ENCRYPTED_CALL_SECURITY ) {
                    this.isSecurity = true;
                }
                if (this.total_call_cnt == 1) {
                    iconObject = Skin.AG_CONNECTED_SELECTED_LINE;
                    if(this.isSecurity == true) {
                        this.safeModedIconObject = Skin.AG_ENCRYPTED_WHITE;
                    }
                }
                else
                {
                    iconObject = haveFocus() ? Skin.AG_CONNECTED_SELECTED : Skin.AG_CONNECTED;
                    if(this.isSecurity == true) {
                        this.safeModedIconObject = haveFocus() ? 
                                Skin.AG_ENCRYPTED: Skin.AG_ENCRYPTED_WHITE;
                    }
                }
            } else if (getState() == CallControlState.RINGOUT.getId()) {
                // While ringing out, security comes from the device security mode text matching
                // the encrypt phrase.
                if (securityModel.toString().equals(ENCRYPT)) {
                    this.isSecurity = true;
                }
                if(this.total_call_cnt == 1) {
                    iconObject = Skin.AG_OFFHOOK_SELECTED_LINE;
                    if(this.isSecurity == true) {
                        this.safeModedIconObject = Skin.AG_ENCRYPTED_WHITE;
                    }
                }else {
                    iconObject = haveFocus() ? Skin.AG_OFFHOOK_SELECTED : Skin.AG_OFFHOOK;
                    if(this.isSecurity == true) {
                        this.safeModedIconObject = haveFocus() ? 
                                Skin.AG_ENCRYPTED: Skin.AG_ENCRYPTED_WHITE;    
                    }
                }
            } else if (getState() == CallControlState.REMOTEHOLD.getId()) {
                if(total_call_cnt == 1) {
                    iconObject = Skin.AG_REMOTE_HOLD_SELECTED_LINE; 
                }else {
                    iconObject = haveFocus() ? Skin.AG_REMOTE_HOLD_SELECTED : Skin.AG_REMOTE_HOLD;
                }
             } else if (getState() == CallControlState.LOCALHOLD.getId()) {
                if(total_call_cnt == 1) {
                    iconObject = Skin.AG_HOLD_SELECTED_LINE; 
                }else {
                    iconObject = haveFocus() ? Skin.AG_HOLD_SELECTED : Skin.AG_HOLD;
                }
             }else if (getState() == CallControlState.HOLDREVERTED.getId()) {//Holdreverted state for HoldReverted.
                 if(total_call_cnt == 1) {
                     iconObject = Skin.AG_RINGIN_SELECTED_LINE; 
                 }else {
                     iconObject = haveFocus() ? Skin.AG_RINGIN_SELECTED : Skin.AG_RINGIN;
                 }
              } else if (getState() == CallControlState.REMOTEINUSE.getId()) {
                if(total_call_cnt == 1) {
                    iconObject = Skin.AG_INUSE_SELECTED;
                }else {
                    iconObject = haveFocus() ? Skin.AG_INUSE_ITEM_SELECTED : Skin.AG_INUSE;
                }
            } else if (getState() == CallControlState.RINGIN.getId()) {
                if(total_call_cnt == 1)
                {   
                    iconObject = Skin.AG_RINGIN_SELECTED_LINE;    
                }
                else
                {
                    iconObject = haveFocus() ? Skin.AG_RINGIN_SELECTED : Skin.AG_RINGIN;
                }
            } else if(getState() == CallControlState.OFFHOOK.getId()) {
                    // While dialing in encrypt mode, the security icon shows unless the call agent
                    // reports unauthenticated. An unknown agent security counts only for calls
                    // that are not inbound.
                    if(securityModel.toString().equals(ENCRYPT) 
                        && (callFeature.getCallAgentSecurity() 
                                != CallSecurity.UNAUTHENTICATED_CALL_SECURITY)) {
                        if(callFeature.getCallAgentSecurity() == CallSecurity.UNKNOWN_CALL_SECURITY) { 
                            if(callFeature.getCallType() != CallType.INBOUND) {
                                this.isSecurity = true;
                                // Draw the Security Icon.
                                this.safeModedIconObject = Skin.AG_ENCRYPTED_WHITE;
                            }
                        } else {
                            this.isSecurity = true;
                            // Draw the Security Icon.
                            this.safeModedIconObject = Skin.AG_ENCRYPTED_WHITE;
                        }
                    }
                    iconObject = Skin.AG_OFFHOOK_SELECTED_LINE;
            } else if (getState() == CallControlState.PROCEEDING.getId()) {
                iconObject = Skin.AG_OFFHOOK_SELECTED_LINE;
            }
        }
    }
    
    /**
     * Computes the paint to be used for the precedence widget.
     */
     private void getPrecLevel() {
        // One call on the line uses the plain icon. With several calls, a focused item that is not
        // dialing uses the white variant.
        CallFeature callFeature = (CallFeature)this.currentData.getData();
        if(callFeature == null) {
            this.isPrecedence = false;
        }
        currentPrecedence = callFeature.getCallPrecedence();
        if(currentPrecedence == CallPrecedence.EXEC_OVERRIDE) {
            if(this.total_call_cnt == 1) {
                precedenceIconObject = Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST;
            }else {
            precedenceIconObject = haveFocus() && getState() != CallControlState.OFFHOOK.getId() 
                ? Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST_WHITE : Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST;
            }
            isPrecedence = true;
        } else if(currentPrecedence == CallPrecedence.FLASH_OVERRIDE) {
            if(this.total_call_cnt == 1) {
                precedenceIconObject = Skin.RESOURCE_MLPP_HIGHEST;
            }else {
            precedenceIconObject = haveFocus() && getState() != CallControlState.OFFHOOK.getId() 
                    ? Skin.RESOURCE_MLPP_HIGHEST_WHITE : Skin.RESOURCE_MLPP_HIGHEST;
            }
            isPrecedence = true;
        } else if(currentPrecedence == CallPrecedence.FLASH) {
            if(this.total_call_cnt == 1) {
                precedenceIconObject = Skin.RESOURCE_MLPP_HIGH;
            }else {
            precedenceIconObject = haveFocus() && getState() != CallControlState.OFFHOOK.getId() 
                    ? Skin.RESOURCE_MLPP_HIGH_WHITE : Skin.RESOURCE_MLPP_HIGH;
            }
            isPrecedence = true;
        } else if(currentPrecedence == CallPrecedence.OVERRIDE) {
            if(this.total_call_cnt == 1) {
                precedenceIconObject = Skin.RESOURCE_MLPP_MEDIUM;
            }else {
            precedenceIconObject = haveFocus() && getState() != CallControlState.OFFHOOK.getId()
                    ? Skin.RESOURCE_MLPP_MEDIUM_WHITE :Skin.RESOURCE_MLPP_MEDIUM;
            }
            isPrecedence = true;
        } else if(currentPrecedence == CallPrecedence.PRIORITY) {
            if(this.total_call_cnt == 1) {
                precedenceIconObject = Skin.RESOURCE_MLPP_LOW;
            }else {
            precedenceIconObject = haveFocus() && getState() != CallControlState.OFFHOOK.getId()
                    ? Skin.RESOURCE_MLPP_LOW_WHITE : Skin.RESOURCE_MLPP_LOW;
            }
            isPrecedence = true;
        } else if(currentPrecedence == CallPrecedence.ROUTINE) {
            if(this.total_call_cnt == 1) {
                precedenceIconObject = Skin.RESOURCE_MLPP_NORMAL;
            }else {
            precedenceIconObject = haveFocus() && getState() != CallControlState.OFFHOOK.getId() 
                    ? Skin.RESOURCE_MLPP_NORMAL_WHITE : Skin.RESOURCE_MLPP_NORMAL;
            }
            // ROUTINE picks an icon but leaves isPrecedence false, so onDraw does not draw it and
            // the layouts reserve no room for it.
            isPrecedence = false;
        } else {
            // An unlisted precedence leaves the previous icon unchanged.
            isPrecedence = false;
        }

        // Let the display object know that the precedence changed.
        this.currentDisplayItem.precedenceChanged();
     }

     /**
      * Returns the call serialization flag.
      * @return   true if this is an active call for serialization
      */
     public boolean isCallSerialization() {
         return isCallSerialization;
     }

     /**
      * Returns the name of the calling party.
      * @return the name of the calling party
      */
     public String getCallingName() {
         return ((CallFeature) this.currentData.getData()).getCallingParty().partyName;

     }
     /**
      * Returns the caller Name.
      * @return callerName
      */
     public String getCallerName()
     {
         return callerName;
     }

     /**
      * Returns the number of the calling party.
      * @return the number of the calling party
      */
     public String getCallingNumber() {
         return ((CallFeature) this.currentData.getData()).getCallingParty().partyNumber;
     }

     /**
      * Returns the name of the originally dialed party.
      * @return the name of the originally dialed party
      */
     public String getDialedName() {
         return ((CallFeature) this.currentData.getData()).getOriginalParty().partyName;
     }

     /**
      * Returns the number of the originally dialed party.
      * @return the number of the originally dialed party
      */
     public String getDialedNumber() {
         return ((CallFeature) this.currentData.getData()).getOriginalParty().partyNumber;
     }

     /**
      * Returns the call reference for this call list item.
      * @return  the call reference for this call list item.
      */
     public int getCallReferenceForAuto() {
         return this.callReferenceForAuto;
     }


     /**
      *  Sets the call reference for this call list item.
    * @param callReferenceForAuto The call reference for the calll list item.
      */
     public void setCallReferenceForAuto(int callReferenceForAuto) {
         this.callReferenceForAuto = callReferenceForAuto;
     }

     /**
      * Returns the CallComponentFeature data object for this call list item.
      * @return  the CallComponentFeature data object for
      *          this call list item.
      */
     public CallComponentFeature getCallComponentFeature() {
         return savedData;
     }

     /**
      * Returns the current DrawDisplayItemIF display item
      * for this call list item.
      * @return the current call display item.
      */
     public DrawDisplayItemIF getCurrentDisplayItem(){
       return this.currentDisplayItem;
     }

     /**
      * Returns the state label for this call list item.
      * @return the state label for this call list item.
      */
     public String getStateLabel(){
       return stateLabel;
     }

     /**
      * Returns the label of the current display item, or an
      * empty string if there is none.
      * @return the Call label for this call item.
      */
     public String getInFocusCallLabel() {
         String focusLabel = "";
         if (currentDisplayItem != null) {
             focusLabel = currentDisplayItem.getLabel();
         }
         return focusLabel;
     }

     /**
      * Loading the web address icons.
      */
     private void initUrlIcons() {
         if (leftIcon == null) {
             leftIcon = new GraphicWidget(this, null, Skin.RECT_CB_CALL_LEFT_ARROW,
                                             null, Skin.RESOURCE_ICON_LEFT_ARROW, Point.ORIGIN);
             leftIcon.setBackground(bubble);
             leftIcon.hide(false);
         }
         if (rightIcon == null) {
             rightIcon = new GraphicWidget(this, null, Skin.RECT_CB_CALL_RIGHT_ARROW,
                                              null, Skin.RESOURCE_ICON_RIGHT_ARROW, Point.ORIGIN);
             rightIcon.setBackground(bubble);
             rightIcon.hide(false);
         }
         if (dialIcon == null) {
             dialIcon = new GraphicWidget(this, null, Skin.RECT_CB_CALL_ICON_AT,
                                             null, Skin.RESOURCE_ICON_AT, Point.ORIGIN);
             dialIcon.setBackground(bubble);

             dialIcon.hide(false);
         }
     }

     /**
      * Change the dial mode to either Numerical or ABC.
      */
     public void setMode() {
         // The input mode is read before the itemWidget check, so useAlpha is current even before
         // load.
         this.useAlpha =
             !((InputModeProperty)SystemManager.getPropertyManager().getProperty(
                     "device.system.modules.callui.dialinputmode")).isNumeric();
         // Not added yet.. make sure we can add the item before doing anything.
         if (this.itemWidget == null) {
             return;
         }
         // Alpha mode creates the URL arrow and at-sign icons once and uses the wider non-wrapping
         // dial rectangle.
         if (useAlpha()) {
             initUrlIcons();
             this.itemWidget.setRect(new Rect(verifyRect(Skin.RECT_CB_CALL_NO_WRAP)));
                 this.itemWidget.setTextFlags(25165824);
         } else {
             this.itemWidget.setRect(new Rect(verifyRect(Skin.RECT_CB_CALL_DIAL)));
             this.itemWidget.setTextFlags(0);
         }
         this.itemWidget.updateInputMode();
         // maxCharacters follows the input mode and is updated only here.
         setMaxCharacters();
     }

     /**
      * Removes the character before the cursor from the dial buffer.
      */
     public void backspace() {
         String part1 = "";
         String part2 = "";

         if(this.getCommittedValue() == null) {
             return;
         }
         if (this.getCommittedValue().length() > 0) {
             // Removes the character before the cursor. Example: buffer "1234" with the cursor at
             // 2 becomes "134". At cursor 0 the buffer is unchanged, but the item still redraws
             // and notifies.
             if (this.posRef.cursorPosition > 0) {
                 part1 = this.getCommittedValue().substring(0, this.posRef.cursorPosition - 1);
             }
             part2 = this.getCommittedValue().substring(this.posRef.cursorPosition,
                             this.getCommittedValue().length());
             String newBuffer = part1 + part2;
             currentData.setDialBuffer(newBuffer, false);
             this.posRef.moveIndexPosition(2);
             this.theComponent.set(this);

             this.draw();
             notifyDataChange();
         }
     }

     // Let the managers know that you have changed the data...
     private void notifyDataChange() {
         if(TraceDefaults.checkLevel(Level.DEBUG)) {
             TraceDefaults.traceInterface.debug(this.getClass().getName(), "notifyDataChange", 
                     "@@  In EditDial: Notifying data change");
         }
         // Every registered GUI listener is told, and each one is cast to IApplicationGuiListener.
         Interface[] faces = SystemManager.getApplicationManager().getAppGuiLstnrs();
         for (int i = 0; i < faces.length; i++) {
             ((IApplicationGuiListener) faces[i]).inFocusItemDataChanged();
         }
     }

     /**
      * Get the Kate Widget.
      * @return TextWidget used to display the dial string.
      */
     public TextWidget getWidget() {
         return itemWidget;
     }

     /**
      * Sets the maximum number of dial characters for the current input mode.
      */
     private void setMaxCharacters() {
         if (useAlpha()) {
             this.maxCharacters = TextPositionRef.MAX_CHARACTERS_URL;
         } else {
             this.maxCharacters = TextPositionRef.MAX_CHARACTERS_NUMERIC;
         }
     }

     /**
      * Notifies if you reach the character limit.
      *
      * @return true if at max limit.
      */
     public boolean hasMaxChars() {
         // The limit counts as reached once the committed buffer length is no longer below
         // maxCharacters.
         if(this.getCommittedValue().length() < this.maxCharacters) {
             return false;
         }
         startNotification(PhraseTags.getPhraseText(684));
         return true;
     }

     /**
      * Executes the notification.
      * @param t_String the text to notify.
     */
     private void startNotification(String t_String) {
         // Any pending notification is cancelled first, so only one shows at a time; each lasts
         // 3000 ms.
         if (notification != null) {
             this.notifier.cancelNotification(notification);
         }
         notification = new Notification(t_String, 3);
         notifier.startNotification(notification, 3000L);
     }

     /**
      * Adds a character to the current digits buffer.
      * @param c character to add
      */
     public void addCharacter(char c) {
         setCharacter(c);
     }

     /**
      * Adds a character to the Call items Dial Buffer.
      *
      * @param c the character to add
      */
     private void setCharacter(char c) {

         String part1 = "";
         String part2 = "";

         // At the limit the character is dropped and a notification is shown instead.
         if (!hasMaxChars()) {
             if (this.posRef.cursorPosition > 0) {
                 part1 = this.getCommittedValue().substring(0, this.posRef.cursorPosition);
             }
             if (this.getCommittedValue().length() > 0) {
                 part2 = this.getCommittedValue().substring(this.posRef.cursorPosition,
                                 this.getCommittedValue().length());
             }

             // Inserts at the cursor. Example: buffer "1234", cursor 2 and c '9' give "12934".
             String newBuffer = part1 + c + part2;
             currentData.setDialBuffer(newBuffer, false);
             ((ComponentView)this.theComponent).addCharacter(String.valueOf(c));

             this.posRef.moveIndexPosition(0);
             this.draw();
             notifyDataChange();
         }
     }

     /**
      * Returns the dialbuffer for this call item. This dial string has been committed
      * and can be dialed.
      * @return the dialbuffer for this call item.
      */
     public String getCommittedValue() {
       // After unLoad currentData is null, and the committed value is an empty string.
       if(this.currentData != null) {
             return this.currentData.getDialBuffer();
         }
         return "";
     }

     /**
      * Sets the character currently being entered.
      * @param t_currentCharacter the current character to display as part of the URL.
      */
     public void setCurrentCharacter(char t_currentCharacter) {
         this.currentCharacter = t_currentCharacter;
         this.draw();
     }

     /**
      * Returns the mode that entry is in.
      * @return mode for data entry; <code>KATE_ALPHA</code> or
     *                               <code>KATE_TELEPHONE</code>
      */
     public StringEnum getInputMode() {
         if(useAlpha()) {
             return KateProperty.KATE_ALPHA;
         } else {
             return KateProperty.KATE_TELEPHONE;
         }
     }

     /**
      * Forces character to be added.
      */
     public void addCurrentCharacter() {
         char c = currentCharacter;
         // The pending character is cleared before it is added, so the redraw inside addCharacter
         // does not draw it a second time.
         this.currentCharacter = (char)0;
         addCharacter(c);
     }

     /**
      * Returns true if the dial buffer inside the call can use alphanumeric dialing.
      *
      * @return true if this call item can use Alpha numeric dialing.
      */
    public boolean useAlpha() {
        return useAlpha;
    }

    /**
     * Set the call serialization flag for this call item.
     */
    public void CallSerialization() {
        isCallSerialization = true;
    }

    /**
     * Set the call Serialization flag to false.
     */
    public void unCallSerialization() {
        this.isCallSerialization = false;
    }

    /**
     * Returns the start time for activity on the call list item.
     *
     * @return offhook time
     */
    public long getStartTime()
    {
        return this.startTime;
    }

    /**
     * Sets the start time for activity on the call list item.
     * @param newStartTime The start time for activity on the call list item.
     */
    public void setStartTime( long newStartTime )
    {
        this.startTime = newStartTime;
    }

    /**
     * Returns the Line Instance associated with this CallListItem.
     * @return lineInstance
     */
    public int getLineInstance() {
        return lineModel.getLineInstance();
    }

    /**
     * Saves the current dialNumber of the call item.
     */
    public void saveDialNumberFacCmc() {
        this.dialNumberFacCmc =  ((CallComponentFeature) this.getFeature()).getDialBuffer();
    }

    /**
     * Clear the dial number of the call item.
     */
    public void clearDialNumberFacCmc() {
        this.dialNumberFacCmc = "";
        this.speedDialNumberFacCmc = "";
    }

    /**
     * Mirror the left align of <CODE>Rect</CODE>
     *
     * @param inputRect input rectangle to mirror
     * @return mirrored rect.
     */
    protected Rect mirrorRect(Rect inputRect) {
        // The mirror uses the mode data width less 11 as its right bound.
        int bounds = Skin.RECT_MODE_DATA.getWidth() - 11;
        int x = Skin.mirrorX(inputRect.getX(),
                inputRect.getWidth(),
                bounds,
                0);
        return new Rect(x,
                inputRect.getY(),
                inputRect.getWidth(),
                inputRect.getHeight());
    }

    /**
    * Mirror the left align of <CODE>Rect</CODE>
    * @param inputRect input rectangle to mirror
    * @param bounds Right end of rectangle
    * @return mirrored rect.
    */
    protected Rect mirrorRect(Rect inputRect, int bounds) {
        // bounds is taken off the mode data width before mirroring. The layouts pass 20 when a
        // closing parenthesis follows the line.
        int x = Skin.mirrorX(inputRect.getX(),
                inputRect.getWidth(),
                Skin.RECT_MODE_DATA.getWidth() - bounds,
                0);
        return new Rect(x,
                inputRect.getY(),
                inputRect.getWidth(),
                inputRect.getHeight());
    }

    /**
     * Verify the <CODE>Rect</CODE> defines a valid
     * location in the call item (non-HD), then
     * adjust starting point of rec to follow mirror
     * image if required.
     *
     * @param inputRect Rectangle to verify
     * @param bounds right end of rectangle
     * @return The modified rectangle.
     */
    protected Rect verifyRect(Rect inputRect, int bounds) {
        // Outside mirrored layouts the rectangle is returned unchanged, so bounds has no effect
        // there.
        return (reverseUI ? mirrorRect(inputRect, bounds): inputRect);
    }

    /**
     * Return the horizontal alignment before set.
     * @return the horizontal alignment
     */
    protected int getAlignment() {
        return (reverseUI ? 0 : 1);
    }

   /**
    * Determines which display graphic to show on the Screen
    * based on the call's current state.  Each Display
    * graphic implements the DisplayIF and represents a
    * different display:
    * Display 0: Empty call display
    * Display 1: Display while collecting digits
    * Display 2: Normal display with timer
    * Display 3: Normal display without timer.
    *
    * @param state Current state of Call.
     */
    private final void displayItem(CallControlState state){
        // currentItem stays -1 for a state none of the branches names, so such a state only
        // refreshes the current display.
        int currentItem = -1;
        // INACTIVE switches to the empty display unless it is already shown.
        if(state  == CallControlState.INACTIVE) {
            /** There is no data to display or the features is disabled */
            if(currentDisplayItem.getClass() != EmptyBubble.class) {
                currentItem = TYPE_EMPTY;
            }
        } else if((getState() == CallControlState.RINGIN.getId()) ||
                state == CallControlState.RINGOUT ||
                state == CallControlState.REMOTEINUSE ||
                state == CallControlState.PROCEEDING) {
            if(currentDisplayItem.getClass() != NoTimerBubble.class) {
                currentItem = TYPE_NOTIMER;
            }
        } else if(( getState() == CallControlState.CONNECTED.getId()) ||
                state == CallControlState.WHISPER ||
                state == CallControlState.LOCALHOLD ||
                state == CallControlState.REMOTEHOLD) {
            if(currentDisplayItem.getClass() != NormalBubble.class) {
                currentItem = TYPE_NORMAL;
            }
        } else if(state == CallControlState.HOLDREVERTED) {
            // HOLDREVERTED follows the hold-reverted property: hold state true gives the no-timer
            // display, false gives the timer display.
            if (holdReverted.getHoldState() == true) {
                if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                    currentItem = TYPE_NOTIMER;
                }
            } else {
                if (currentDisplayItem.getClass() != NormalBubble.class) {
                    currentItem = TYPE_NORMAL;
                }
            }
        } else if(state == CallControlState.OFFHOOK) {
            if(currentDisplayItem.getClass() != CollectDigitsBubble.class) {
                currentItem = TYPE_COLLECTDIGITS;
            }
        }
        // This is a special case to handle Locked calls during FACCMC.
        if((currentData.isFacCmcStarted()) == true) {
            // A started FAC/CMC entry overrides whatever the state branches chose and forces the
            // no-timer display. -1 keeps an existing NoTimerBubble and only refreshes it.
            if(currentDisplayItem.getClass() != NoTimerBubble.class) {
                currentItem = TYPE_NOTIMER;
            } else {
                currentItem = -1;
            }
        }
        // This is a Speical case to handle CallMatch during Fac Finish.
        if (currentData.isFacCmcFinished() == true &&
                (state == CallControlState.OFFHOOK || 
                        state == CallControlState.RINGOUT)) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                currentItem = TYPE_NOTIMER;
            } else if(state == CallControlState.OFFHOOK) {
                currentItem = TYPE_NOTIMER;
            } else {
                currentItem = -1;
            }
        }
        
        // This is a Speical case to handle CallMatch during Call Treatment
        isCalMismatch = false;
        // A CAL label during OFFHOOK switches to the no-timer display and sets isCalMismatch. The
        // flag makes the new NoTimerBubble show the dial buffer as the number and keeps the dial
        // cursor hidden. It is cleared on every pass, so it is true only on the pass that builds
        // the bubble.
        if (calLabel.equals("") == false && state == CallControlState.OFFHOOK) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                isCalMismatch = true;
                currentItem = TYPE_NOTIMER;
            } else {
                currentItem = -1;
            }
        }
        // -1 means the current display type already fits, so it is refreshed in place instead of
        // being rebuilt.
        if(currentItem == -1) {
            this.itemRedraw();
        } else {
            swapDrawDisplayItem(currentItem);
        }

    }

    /**
     * Swaps the different display items within a <code>CallListItem</code>.
     * @param displayItem display item to swap
     */
    private void swapDrawDisplayItem(int displayItem){
        // The old display is hidden only when loaded, and it is always disposed before the new one
        // is built, because the new constructor shows the same shared widgets.
        if(isLoaded()) {
            this.currentDisplayItem.hide();
        }
        this.currentDisplayItem.dispose();

        switch(displayItem) {
        case TYPE_EMPTY:
            currentDisplayItem = new EmptyBubble();
            break;
        case TYPE_COLLECTDIGITS :
            currentDisplayItem = new CollectDigitsBubble();
            break;
        case TYPE_NORMAL:
            currentDisplayItem = new NormalBubble();
            break;
        case TYPE_NOTIMER :
            currentDisplayItem = new NoTimerBubble();
            break;
        }
    };

    /**
     * Returns true if the caller info of a two row item is drawn
     * vertically centered on a single line.
     * @return true if the text should be centered vertically
     */
    private boolean needVerticalAlignMid() {
        // Only two-row items are ever centered. Because && binds tighter than ||, the alternatives
        // are: a parked name; a conference name when there is no meet-me and no CAL label; or,
        // with focus only, exactly one of name and number present. Centering moves the icons down
        // 14 pixels, uses the lower timer rectangle and hides line two.
        if (caller_info_rows == CALLER_INFO_2_ROW && (callerName.startsWith(PARKED)
                || callerName.startsWith(CONFERENCE) && !OverviewModel6962.isMeetMe && calLabel.equals("")
                || callerNumber.equals("") && !callerName.equals("") && haveFocus()
                || callerName.equals("") && !callerNumber.equals("") && haveFocus())) {
            return true;
        }
        return false;
    }

    /**
     * Implements the DrawDisplayItemIF interface for
     * the specific <code>EmptyBubble</code> Call Item.
     */
    final class EmptyBubble implements DrawDisplayItemIF {

        /**
         * Building the empty display clears the state and CAL labels and hides every widget of the
         * item.
         */
        public EmptyBubble() {
            /* Set the RemoteParty labels to be Empty. */
            stateLabel = "";
            calLabel = "";

            itemHide();
        }
         /**
         * All information/graphics associated for this display item.
         */
        public void dispose() {
        }

        /**
         * Hide all Screen elements for this display item
         */
        public void hide() {
        }

        /**
         * The digits that are currently dialed.
         * @param workPt
         */
        public void dialedDigitsChanged(Point workPt) {
        }

        /**
         * Refresh the Call Item if the call item gets focus or
         * losses it.
         */
        public void focusChanged() {
        }

        /**
         * Refresh or update of the call item's party name.
         */
        public void callerNameChanged() {
        }

        /**
         * Refresh or update of the call item's calling party
         * number and/or name.
         */
        public void callerNumberChanged() {
        }

        /**
         * Refresh or update of the call item's called true dialed number.
         */
        public void redirectedNumberChanged() {
        }

        /**
         * Refresh or update of the call items state label.
         */
        public void stateLabelChanged() {
        }

        /**
         * Refresh or update of the call items call label.
         */
        public void calLabelChanged() {
        }

        /**
         * Refresh or update of the call item's Precedence Level
         */
        public void precedenceChanged() {
        }

        /**
         * Set location or position information.
         */
        public void setRect() {
        }

        /**
         * Shows all Screen Elements associated with this item.
         */
        public void show() {
        }

        /**
         * Refresh or update of the call item's text labels.
         */
        public void callInfoChanged() {
        }

        /**
         * Return the label for this display item.
         */
        public String getLabel() {
            return "";
        }

        public void setCallInfo() {
        }
    }

    /**
     * Implements the DisplayIF interface for the specific
     * <code>CollectDigitsBubble</code> CallItem display.
     */
    final class CollectDigitsBubble implements DrawDisplayItemIF {

        /**
         * Widget references are copied when this bubble is built. dispose only drops them and
         * leaves the shared widgets alive.
         */
        private KateWidget myDialedDigits = itemWidget;
        private Widget myIconWidget = iconWidget;
        final Rect RECT_CB_CALL_PRECEDENCE = new Rect(3, 29, 20, 20);
        private CursorWidget myCursor = cursor;

        /**
         * setMode runs first so the dial rectangle and character limit match the current input
         * mode. The volume bar is switched off while digits are collected.
         */
        public CollectDigitsBubble() {
            setMode();
            myDialedDigits.setText(posRef.getSelectedText(useAlpha(), 
                false, currentCharacter));
          
            setRect();
            setForeground();
            setBackground();
            show();
            render();
            ((VolumebarProperty)(SystemManager.getPropertyManager().getProperty(
                "device.settings.volumebar"))).setState(false);
      }

        /**
         * Set rectangle for the dialed digits.
         */
         public void setRect() {
            // With a precedence icon, the dial line uses the rectangle that leaves room for it.
            if (isPrecedence) {
                myDialedDigits.setRect(verifyRect(Skin.RECT_CB_CALL_6962_DIALED_NUMBER_with_prec));
            } else {
                myDialedDigits.setRect(verifyRect(Skin.RECT_CB_CALL_6962_DIALED_NUMBER));
            }            
            myDialedDigits.setHorizontalAlignment(getAlignment());
            myCursor.setPoint(false);
          }

         /**
          * Set background for this Screen element.
          */
        private void setBackground() {
             myDialedDigits.setBackground(bubble);
             myIconWidget.setBackground(bubble);
             myCursor.setBackground(bubble);
         }
        
         /**
          * Set forground for this Screen element.
          */
         private void setForeground() {
             // Set the highlighting of the open call item
             myDialedDigits.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
         public void show() {
             // Show the Screen items one above another.
             myDialedDigits.show();
             myIconWidget.show();
             // The cursor stays hidden during FAC/CMC entry and while a CAL label is shown.
             if(currentData.isFacCmcStarted() != true && 
                     currentData.isFacCmcFinished() != true &&
                     isCalMismatch != true) {
                 myCursor.show();
             }
             myIconWidget.show();
         }

         /*
          * Renders the dialed digits, icon and cursor.
          */
        private void render() {
            myDialedDigits.render(false);
            myIconWidget.render(false);
            myCursor.render(false);
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          * Used when the call item lose or recieves focus.
          */
         public void focusChanged() {
             setBackground();
             setForeground();
             render();
            ((VolumebarProperty)(SystemManager.getPropertyManager().getProperty(
                "device.settings.volumebar"))).setState(false);
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
         public void dispose() {
             myDialedDigits = null;
             myIconWidget = null;
             myCursor = null;
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          * Assumes show() was properly invoked on the
          * Screen object first.
          */
         public void hide() {
             myDialedDigits.hide(false);
             myIconWidget.hide(false);
             myCursor.hide(false);
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          * Handles the task of setting the Current Dialed digits.
          */
        public void dialedDigitsChanged(Point workPont) {
            //base the dialed digits string 
            // on the selection (cursor)
             myDialedDigits.setText(
                     posRef.getSelectedText(useAlpha(), false, currentCharacter));
             myDialedDigits.render(false);
             myCursor.setPoint(false);
             myCursor.render(false);
         }

         /**
          * Implemented to meet the requirments for the interface.
          */
         public void callerNameChanged() {}

         /**
          * Implemented to meet the requirments for the interface.
          */
        public void callerNumberChanged() {}

         /**
          * Implemented to meet the requirments for the interface.
          */
        public void redirectedNumberChanged() { }

         /**
          * Implemented to meet the requirments for the interface.
          */
        public void stateLabelChanged() {}

     /**
      * Implemented to meet the requirments for the interface.
      */
     public void calLabelChanged() {}
        
         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
         public String getLabel() {
             return myDialedDigits.getText();
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
        public void precedenceChanged() {
             /** Set the new graphic for this MLPP level. */
            precedenceWidget.setGraphic(precedenceIconObject);
            if (isPrecedence) {
                myDialedDigits.setRect(verifyRect(Skin.RECT_CB_CALL_6962_DIALED_NUMBER_with_prec));
            } else {
                myDialedDigits.setRect(verifyRect(Skin.RECT_CB_CALL_6962_DIALED_NUMBER));
            }            
            myCursor.setPoint(false);
            precedenceWidget.render(false);
        }

         /*
          * Override of DrawDisplayItemIF Interface Method.  Redraws the
          * dialed digits display.
          */
        public void callInfoChanged() { 
         setCallInfo();
         setRect();
         setBackground();
         setForeground();
         show();
         render();
        }

     /*
      * Override of DrawDisplayItemIF Interface Method.  No Call Data is updated
      */
     public void setCallInfo() {}
     }

  /**
     * Implements the DisplayIF interface for the specific
     * <code>NormalBubble</code> CallItem display.
     */
    final class NormalBubble implements DrawDisplayItemIF {

         // Normal item screen objects
        private TextWidget myPartyName = partyName;
         private TextWidget myPartyNumber = partyNumber;
         private TextWidget myPartyNameTwo = labelTwo;
         private TimerWidget myTimer = timerWidget;
         private Widget myIconWidget = iconWidget;
         private TextWidget myStateLabelWidget = stateLabelWidget;
         private TextWidget myCalLabelWidget = calLabelWidget;
         private TextWidget myLineOne = lineOne;
         private TextWidget myLineTwo = lineTwo;
         private TextWidget myLineThree = lineThree;
         private TextWidget myparenthesis = parenthesis;

         /*
          * Constant Rectangles used.
          */
         Rect RECT_CB_CALL_PARTY_NAME_1 = new Rect(Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER);
         Rect RECT_CB_CALL_PARTY_NAME_1_conference_parked = new Rect(Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_for_conference_parked);                 
         Rect RECT_CB_CALL_PARTY_NAME_2 = new Rect(Skin.RECT_CB_CALL_6962_LINES_2_NOTIMER);
         Rect RECT_CB_CALL_STATE_1 = new Rect(Skin.RECT_CB_CALL_6962_LINES_3_NOTIMER);
         Rect RECT_CB_CALL_PARTY_NUMBER_1 = new Rect(Skin.RECT_CB_CALL_6962_LINES_3_NOTIMER);
         final Rect RECT_CB_CALL_PRECEDENCE = new Rect(3, 29, 20, 20);

        /**
         * The timer is seeded with the call's active duration, so it continues from the time
         * already elapsed.
         */
        public NormalBubble() {
         setCallInfo();
         setRect();
         setForeground();
         setBackground();
         myTimer.setSeed(((CallFeature) currentData.getData()).getCallDuration().getActiveDuration() );
         show();
         render();
        }

         /**
          * Implemented to meet the requirments for the interface.
          */
        public void stateLabelChanged() { 
         callInfoChanged();
        }

         /**
          * Refresh or update of the call items call label.
          */
         public void calLabelChanged() {
             myCalLabelWidget.setText(calLabel);
             myCalLabelWidget.render(false);
         }

         /**
          * Set location or position information.
          */
         public void setRect() {
          Rect rect1 = null;
          Rect rect2 = null;
          Rect rect3 = null;
          // Centered text uses the conference/parked first-line rectangle, and precedence uses
          // variants with room for the icon.
          if (isPrecedence) {
              rect1 = needVerticalAlignMid() ? 
                      Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec_for_conference_parked : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec;
              rect2 = Skin.RECT_CB_CALL_6962_LINES_2_NOTIMER_with_prec;
              rect3 = Skin.RECT_CB_CALL_6962_LINES_3_NOTIMER_with_prec;
          } else {
              rect1 = needVerticalAlignMid() ? 
                  Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_for_conference_parked : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER;
              rect2 = Skin.RECT_CB_CALL_6962_LINES_2_NOTIMER;
              rect3 = Skin.RECT_CB_CALL_6962_LINES_3_NOTIMER;
          }
         
          if (caller_info_rows == CALLER_INFO_1_ROW) {
              // With one row, a CAL label is cleared here after setCallInfo has used it. Without a
              // CAL label, a name wider than the line less 30 pixels drops the closing
              // parenthesis. Example: a line 200 wide and a name 180 wide: 180 > 170, so there is
              // no parenthesis.
              if(calLabel.equals("") &&
                      (myPartyName.getUnboundedExtentWidth() > (myLineOne.getRect().getWidth() - 30))){
                  showParenthesis = false;
              } else {
                  calLabel = "";
              }
              if (showParenthesis) {
                  // find where to place left paranthesis
                  if (parenthesisInLine == 1 ) {
                      // The parenthesis follows the line: right after the text when the text fits,
                      // otherwise just past the line's right edge, and in mirrored layouts always
                      // past the edge. Example: a line at x 30, 200 wide, with text 150 wide puts
                      // ")" at x 181; text 220 wide puts it at x 231.
                      myLineOne.setRect(verifyRect(rect1 , 20));
                      if (reverseUI) {
                          myparenthesis.setRect(new Rect(
                                  myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                  myLineOne.getRect().getY(),
                                  myparenthesis.getUnboundedExtentWidth() + 1,
                                  myLineOne.getRect().getHeight()));    
                      } else if (myLineOne.getUnboundedExtentWidth() < (myLineOne.getRect().getWidth()) ){
                          myparenthesis.setRect(new Rect(
                                  myLineOne.getRect().getX() + myLineOne.getUnboundedExtentWidth() + 1,
                                  lineOne.getRect().getY() ,
                                  myparenthesis.getUnboundedExtentWidth() + 1,
                                  lineOne.getRect().getHeight()));
                      } else {
                          myparenthesis.setRect(new Rect(
                                  myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                  myLineOne.getRect().getY(),
                                  myparenthesis.getUnboundedExtentWidth() + 1,
                                  myLineOne.getRect().getHeight()));                  
                      }
                  }    
              } else { // if not showing paranthesis
                  myLineOne.setRect(verifyRect (rect1));
              }
        } else if (caller_info_rows == CALLER_INFO_2_ROW) {
            // Two rows allow a name up to twice the line width less 30. Example: a line 200 wide
            // allows up to 370.
            if (myPartyName.getUnboundedExtentWidth() > (myLineOne.getRect().getWidth() * 2 - 30)) {
                showParenthesis = false;
            }
            if (showParenthesis) {
                // find where to place left paranthesis
                if (parenthesisInLine == 1) {
                    myLineOne.setRect(verifyRect(rect1 , 20));
                    myLineTwo.setRect(verifyRect(rect2));
                    if (reverseUI) {
                        myparenthesis.setRect(new Rect(
                                myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                myLineOne.getRect().getY(),
                                myparenthesis.getUnboundedExtentWidth() + 1,
                                myLineOne.getRect().getHeight()));
                    } else if (myLineOne.getUnboundedExtentWidth() < (myLineOne.getRect().getWidth())) {
                        myparenthesis
                                .setRect(new Rect(myLineOne.getRect().getX() + myLineOne.getUnboundedExtentWidth()
                                        + 1, myLineOne.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineOne
                                        .getRect().getHeight()));
                    } else {
                        myparenthesis
                                .setRect(new Rect(myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                        myLineOne.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineOne
                                                .getRect().getHeight()));
                    }
                } else if (parenthesisInLine == 2) {
                    myLineOne.setRect(verifyRect(rect1));
                    myLineTwo.setRect(verifyRect(rect2, 20));                   
                    if (reverseUI) {
                        myparenthesis.setRect(new Rect(
                                myLineTwo.getRect().getX() + myLineTwo.getRect().getWidth() + 1,
                                myLineTwo.getRect().getY(),
                                myparenthesis.getUnboundedExtentWidth() + 1,
                                myLineTwo.getRect().getHeight()));
                    } else if (myLineTwo.getUnboundedExtentWidth() < (myLineTwo.getRect().getWidth())) {
                        myparenthesis.setRect(new Rect(myLineTwo.getRect().getX()
                                + myLineTwo.getUnboundedExtentWidth() + 1, myLineTwo.getRect().getY(), myparenthesis
                                .getUnboundedExtentWidth() + 1, myLineTwo.getRect().getHeight()));
                    } else {
                        myparenthesis.setRect(new Rect(lineTwo.getRect().getX() + myLineTwo.getRect().getWidth()
                                + 1, myLineTwo.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineTwo
                                .getRect().getHeight()));
                    }
                }

            } else { // if not showing paranthesis
                myLineOne.setRect(verifyRect(rect1));
                myLineTwo.setRect(verifyRect(rect2));
            }

        } else if (caller_info_rows == CALLER_INFO_3_ROW) {
            if (myPartyName.getUnboundedExtentWidth() >  (myLineOne.getRect().getWidth() * 2 - 30)) {
                showParenthesis = false;
            }
            if (showParenthesis) {
                // find where to place left paranthesis
                if (parenthesisInLine == 1) {
                    myLineOne.setRect(verifyRect(rect1 , 20));
                    myLineTwo.setRect(verifyRect(rect2));
                    myLineThree.setRect(verifyRect(rect3));
                    if (reverseUI) {
                        myparenthesis.setRect(new Rect(
                                myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                myLineOne.getRect().getY(),
                                myparenthesis.getUnboundedExtentWidth() + 1,
                                myLineOne.getRect().getHeight()));
                    } else if (myLineOne.getUnboundedExtentWidth() < (myLineOne.getRect().getWidth())) {
                        myparenthesis
                                .setRect(new Rect(myLineOne.getRect().getX() + myLineOne.getUnboundedExtentWidth()
                                        + 1, myLineOne.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineOne
                                        .getRect().getHeight()));
                    } else {
                        myparenthesis
                                .setRect(new Rect(myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                        myLineOne.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineOne
                                                .getRect().getHeight()));
                    }
                } else if (parenthesisInLine == 2) {
                    myLineOne.setRect(verifyRect(rect1));
                    myLineTwo.setRect(verifyRect(rect2, 20));
                    myLineThree.setRect(verifyRect(rect3));
                    if (reverseUI) {
                        myparenthesis.setRect(new Rect(
                                myLineTwo.getRect().getX() + myLineTwo.getRect().getWidth() + 1,
                                myLineTwo.getRect().getY(),
                                myparenthesis.getUnboundedExtentWidth() + 1,
                                myLineTwo.getRect().getHeight()));
                    } else if (myLineTwo.getUnboundedExtentWidth() < (myLineTwo.getRect().getWidth())) {
                        myparenthesis.setRect(new Rect(lineTwo.getRect().getX() + lineTwo.getUnboundedExtentWidth()
                                + 1, myLineTwo.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineTwo
                                .getRect().getHeight()));
                    } else {
                        myparenthesis
                                .setRect(new Rect(myLineTwo.getRect().getX() + myLineTwo.getRect().getWidth() + 1,
                                        myLineTwo.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineTwo
                                                .getRect().getHeight()));
                    }
                } else if(parenthesisInLine == 3) {
                    myLineOne.setRect(verifyRect(rect1));             
                    myLineTwo.setRect(verifyRect(rect2));
                    myLineThree.setRect(verifyRect(rect3, 20));
                    if (reverseUI) {
                        myparenthesis
                                .setRect(new Rect(
                                    myLineThree.getRect().getX() + myLineThree.getRect().getWidth() + 1,
                                    myLineThree.getRect().getY(),
                                    myparenthesis.getUnboundedExtentWidth() + 1,
                                    myLineThree.getRect().getHeight()));
                    }  else if (myLineThree.getUnboundedExtentWidth() < (myLineThree.getRect().getWidth())) {                  
                                myparenthesis.setRect(new Rect(myLineThree.getRect().getX() + myLineThree.getUnboundedExtentWidth()
                                        + 1, myLineThree.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineThree
                                        .getRect().getHeight()));                   
                    } else {            
                                myparenthesis
                                        .setRect(new Rect(myLineThree.getRect().getX() + myLineThree.getRect().getWidth() + 1,
                                                myLineThree.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineThree
                                                        .getRect().getHeight()));
                    }
                }

            } else { // if not showing paranthesis
                myLineOne.setRect(verifyRect(rect1));
                myLineTwo.setRect(verifyRect(rect2));
                myLineThree.setRect(verifyRect(rect3));
            }

         }
                    
          // Centered text uses the timer rectangle at y 18 instead of y 4, the same 14-pixel drop
          // as the icons.
          if(needVerticalAlignMid()) {
              myTimer.setRect(verifyRect(_timerRect));
          }else {
              myTimer.setRect(verifyRect(timerRect));
          }
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
         public void render() {
             if (caller_info_rows == CALLER_INFO_1_ROW) {
                 myLineOne.render(false);
             } else if (caller_info_rows == CALLER_INFO_2_ROW) {
                 myLineOne.render(false);
                 // A centered item hides line two, so line two is not rendered.
                 if(!needVerticalAlignMid()) {
                     myLineTwo.render(false);
                 }
             } else if (caller_info_rows == CALLER_INFO_3_ROW) {
                 myLineOne.render(false);
                 myLineTwo.render(false);
                 myLineThree.render(false);
             }
             
             if (showParenthesis) {
                 this.myparenthesis.render(false);
             }
             myIconWidget.render(false);
             myTimer.render(false);
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
         public void show() {
             if (caller_info_rows == CALLER_INFO_1_ROW) {
                 myLineOne.show();                 
                 myLineTwo.hide(false);
                 myLineThree.hide(false);
             } else if (caller_info_rows == CALLER_INFO_2_ROW) {
                 myLineOne.show();                 
                 if(needVerticalAlignMid()) {
                     myLineTwo.hide(false);
                 }else {
                 myLineTwo.show();
                 }
                 myLineThree.hide(false);                 
             } else if (caller_info_rows == CALLER_INFO_3_ROW) {
                 myLineOne.show();
                 myLineTwo.show();
                 myLineThree.show();
             }
             if (showParenthesis) {
                 this.myparenthesis.show();
             }
             myIconWidget.show();
             myTimer.show();
         }

         /*
          * Sets the bubble as background of all screen elements.
          */
         private void setBackground() {
             myPartyName.setBackground(bubble);
             myPartyNameTwo.setBackground(bubble);
             myPartyNumber.setBackground(bubble);
             myStateLabelWidget.setBackground(bubble);
             myCalLabelWidget.setBackground(bubble);
             myIconWidget.setBackground(bubble);            
             myLineOne.setBackground(bubble);
             myLineTwo.setBackground(bubble);
             myLineThree.setBackground(bubble);
             myparenthesis.setBackground(bubble);
             myTimer.setBackground(bubble);
         }

         /**
          * Set forground for this Screen element.
          */
         private void setForeground() {
             myPartyName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myPartyNameTwo.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myPartyNumber.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myStateLabelWidget.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myCalLabelWidget.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myLineOne.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myLineTwo.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myLineThree.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myparenthesis.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
             myTimer.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          *
          */
         public void focusChanged() {
           setBackground();
           setForeground();
           render();
         }

         /**
          * Cleans up unused heap, by de-referencing all of the objects
          * assigned to this display item.
          */
         public void dispose() {
             myPartyName = null;
             myPartyNameTwo = null;
             myPartyNumber = null;
             myIconWidget = null;
             myCalLabelWidget = null;
             myStateLabelWidget = null;
             myLineOne = null;
             myLineTwo = null;
             myLineThree = null;
             myparenthesis = null;
             // Only the timer is hidden here; the caller hides the other shared widgets before
             // dispose.
             if(myTimer != null) {
                 myTimer.hide(false);
             }
             myTimer = null;
         }

         /**
          * Hides all graphics for this display item.
          */
         public void hide() {
             myPartyName.hide(false);
             myPartyNameTwo.hide(false);
             myPartyNumber.hide(false);
             myIconWidget.hide(false);
             myStateLabelWidget.hide(false);
             myCalLabelWidget.hide(false);
             myLineOne.hide(false);
             myLineTwo.hide(false);
             myLineThree.hide(false);
             myparenthesis.hide(false);
             myTimer.hide(false);
         }

         /**
          * Called when the call Parties name changes form the Call Data.
          * Sets to its internal data to those provided in the Call Items
          * Feature.
          */
        public void callerNameChanged() {
            this.callInfoChanged();
    }

         /**
          * Called when the call Parties number changes form the Call Data.
          * Sets to its internal data to those provided in the Call Items
          * Feature.
          */
         public void callerNumberChanged() {
             this.callInfoChanged();
     }

         /**
          * Implemented to meet the requirments for the interface.
          */
        public void redirectedNumberChanged() {}

         /**
          * Implemented to meet the requirments for the interface.
          */
        public void dialedDigitsChanged(Point workPont){}

         /**
          * Override of DrawDisplayItemIF Interface Method.
          */
         public String getLabel() {
             // The label is built from partyName and partyNumber, not from the line widgets that
             // hold the visible text.
             return myPartyName.getText() + "\n" + myPartyNumber.getText();
         }

         /**
          * Implemented to meet the requirments for the interface.
          */
        public void precedenceChanged() {}

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
        public void callInfoChanged() {
            setCallInfo();
            setRect();
            setBackground();
            setForeground();
            myTimer.setSeed(((CallFeature) currentData.getData()).getCallDuration().getActiveDuration());
            show();
            render();
        }

         /**
          * Set the call item data for this call item.
          */
         public void setCallInfo() {
        // The two- and three-row layouts clear calLabel after use, so it shows again only when
        // onDraw receives a non-empty CAL text.
        if (caller_info_rows == CALLER_INFO_1_ROW) {
            setCallerInfo(myLineOne, myparenthesis,calLabel, 
                    stateLabel, callerName, callerNumber);
        } else if (caller_info_rows == CALLER_INFO_2_ROW) {
            setCallerInfo(myLineOne, myLineTwo, myparenthesis, calLabel, 
                    stateLabel, callerName, callerNumber);
          calLabel = "";
        } else if (caller_info_rows == CALLER_INFO_3_ROW) {
            setCallerInfo(myLineOne, myLineTwo, myLineThree, myparenthesis, calLabel, 
                    stateLabel, callerName, callerNumber);
          calLabel = "";
        }
         
         }

    }

    /**
     * Implements the DrawDisplayItemIF interface for the specific
     * <code>NoTimerBubble</code> Call Item.
     */
    final class NoTimerBubble implements DrawDisplayItemIF {

        /*
         * Screen Widgets or Screen elements for this Display Item.
         */
        private TextWidget myPartyName = partyName;
        private TextWidget myPartyNumber = partyNumber;
        private TextWidget myPartyNameTwo = labelTwo;
        private AnimatedGraphicWidget myIconWidget = iconWidget;
        private TextWidget myStateLabelWidget = stateLabelWidget;
        private TextWidget myCalLabelWidget = calLabelWidget;
        private TextWidget myLineOne = lineOne;
        private TextWidget myLineTwo = lineTwo;
        private TextWidget myLineThree = lineThree;
        private TextWidget myparenthesis = parenthesis;    
        

        Rect RECT_CB_CALL_PARTY_NAME_1 = new Rect(Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER);
        Rect RECT_CB_CALL_PARTY_NAME_1_conference_parked = new Rect(Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_for_conference_parked);
        Rect RECT_CB_CALL_PARTY_NAME_2 = new Rect(Skin.RECT_CB_CALL_6962_LINES_2_NOTIMER);
        Rect RECT_CB_CALL_STATE_1 = new Rect(Skin.RECT_CB_CALL_6962_LINES_3_NOTIMER);
        Rect RECT_CB_CALL_PARTY_NUMBER_1 = new Rect(Skin.RECT_CB_CALL_6962_LINES_3_NOTIMER);
        

        public NoTimerBubble() {
            // if the call is gone and you dialed a FAC Code
            if (callerNumber.equals("") && currentData.isFacCmcFinished() == true) {
                // After a finished FAC/CMC, an empty number falls back to the saved dial number
                // and then to the number recorded in onFeatureChanged. A CAL mismatch always shows
                // the dial buffer instead.
                callerNumber = dialNumberFacCmc;
            }
            if (callerNumber.equals("") && currentData.isFacCmcFinished() == true) {
                callerNumber = speedDialNumberFacCmc;
            }
            if (isCalMismatch == true) {
                callerNumber = (( CallComponentFeature) getFeature()).getDialBuffer();
            }

                // This display has no timer; otherwise it builds the same layout as NormalBubble.
                setCallInfo();
                setRect();
                setForeground();
                setBackground();
                show();
                render();
        }

        /*
         * Override of DrawDisplayItemIF Interface Method.  When the stateLabel
         * changes, set the call info for the object.
         */
        public void stateLabelChanged() { 
            callInfoChanged();
        }

        /*
         * Implemented to meet the requirments for the interface.
         */
        public void calLabelChanged() { 
        }

        /*
         * Override of DrawDisplayItemIF Interface Method.
         */
        public void setRect() {
            Rect rect1 = null;
            Rect rect2 = null;
            Rect rect3 = null;
         if(isPrecedence) {
             rect1 = needVerticalAlignMid() ? 
                     Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec_for_conference_parked : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec;
             rect2 = Skin.RECT_CB_CALL_6962_LINES_2_NOTIMER_with_prec;
             rect3 = Skin.RECT_CB_CALL_6962_LINES_3_NOTIMER_with_prec;
         }else {
             rect1 = needVerticalAlignMid() ? 
                     Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_for_conference_parked : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER;
             rect2 = Skin.RECT_CB_CALL_6962_LINES_2_NOTIMER;
             rect3 = Skin.RECT_CB_CALL_6962_LINES_3_NOTIMER;
         }
         
         // The same width and parenthesis rules as NormalBubble.setRect apply here.
         if (caller_info_rows == CALLER_INFO_1_ROW) {
             if(calLabel.equals("") &&
                     (myPartyName.getUnboundedExtentWidth() > (myLineOne.getRect().getWidth() - 30))){
                 showParenthesis = false;
             } else {
                 calLabel = "";
             }
             if (showParenthesis) {
                 // find where to place left paranthesis
                 if (parenthesisInLine == 1 ) {
                     myLineOne.setRect(verifyRect(rect1 , 20));
                     if (reverseUI) {
                         myparenthesis.setRect(new Rect(
                                 myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                 myLineOne.getRect().getY(),
                                 myparenthesis.getUnboundedExtentWidth() + 1,
                                 myLineOne.getRect().getHeight()));    
                     } else if (myLineOne.getUnboundedExtentWidth() < (myLineOne.getRect().getWidth()) ){
                         myparenthesis.setRect(new Rect(
                                 myLineOne.getRect().getX() + myLineOne.getUnboundedExtentWidth() + 1,
                                 lineOne.getRect().getY() ,
                                 myparenthesis.getUnboundedExtentWidth() + 1,
                                 lineOne.getRect().getHeight()));
                     } else {
                         myparenthesis.setRect(new Rect(
                                 myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                 myLineOne.getRect().getY(),
                                 myparenthesis.getUnboundedExtentWidth() + 1,
                                 myLineOne.getRect().getHeight()));                  
                     }
                 }    
             } else { // if not showing paranthesis
                 myLineOne.setRect(verifyRect (rect1));
             }
       } else if (caller_info_rows == CALLER_INFO_2_ROW) {
           if (myPartyName.getUnboundedExtentWidth() > (myLineOne.getRect().getWidth() * 2 - 30)) {
               showParenthesis = false;
           }
           if (showParenthesis) {
               // find where to place left paranthesis
               if (parenthesisInLine == 1) {
                   myLineOne.setRect(verifyRect(rect1 , 20));
                   myLineTwo.setRect(verifyRect(rect2));
                   if (reverseUI) {
                       myparenthesis.setRect(new Rect(
                               myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                               myLineOne.getRect().getY(),
                               myparenthesis.getUnboundedExtentWidth() + 1,
                               myLineOne.getRect().getHeight()));
                   } else if (myLineOne.getUnboundedExtentWidth() < (myLineOne.getRect().getWidth())) {
                       myparenthesis
                               .setRect(new Rect(myLineOne.getRect().getX() + myLineOne.getUnboundedExtentWidth()
                                       + 1, myLineOne.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineOne
                                       .getRect().getHeight()));
                   } else {
                       myparenthesis
                               .setRect(new Rect(myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                       myLineOne.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineOne
                                               .getRect().getHeight()));
                   }
               } else if (parenthesisInLine == 2) {
                   myLineOne.setRect(verifyRect(rect1));
                   myLineTwo.setRect(verifyRect(rect2, 20));                   
                   if (reverseUI) {
                       myparenthesis.setRect(new Rect(
                               myLineTwo.getRect().getX() + myLineTwo.getRect().getWidth() + 1,
                               myLineTwo.getRect().getY(),
                               myparenthesis.getUnboundedExtentWidth() + 1,
                               myLineTwo.getRect().getHeight()));
                   } else if (myLineTwo.getUnboundedExtentWidth() < (myLineTwo.getRect().getWidth())) {
                       myparenthesis.setRect(new Rect(myLineTwo.getRect().getX()
                               + myLineTwo.getUnboundedExtentWidth() + 1, myLineTwo.getRect().getY(), myparenthesis
                               .getUnboundedExtentWidth() + 1, myLineTwo.getRect().getHeight()));
                   } else {
                       myparenthesis.setRect(new Rect(lineTwo.getRect().getX() + myLineTwo.getRect().getWidth()
                               + 1, myLineTwo.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineTwo
                               .getRect().getHeight()));
                   }
               }

           } else { // if not showing paranthesis
               myLineOne.setRect(verifyRect(rect1));
               myLineTwo.setRect(verifyRect(rect2));
           }

       } else if (caller_info_rows == CALLER_INFO_3_ROW) {
           if (myPartyName.getUnboundedExtentWidth() >  (myLineOne.getRect().getWidth() * 2 - 30)) {
               showParenthesis = false;
           }
           if (showParenthesis) {
               // find where to place left paranthesis
               if (parenthesisInLine == 1) {
                   myLineOne.setRect(verifyRect(rect1 , 20));
                   myLineTwo.setRect(verifyRect(rect2));
                   myLineThree.setRect(verifyRect(rect3));
                   if (reverseUI) {
                       myparenthesis.setRect(new Rect(
                               myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                               myLineOne.getRect().getY(),
                               myparenthesis.getUnboundedExtentWidth() + 1,
                               myLineOne.getRect().getHeight()));
                   } else if (myLineOne.getUnboundedExtentWidth() < (myLineOne.getRect().getWidth())) {
                       myparenthesis
                               .setRect(new Rect(myLineOne.getRect().getX() + myLineOne.getUnboundedExtentWidth()
                                       + 1, myLineOne.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineOne
                                       .getRect().getHeight()));
                   } else {
                       myparenthesis
                               .setRect(new Rect(myLineOne.getRect().getX() + myLineOne.getRect().getWidth() + 1,
                                       myLineOne.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineOne
                                               .getRect().getHeight()));
                   }
               } else if (parenthesisInLine == 2) {
                   myLineOne.setRect(verifyRect(rect1));
                   myLineTwo.setRect(verifyRect(rect2, 20));
                   myLineThree.setRect(verifyRect(rect3));
                   if (reverseUI) {
                       myparenthesis.setRect(new Rect(
                               myLineTwo.getRect().getX() + myLineTwo.getRect().getWidth() + 1,
                               myLineTwo.getRect().getY(),
                               myparenthesis.getUnboundedExtentWidth() + 1,
                               myLineTwo.getRect().getHeight()));
                   } else if (myLineTwo.getUnboundedExtentWidth() < (myLineTwo.getRect().getWidth())) {
                       myparenthesis.setRect(new Rect(lineTwo.getRect().getX() + lineTwo.getUnboundedExtentWidth()
                               + 1, myLineTwo.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineTwo
                               .getRect().getHeight()));
                   } else {
                       myparenthesis
                               .setRect(new Rect(myLineTwo.getRect().getX() + myLineTwo.getRect().getWidth() + 1,
                                       myLineTwo.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineTwo
                                               .getRect().getHeight()));
                   }
               } else if(parenthesisInLine == 3) {
                   myLineOne.setRect(verifyRect(rect1));             
                   myLineTwo.setRect(verifyRect(rect2));
                   myLineThree.setRect(verifyRect(rect3, 20));
                   if (reverseUI) {
                       myparenthesis
                               .setRect(new Rect(
                                   myLineThree.getRect().getX() + myLineThree.getRect().getWidth() + 1,
                                   myLineThree.getRect().getY(),
                                   myparenthesis.getUnboundedExtentWidth() + 1,
                                   myLineThree.getRect().getHeight()));
                   }  else if (myLineThree.getUnboundedExtentWidth() < (myLineThree.getRect().getWidth())) {                  
                               myparenthesis.setRect(new Rect(myLineThree.getRect().getX() + myLineThree.getUnboundedExtentWidth()
                                       + 1, myLineThree.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineThree
                                       .getRect().getHeight()));                   
                   } else {            
                               myparenthesis
                                       .setRect(new Rect(myLineThree.getRect().getX() + myLineThree.getRect().getWidth() + 1,
                                               myLineThree.getRect().getY(), myparenthesis.getUnboundedExtentWidth() + 1, myLineThree
                                                       .getRect().getHeight()));
                   }
               }

           } else { // if not showing paranthesis
               myLineOne.setRect(verifyRect(rect1));
               myLineTwo.setRect(verifyRect(rect2));
               myLineThree.setRect(verifyRect(rect3));
           }

        }
        }

        /*
         * Override of DrawDisplayItemIF Interface Method.
         */
        public void render() {

            if (caller_info_rows == CALLER_INFO_1_ROW) {
                myLineOne.render(false);
            } else if (caller_info_rows == CALLER_INFO_2_ROW) {
                myLineOne.render(false);
                if(!needVerticalAlignMid()) {
                    myLineTwo.render(false);
                }
            } else if (caller_info_rows == CALLER_INFO_3_ROW) {
                myLineOne.render(false);
                myLineTwo.render(false);
                myLineThree.render(false);
            }
            if (showParenthesis) {
                this.myparenthesis.render(false);
            }
            myIconWidget.render(false);
        }

        /*
         * Override of DrawDisplayItemIF Interface Method.
         */
        public void show() {
            if (caller_info_rows == CALLER_INFO_1_ROW) {
                myLineOne.show();            
                myLineTwo.hide(false);
                myLineThree.hide(false);
            } else if (caller_info_rows == CALLER_INFO_2_ROW) {
                myLineOne.show();
                if(needVerticalAlignMid()) {
                    myLineTwo.hide(false);
                }else {
                    myLineTwo.show();
                }
                myLineThree.hide(false);              
            } else if (caller_info_rows == CALLER_INFO_3_ROW) {
                myLineOne.show();
                myLineTwo.show();
                myLineThree.show();
            }
            
            if (showParenthesis) {
                this.myparenthesis.show();
            }
            
            myIconWidget.show();
        }

        /*
         * Sets the bubble as background of all screen elements.
         */
        private void setBackground() {
            myPartyName.setBackground(bubble);
            myPartyNumber.setBackground(bubble);
            myPartyNameTwo.setBackground(bubble);
            myStateLabelWidget.setBackground(bubble);
            myCalLabelWidget.setBackground(bubble);
            myIconWidget.setBackground(bubble);
            myLineOne.setBackground(bubble);
            myLineTwo.setBackground(bubble);
            myLineThree.setBackground(bubble);
            myparenthesis.setBackground(bubble);
        }

        /**
         * Set forground for this Screen element.
         */
        private void setForeground() {
            myPartyName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            myPartyNameTwo.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            myPartyNumber.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            myStateLabelWidget.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            myCalLabelWidget.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            myLineOne.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            myLineTwo.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            myLineThree.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            myparenthesis.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);            
          }


        /*
         * Override of DrawDisplayItemIF Interface Method.
         * Used when the call item lose or recieves focus.
         */
        public void focusChanged() {
            setBackground();
            setForeground();
            render();
        }

        /*
         * Override of DrawDisplayItemIF Interface Method.
         * Drops the references to the screen elements.
         */
        public void dispose() {
            myPartyName = null;
            myPartyNameTwo = null;
            myPartyNumber = null;
            myIconWidget = null;
            myStateLabelWidget = null;
            myCalLabelWidget = null;
            myLineOne = null;
            myLineTwo = null;
            myLineThree = null;
            myparenthesis = null;      
        }

        /*
         * Override of DrawDisplayItemIF Interface Method.
         * Hides all graphics for this display item.
         */
        public void hide() {
            myPartyName.hide(false);
            myPartyNameTwo.hide(false);
            myPartyNumber.hide(false);
            myIconWidget.hide(false);
            myStateLabelWidget.hide(false);
            myCalLabelWidget.hide(false);
            myLineOne.hide(false);
            myLineTwo.hide(false);
            myLineThree.hide(false);
            myparenthesis.hide(false);            
        }

        /*
         * Override of DrawDisplayItemIF Interface Method.
         *
         */
         public void callerNameChanged() {
            this.callInfoChanged();
        }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          *
          */
        public void callerNumberChanged() {
            this.callInfoChanged();
    }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          * No changes on Screens are associated with these parameters.
          */
        public void redirectedNumberChanged() { }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          * No changes on Screens are associated with these parameters.
          */
        public void dialedDigitsChanged(Point workPt){ }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
        public String getLabel() {
            return myPartyName.getText() + "\n" + myPartyNumber.getText();
         }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
         public void precedenceChanged() {
      }

         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
        public void callInfoChanged() { 
            setCallInfo();
            setRect();
        setBackground();
        setForeground();
        show();
        render();
      }


         /*
          * Override of DrawDisplayItemIF Interface Method.
          */
        public void setCallInfo() {
            if (caller_info_rows == CALLER_INFO_1_ROW) {
                setCallerInfo(myLineOne, myparenthesis, calLabel, stateLabel,
                        callerName, callerNumber);
            } else if (caller_info_rows == CALLER_INFO_2_ROW) {
                setCallerInfo(myLineOne, myLineTwo, myparenthesis, calLabel, stateLabel,
                        callerName, callerNumber);
                calLabel = "";
            } else if (caller_info_rows == CALLER_INFO_3_ROW) {
                setCallerInfo(myLineOne, myLineTwo, myLineThree, myparenthesis, calLabel, stateLabel,
                        callerName, callerNumber);
                calLabel = "";
            }
        }

    }

    /**
     * One-line layout. A parked name is shown whole. With no labels the line shows the name only,
     * the number only, the conference phrase alone, or "name (number" with ")" in the separate
     * parenthesis widget. Example: "Ann" and "100" give "Ann (100" and ")". A state label is
     * appended after a space. A CAL label goes in parentheses after the number, or after the name
     * when there is no number.
     */
    private void setCallerInfo(TextWidget myLineOne, TextWidget myparenthesis, String calLabel, String stateLabel,
            String callerName, String callerNumber) {
        String parenthesisX = "";
        // if PARKED special case
        if (callerName.startsWith(PARKED)) {
            myLineOne.setText(callerName);
            parenthesisInLine = 0;
            showParenthesis = false;
            return;
        }
        // if no Cal Label
        if (calLabel.equals("")) {
            // if no state label
            if (stateLabel.equals("")) {
                // if no calling party number, show only the name
                if (callerNumber.equals("")) {
                    myLineOne.setText(callerName);
                    parenthesisInLine = 0;
                    showParenthesis = false;
                } // if name is blank add number without brackets
                else if (callerName.equals("")) {
                    myLineOne.setText(callerNumber);
                    parenthesisInLine = 0;
                    showParenthesis = false;
                // if caller name is conferenced 
                } else if(callerName.equals(CONFERENCE)) {
                    myLineOne.setText(CONFERENCE);
                    parenthesisInLine = 0;
                    showParenthesis = false;
                }
                // else if both name and number are fieleded add them with brackets
                else { // put both in line if there is room with parenthesis
                    parenthesisX = callerName + " (" + callerNumber;
                    myLineOne.setText(parenthesisX);
                    myparenthesis.setText(")");
                    parenthesisInLine = 1;
                    showParenthesis = true;
                }
            } else {
                // if no name add state at end of number
                if (callerName.equals("")) {
                    myLineOne.setText(callerNumber + " " + stateLabel);
                    parenthesisInLine = 0;
                    showParenthesis = false;
                } // otherwise add state at end of name
                else {
                    myLineOne.setText(callerName + " " + stateLabel);
                    parenthesisInLine = 0;
                    showParenthesis = false;
                }

            }

        } else {
            // if there is a CAL Label it is shown in brackets
            // behind the name when there is no number
            if (callerNumber.equals("")) {
                parenthesisX = callerName + " (" + calLabel;
                myLineOne.setText(parenthesisX);
                myparenthesis.setText(")");
                parenthesisInLine = 1;
                showParenthesis = true;
            } else { // otherwise behind the number
                parenthesisX = callerNumber + " (" + calLabel;
                myLineOne.setText(parenthesisX);
                myparenthesis.setText(")");
                parenthesisInLine = 1;
                showParenthesis = true;
            }
        }

    }

    /**
     * Two-line layout. A name or number too wide for line one is split at getSubStringIndex using
     * the first-line width, which is narrower with precedence. Example: a name split at 9 with
     * number "100" puts the first 9 characters on line one and the rest + " (100" on line two,
     * with ")" after line two.
     */
    private void setCallerInfo(TextWidget myLineOne, TextWidget myLineTwo, TextWidget myparenthesis, String calLabel,
            String stateLabel, String callerName, String callerNumber) {
        String stroke1 = "";
        String stroke2 = "";
        String callerNameTemp = new String(callerName);
        String callerNumberTemp = new String(callerNumber);
        // if PARKED special case
        if (callerName.startsWith(PARKED)) {
            stroke1 = callerName;
            stroke2 = "";
            myLineOne.setText(stroke1);
            myLineTwo.setText(stroke2);
            parenthesisInLine = 0;
            showParenthesis = false;
            return;
        }

        // if no Cal Label
        if (calLabel.equals("")) {
            // if no state label
            if (stateLabel.equals("")) {
                // if no calling party name
                if (callerName.equals("")) {
                    int x = getSubStringIndex(callerNumberTemp, (isPrecedence ? 
                            Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec.getWidth() : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER.getWidth()));
                    if (x > -1) {
                        stroke1 = callerNumberTemp.substring(0, x);
                        stroke2 = callerNumberTemp.substring(x);
                        parenthesisInLine = 0;
                        showParenthesis = false;
                    } else {
                        stroke1 = callerNumber;
                        stroke2 = "";
                        parenthesisInLine = 0;
                        showParenthesis = false;
                    }
                } // if name is not blank
                else {
                    int x = getSubStringIndex(callerNameTemp, (isPrecedence ? 
                            Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec.getWidth() : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER.getWidth()));
                    if (x > -1) {
                        // if no calling party number
                        if (callerNumber.equals("")) {
                            stroke1 = callerNameTemp.substring(0, x);
                            stroke2 = callerNameTemp.substring(x);
                            parenthesisInLine = 0;
                            showParenthesis = false;
                        } else { // if the number sent is not null
                            stroke1 = callerNameTemp.substring(0, x);
                            stroke2 = callerNameTemp.substring(x) + " (" + callerNumber;
                            myparenthesis.setText(")");
                            parenthesisInLine = 2;
                            showParenthesis = true;
                        }
                    } else {
                        // When the name fits, the number goes alone on line two without
                        // parentheses.
                        stroke1 = callerName;
                        stroke2 = callerNumber;
                        parenthesisInLine = 0;
                        showParenthesis = false;
                    }
                }

            } else {
                // if no name add state at end of number
                if (callerName.equals("")) {
                    int x = getSubStringIndex(callerNumberTemp, (isPrecedence ? 
                            Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec.getWidth() : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER.getWidth()));
                    if (x > -1) {
                        stroke1 = callerNumberTemp.substring(0, x);
                        stroke2 = callerNumberTemp.substring(x) + " " + stateLabel;
                        parenthesisInLine = 0;
                        showParenthesis = false;
                    } else {
                        stroke1 = callerNumber;
                        stroke2 = stateLabel;
                        parenthesisInLine = 0;
                        showParenthesis = false;
                    }
                } // if the name is fielded, add state beneath
                else {
                    int x = getSubStringIndex(callerNameTemp, (isPrecedence ? 
                            Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec.getWidth() : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER.getWidth()));
                    if (x > -1) {
                        stroke1 = callerNameTemp.substring(0, x);
                        stroke2 = callerNameTemp.substring(x) + " " + stateLabel;
                        parenthesisInLine = 0;
                        showParenthesis = false;
                    } else // if the name fits on one line
                    {
                        if (callerNumber.equals("")) {
                            stroke1 = callerName;
                            stroke2 = stateLabel;
                            parenthesisInLine = 0;
                            showParenthesis = false;
                        } else {
                            // put both in line if there is room with parenthesis
                            stroke1 = callerName + " (" + callerNumber;
                            // With a state label and a name that fits, line one holds "name
                            // (number" and line two holds the state label.
                            stroke2 = stateLabel;
                            myparenthesis.setText(")");
                            parenthesisInLine = 1;
                            showParenthesis = true;
                        }
                    }
                }

            }
        } else {
            // if there is a Cal label it goes on line two; line one shows
            // the number, or the name when there is no number
            if (stateLabel.equals("")) {
                // With a CAL label nothing is split. Line one holds the number, or the name when
                // there is no number, plus any state label; line two holds the CAL label.
                if (callerNumber.equals("")) {
                    stroke1 = callerName;
                } else {
                    stroke1 = callerNumber;
                }
            } else {
                if (callerNumber.equals("")) {
                    stroke1 = callerName + " " + stateLabel;
                } else {
                    stroke1 = callerNumber + " " + stateLabel;
                }
            }
            stroke2 = calLabel;
            parenthesisInLine = 0;
            showParenthesis = false;
        }

        myLineOne.setText(stroke1);
        myLineTwo.setText(stroke2);
    }

    /**
     * Three-line layout, using the same split rule as two lines. Example: a name that fits, number
     * "100" and state label "S" give the lines name, "100", "S".
     */
    private void setCallerInfo(TextWidget myLineOne, TextWidget myLineTwo, TextWidget myLineThree,
            TextWidget myparenthesis, String calLabel, String stateLabel, String callerName, String callerNumber) {

        String stroke1 = "";
        String stroke2 = "";
        String stroke3 = "";
        
        String callerNameTemp = new String(callerName);
        String callerNumberTemp = new String(callerNumber);

        // if PARKED special case
        if (callerName.startsWith(PARKED)) {
            stroke1 = callerName;
            stroke2 = "";
            stroke3 = "";
            myLineOne.setText(stroke1);
            myLineTwo.setText(stroke2);
            myLineThree.setText(stroke3);
            parenthesisInLine = 0;
            showParenthesis = false;
            return;
        }

        // if no Cal Label
        if (calLabel.equals("")) {
            // Width of the first line
            int width = isPrecedence ? Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER_with_prec.getWidth()
                    : Skin.RECT_CB_CALL_6962_LINES_1_NOTIMER.getWidth();
            // if no state label
            if (stateLabel.equals("")) {
                // if no calling party name
                if (callerName.equals("")) {
                    int x = getSubStringIndex(callerNumberTemp, width);
                    if (x > -1) {
                        // the number wraps onto line two
                        stroke1 = callerNumberTemp.substring(0, x);
                        stroke2 = callerNumberTemp.substring(x);
                        stroke3 = "";
                    } else {
                        stroke1 = callerNumber;
                        stroke2 = "";
                        stroke3 = "";
                    }
                    parenthesisInLine = 0;
                    showParenthesis = false;
                } // if name is not blank
                else {
                    int x = getSubStringIndex(callerNameTemp, width);
                    if (x > -1) {
                        // the name wraps onto line two, the number goes on line three
                        stroke1 = callerNameTemp.substring(0, x);
                        stroke2 = callerNameTemp.substring(x);
                        stroke3 = callerNumber;
                    } else {
                        stroke1 = callerName;
                        stroke2 = callerNumber;
                        stroke3 = "";
                    }
                    parenthesisInLine = 0;
                    showParenthesis = false;
                }

            } else if (callerName.equals("")) {
                // if no name the state goes below the number
                int x = getSubStringIndex(callerNumberTemp, width);
                if (x > -1) {
                    stroke1 = callerNumberTemp.substring(0, x);
                    stroke2 = callerNumberTemp.substring(x);
                    stroke3 = stateLabel;
                } else {
                    stroke1 = callerNumber;
                    stroke2 = stateLabel;
                    stroke3 = "";
                }
                parenthesisInLine = 0;
                showParenthesis = false;
            } else {
                // A wrapped name with a number puts "rest (number" on line two and the state label
                // on line three.
                int x = getSubStringIndex(callerNameTemp, width);
                if (x > -1) {
                    if (callerNumber.equals("")) {
                        stroke1 = callerNameTemp.substring(0, x);
                        stroke2 = callerNameTemp.substring(x);
                        parenthesisInLine = 0;
                        showParenthesis = false;
                    } else {
                        stroke1 = callerNameTemp.substring(0, x);
                        stroke2 = callerNameTemp.substring(x) + " (" + callerNumber;
                        myparenthesis.setText(")");
                        parenthesisInLine = 2;
                        showParenthesis = true;
                    }
                    stroke3 = stateLabel;
                } else // if the name fits on one line
                {
                    stroke1 = callerName;
                    if (callerNumber.equals("")) {
                        stroke2 = stateLabel;
                        stroke3 = "";
                    } else {
                        stroke2 = callerNumber;
                        stroke3 = stateLabel;
                    }
                    parenthesisInLine = 0;
                    showParenthesis = false;
                }
            }
        } else {
            // if There is a Cal label add that on line two if it fits
            // if calling party name is blank, add only this for line 1. We dont worry if it is too long for line 1
            if (callerName.equals("")) {
                // A CAL label with no name puts the number and any state label on line one and the
                // CAL label on line two.
                if (stateLabel.equals("")) {
                    if (callerNumber.equals("")) {
                        stroke1 = callerName;
                    } else {
                        stroke1 = callerNumber;
                    }
                } else {
                    if (callerNumber.equals("")) {
                        stroke1 = callerName + " " + stateLabel;
                    } else {
                        stroke1 = callerNumber + " " + stateLabel;
                    }
                }
                stroke2 = calLabel;
                stroke3 = "";
                parenthesisInLine = 0;
                showParenthesis = false;
            } // if the calling party name is not blank, the number and cal label go below it
            else {
                // A CAL label with a name puts the name and any state label on line one, then the
                // number and the CAL label below it.
                if (stateLabel.equals("")) {
                    stroke1 = callerName;
                } else {
                    stroke1 = callerName + " " + stateLabel;
                }
                if (callerNumber.equals("")) {
                    stroke2 = calLabel;
                    stroke3 = "";
                } else {
                    stroke2 = callerNumber;
                    stroke3 = calLabel;
                }
                parenthesisInLine = 0;
                showParenthesis = false;
            }

        }
        //set the strings to the labels
        myLineOne.setText(stroke1);
        myLineTwo.setText(stroke2);
        myLineThree.setText(stroke3);
    }

    /**
     * This should be able to get the substring that bumps up against the right end 
     * @param str The input string
     * @param width the width before wrapping happens
     * @return the index of the string where we fall over the edge
     */
    private int getSubStringIndex(String str, int width){
        String[] text = Skin.FONT_MENUITEM.textParse(str, width);
        // Skin.FONT_MENUITEM.textParse breaks the string at the given width. -1 means it fits on
        // one line. Otherwise the index is one less than the first line's length, so the last
        // character of that line moves down. Example: a first line of 10 characters gives 9;
        // substring(0, 9) stays on line one and the rest starts with the tenth character.
        return text.length > 1 ? text[0].length()-1 : -1;
    }

    /**
     * Common interface of the call item displays.
     * Implemented to handle the different bubble graphics based on the
     * state of the Call State Machine.
     */
    private interface DrawDisplayItemIF {

        /**
         * Set location or position information.
         */
        void setRect();

        /**
         * Shows all Screen Elements associated with this item.
         */
        void show();


        /**
         * Refresh the Call Item if the call item gets focus or
         * losses it.
         */
        void focusChanged();

        /**
         * All information/graphics associated for this display item.
         */
        void dispose();

        /**
         * Hide all Screen Elements for this display item
         */
        void hide();

        /**
         * The digits that are currently dialed.
         * @param workPt current location
         */
        void dialedDigitsChanged(Point workPt);

        /**
         * Refresh or update of the call item's party name.
         */
        void callerNameChanged();

        /**
         * Refresh or update of the call item's calling party
         * number and/or name.
         */
        void callerNumberChanged();

        /**
         * Refresh or update of the call item's called true dialed number.
         */
        void redirectedNumberChanged();

        /**
         * Refresh or update of the call items state label.
         */
        void stateLabelChanged();

        /**
         * Refresh or update of the call items call label.
         */
        void calLabelChanged();

        /**
         * Return the label for this display item.
         * @return the label for this display item
         */
        String getLabel();

        /**
         * Refresh or update of the call item's Precedence Level
         */
        void precedenceChanged();

        /**
         * Refresh or update of the call item's text labels.
         */
        void callInfoChanged();

        /**
         * Set the call data info.
         */
        void setCallInfo();

    }

}
