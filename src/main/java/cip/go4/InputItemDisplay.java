package cip.go4;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.Notification;
import cip.app.PatternIF;
import cip.callui.InputModeProperty;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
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
import cip.g3.r2d.WidgetWindow;
import cip.g3.userio.ICharKeyListener;
import cip.g3.userio.InputManager;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringEnum;

/**
 *   This class represents and draws a general KATE object that is
 *  displayed on a menu screen.
 */
public class InputItemDisplay extends MenuItemDisplay
        implements ICharKeyListener, InputDisplayIF, KateWidget2DisplayIF,
        ScrollableDisplayIF {
    private KateWidget itemWidget;
    private TextWidget itemLabelWidget;
    private CursorWidget cursor;
    private String displayName = "";
    private String queryString;
    private String defaultValue;
    private String inputValue = "";
    /**
     * 0 means no character is pending.
     */
    private char currentCharacter = 0;
    private StringEnum inputMode;
    private boolean isPassword;
    /**
     * Written by getDrawCompleteInformation when it measures before itemWidget exists.
     */
    private String text = ""; // original input mode text
    private GraphicWidget itemIcon = null;
    /** indicates if treatments for icons have been done */
    protected boolean hasIcon = false;
    private BackgroundIF icon;
    private Rect iconRect = new Rect(Skin.RECT_MENU_ITEM_ICON);
    /**
     * Zero-size until drawBubble first runs.
     */
    private Rect hitLocation = new Rect(Point.ORIGIN, Size.ZERO_ZERO);
    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
    private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
    /** The notifier service is used to present warnings to users. */
    private final INotifier notifier;
    /** The current UI notification. */
    private Notification notification;
    /** Pattern match */
    private PatternIF patternManager;
    /** If this object disabled PatternMatch, it must also enable PatternMatch. */
    private boolean isPMDisabledByThis = false;

    // alpha mode components
    private GraphicWidget leftIcon = null;
    private GraphicWidget rightIcon = null;
    private GraphicWidget dialIcon = null;
    private boolean useAlpha = false; // set to display in alpha mode
    private TextPositionRef posRef;
    protected InputModeProperty inputModeProperty;
    private boolean isCursorBelowChar = false;
    private Timer plusDialTimer = null;
    private ITimerListener.Proxy plusDialProxy = null;
    private static final long holdConvertInterval = 1000L;
    private MyTimerListener plusDialLister = null;
    private int kateMinWidth = 172;
    private static final String ELLIPSIS = "...";
    private final String COLON = ": ";
    private final String SPACECOLON = " :";
    private int maxCharacters;

    /**
     * Constructor.
     *
     * @param   label           label to use
     * @param   itemDrawFactory itemDrawFactory
     * @param   feature         Feature
     */
    public InputItemDisplay(String label, String dispName,
                            ItemDrawFactoryIF itemDrawFactory, Feature feature,
                            String queryStr, StringEnum inputMode,
                            String defaultValue, boolean isPasswd,
                            int maxCharacters) {
        super(label, itemDrawFactory, feature);
        inputModeProperty = (InputModeProperty) SystemManager
                .getPropertyManager()
                        .getProperty(
                                "device.system.modules.callui.dialinputmode");
        queryString = queryStr;
        this.defaultValue = defaultValue;
        // useAlpha() can be overridden and runs here from the constructor, before any subclass
        // field initializers. In alpha mode the committed value starts empty, and the default
        // reaches the widget through setMode instead.
        if (!useAlpha()) {
            inputValue = defaultValue; // we are not in alpha mode so the default value is the input value
        }
        this.maxCharacters = maxCharacters;
        this.inputMode = inputMode;
        isPassword = isPasswd;
        setLabel(label);
        displayName = dispName;

        // Get Notifier service to display warnings.
        notifier = (INotifier) SystemManager
                .getService(INotifier.class)
                        .getInterface(INotifier.class);

        posRef = new TextPositionRef(this);
        plusDialLister = new MyTimerListener();

        // for editing, handle case where modifying existing string
        setInitialText();
    }

    /**
     * Turns pattern matching off only if it is on, and records that, so restorePatternMatch
     * re-enables only what this item turned off. Called from itemInitialize and itemShow, undone
     * by itemHide and itemDispose.
     */
    private void setPatternMatch() {
        if (patternManager.isEnabled()) {
            patternManager.patternMatch(false);
            isPMDisabledByThis = true;
        }
    }

    private void restorePatternMatch() {
        if (isPMDisabledByThis) {
            patternManager.patternMatch(true);
            isPMDisabledByThis = false;
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the input value, masked for passwords, with the pending
     * character appended.
     */
    private String getInputValue() {
        // Committed characters are masked one '*' each, but the pending character stays readable
        // while it is still being chosen. For example, inputValue "abc" with 'd' pending shows
        // "***d". Here the pending character is always appended at the end, whatever the cursor
        // position.
        if (isPassword()) {
            String value = new String();

            for (int i = 0; i < inputValue.length(); i++) {
                value += "*";
            }

            return value + ((currentCharacter != 0) ? "" + currentCharacter : "");
        }

        return inputValue + (
                currentCharacter != 0 ? currentCharacter + "" : ""
        );
    }

    //-------------------------------------------------------------------------
    /**
     * This data processing function is called when a state has been entered and
     * the location has been updated. Note that it will be called, for example,
     * each time the component moves to the next item in a menu.
     */
    public void onDraw() {
        DrawInformation drawInformation = getDrawInformation();
        Rect location = (Rect) drawInformation.location;
        WidgetWindow window = (WidgetWindow) drawInformation.window;
        // Bubble resources are recreated on every draw.
        bubble = new Resource("/images/ModeBubble.png", 8192);
        itemBubble = new Resource("/images/ModeBubble.png", 8192);
        selectedBubble = new Resource(
                "/images/ModeBubbleSelectedArrow.png",
                8192
        );

        Rect rectLable = null;

        if (hasIcon) {
            icon = (BackgroundIF) getIcon(getState());
            itemIcon.setParent(window);
            rectLable = new Rect(Skin.RECT_MENU_ITEM_NAME_HALF);
        } else if (useAlpha) {
            rectLable = new Rect(Skin.RECT_MENU_ITEM_NAME_NO_WRAP_HALF);
        } else {
            rectLable = new Rect(Skin.RECT_MENU_ITEM_NAME_NO_ICON_HALF);
        }

        // The value widget gets the label rect's width and is placed right after the label's text
        // width.
        kateMinWidth = rectLable.getWidth();

        itemWidget.setParent(window);
        cursor.setParent(window);
        itemLabelWidget.setParent(window);

        String itemName = displayName + COLON;
        itemLabelWidget.setText(itemName);

        // Per-character widths from getExtentEx are summed while leaving room for the "... :"
        // suffix, and the name is cut once the sum reaches the label width. displayName itself is
        // rewritten, so later draws start from the shortened name.
        if (itemLabelWidget.getUnboundedExtentWidth() > rectLable.getWidth()) {
            byte[] intList = itemLabelWidget.getExtentEx(itemName);
            itemLabelWidget.setText(ELLIPSIS + SPACECOLON);

            int sum = 0;
            int labelWidth = itemLabelWidget.getUnboundedExtentWidth();

            for (int i = 0; i < itemName.length(); i++) {
                if ((sum + labelWidth) >= rectLable.getWidth()) {
                    displayName = displayName.substring(0, i - 1) + ELLIPSIS;

                    break;
                } else {
                    sum += intList[i];
                }
            }
        }

        String name = "";

        // A truncated name ends in ELLIPSIS and takes " :" instead of ": ". In reversed layout the
        // text is wrapped in U+202B (right-to-left embedding) and U+202C (pop directional
        // formatting).
        if (displayName.endsWith(ELLIPSIS)) {
            name = reverseUI
                    ? '\u202b' + displayName + SPACECOLON + '\u202c'
                    : displayName + SPACECOLON;
        } else {
            name = reverseUI
                    ? '\u202b' + displayName + COLON + '\u202c'
                    : displayName + COLON;
        }

        itemLabelWidget.setText(name);

        itemWidget.setText(
                posRef.getSelectedText(
                        haveFocus(), isPassword(), currentCharacter
                )
        );

        // now draw the kate and icon.
        Point point = new Point(0, location.getY());
        Size extent = itemWidget.getExtent();

        // Outside alpha mode the label rect grows to fit taller text but never shrinks below the
        // skin height.
        if (!useAlpha) {
            if (extent.getY() > rectLable.getHeight()) {
                rectLable.setHeight(extent.getY() + 0);
            } else {
                rectLable.setHeight(rectLable.getHeight() + 0);
            }
        }

        itemLabelWidget.setRect(verifyRect(rectLable));
        itemLabelWidget.setRelativeLocation(point);

        itemWidget.setRect(
                verifyRect(
                        new Rect(
                                rectLable.getX()
                                        + itemLabelWidget.getUnboundedExtentWidth(),
                                rectLable.getY(), kateMinWidth ,
                                rectLable.getHeight()
                        )
                )
        );

        itemWidget.setRelativeLocation(point);

        if (haveFocus()) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        } else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }

        // The cursor is stopped and hidden before the bubble is painted. It is shown again only
        // after the text, and only with focus, so it is drawn on top.
        cursor.setAnimationEnabled(false);
        cursor.hide(false);

        Rect bubbleRect = drawBubble(
                new Rect(location),
                bubble,
                window
        );

        itemWidget.setKeep(bubbleRect);

        if (itemIcon != null) {
            itemIcon.setGraphic(icon);
            itemIcon.setRelativeLocation(point); //draw in client rect
            itemIcon.show();
            itemIcon.render(/*forceImmediate*/false);
        }

        if (useAlpha) { // set up and draw alpha mode icons, left, right and '@' icons
            dialIcon.setParent(window);
            leftIcon.setParent(window);
            rightIcon.setParent(window);

            dialIcon.setRelativeLocation(point);
            leftIcon.setRelativeLocation(point);
            rightIcon.setRelativeLocation(point);

            drawDialIcon();
            drawLeftIcon();
            drawRightIcon();
        }

        itemLabelWidget.setTextColor(
                (feature.getEnabled()) ? forgroundColor : disabledColor
        );
        itemLabelWidget.show();
        itemLabelWidget.render(false);

        itemWidget.setTextColor(
                (feature.getEnabled()) ? forgroundColor : disabledColor
        );
        itemWidget.show();
        itemWidget.render(false);

        if (haveFocus()) {
            cursor.setPoint(isCursorBelowChar);
            // isCursorBelowChar is a one-shot flag: setCurrentCharacter sets it and the first
            // focused draw clears it.
            isCursorBelowChar = false;
            cursor.setAnimationEnabled(true);
            cursor.show();
            cursor.render(false);
        }

        window.invalidate(bubbleRect); // repaint the bubble area
    }

    //-------------------------------------------------------------------------
    /**
     * This painting function draws a protruding bubble to indicate selection.
     * It is called by the onDraw function to paint the bubble.
     *
     * @param   rect   the drawing area
     * @param   bitmap the bitmap to be painted
     * @param   window the parent window
     *
     * @return  the drawing rectangle for the bubble.
     */
    private Rect drawBubble(Rect rect, BackgroundIF bitmap,
                            WidgetWindow window) {
        int height = rect.getHeight();
        int width = bitmap.getSize().getX();

        // Notice that 'left' and 'right' are inverted for UI reversal
        int left = Skin.isUserInterfaceReversed() ? 22 : 0;

        int top = rect.getTop();
        Size extent = itemWidget.getExtent();
        Size newsize = new Size(extent.getX(), extent.getY() + 0);

        // The bubble height is the larger of the text height and the skin's no-icon item height.
        // rect is moved here; onDraw passes a copy, so its location is not changed.
        if (newsize.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0) {
            rect.setY(rect.getY() + newsize.getY());
        } else {
            rect.setY(rect.getY() + Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0);
        }

        int bottom = rect.getTop();
        height = bottom - top;
        // This rectangle is the size of the bubble as is.
        Rect bubbleRect = new Rect(left, top, width, height);
        // This is the size of what can actually be touched on the screen.
        hitLocation = new Rect(left, top, width, height);
        // This is the area to invalidate that will redraw this object.
        Rect keepRect = new Rect(left, top, width, height);
        Rect sourceRect = new Rect(Point.ORIGIN, bubbleRect.getSize());
        bitmap.render(
                sourceRect,
                window.getSurface(),
                bubbleRect.getUpperLeft(),
                /*clip*/Point.ORIGIN,
                (reverseUI) ? 2 : 0,
                /*backgroundColor*/0
        );
        // Stretch the rectangle to meet the label.
        bubbleRect.setY(bubbleRect.getY() + sourceRect.getHeight() - 0);
        sourceRect.setHeight(0);
        sourceRect.setY(bitmap.getSize().getY() - 0);
        //Only paint the bottom if below the last menu item before scrolling.
        if ((height + top) < window.getClientRect().getHeight()) {
            bitmap.render(
                    sourceRect,
                    window.getSurface(),
                    bubbleRect.getUpperLeft(),
                    /*clip*/Point.ORIGIN,
                    (reverseUI) ? 2 : 0,
                    /*backgroundColor*/0
            );
        }

        return keepRect;
    }

    //-------------------------------------------------------------------------
    public DrawInformation getDrawCompleteInformation(
            DrawInformation drawInformation) {
        // Advances the layout position by this item's height so the next item starts below it. The
        // same DrawInformation is mutated and returned.
        Rect rectLable = (Rect) drawInformation.location;
        Size extents;

        if (itemWidget != null) {
            extents = Skin.FONT_MENUITEM.getExtent(itemWidget.getText());
            extents = new Size(extents.getX(), extents.getY() + 0);
        } else {
            // Before itemWidget exists, the height is measured from "label: value" ("value :label"
            // when reversed), and that string is also kept in text.
            if (reverseUI) {
                text = getInputValue() + " :" + getLabel();
            } else {
                text = getLabel() + ": " + getInputValue();
            }

            extents = Skin.FONT_MENUITEM.getExtent(text);
        }

        // Heights below the skin's item height are raised to it, so an item is never shorter than
        // RECT_MENU_ITEM_NAME.
        if (extents.getY() < Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0) {
            if (hasIcon) {
                extents = new Size(
                        Skin.RECT_MENU_ITEM_NAME.getWidth(),
                        Skin.RECT_MENU_ITEM_NAME.getHeight() + 0
                );
            } else {
                extents = new Size(
                        Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
                        Skin.RECT_MENU_ITEM_NAME.getHeight() + 0
                );
            }
        }

        rectLable.setY(rectLable.getY() + extents.getY());
        return drawInformation;
    }

    //-------------------------------------------------------------------------
    /**
     * This event routine is called by the feature if it has been changed by an
     * outside event. This allows the display component to prevent the
     * operation.
     *
     * @param feature the feature being changed.
     */
    protected void onFeatureChanged(Feature feature) {
        // Used by application to set initial input value.
        if (feature.getData().getClass() == String.class) {
            // Only String data replaces the value; other types are ignored. The cursor moves to
            // the end of the new value.
            inputValue = (String) feature.getData();
            posRef.resetIndexes();
            setInitialText();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * This event routine is called when the component is started after being
     * initialized.
     * An item widget is created if it does not already exist.
     */
    protected void itemInitialize() {
        patternManager = (PatternIF)
                SystemManager.getService(PatternIF.class).
                        getInterface(PatternIF.class);
        // Needs patternManager, so the service lookup must come first.
        setPatternMatch();

        if (itemWidget == null) {
            itemWidget = new KateWidget(
                    this,
                    null,
                    verifyRect(Skin.RECT_MENU_ITEM_NAME_NO_ICON),
                    "",
                    (reverseUI) ? 0 : 1,
                    2,
                    (feature.getEnabled()) ? forgroundColor : disabledColor,
                    Skin.FONT_MENUITEM,
                    display
            );

            itemWidget.hide(false);
        }

        if (cursor == null) {
            cursor = new CursorWidget(
                    this,
                    null,
                    itemWidget,
                    null,
                    new Resource(
                            "/images/ModeBubbleSelectedArrow.png",
                            8192
                    )
            );

            cursor.setAnimationEnabled(false);
            cursor.hide(false);
        }

        if (itemLabelWidget == null) {
            itemLabelWidget = new TextWidget(
                    this,
                    null,
                    verifyRect(Skin.RECT_MENU_ITEM_NAME_NO_ICON),
                    "",
                    (reverseUI) ? 0 : 1,
                    2,
                    (feature.getEnabled()) ? forgroundColor : disabledColor,
                    Skin.FONT_MENUITEM
            );

            itemLabelWidget.addTextFlags(R2d.getDefaultEllipsis());
            itemLabelWidget.hide(false);
        }

        // A nonzero state means the item shows a state icon. hasIcon then switches onDraw to the
        // narrower label rect.
        if (getState() != 0) {
            hasIcon = true;

            if (itemIcon == null) {
                itemIcon = new GraphicWidget(
                        this,
                        null,
                        verifyRect(iconRect),
                        null,
                        Skin.RESOURCE_ICON_CB_CHECKED,
                        Point.ORIGIN
                );

                itemIcon.hide(false);
            }
        }

        // setMode uses itemWidget and creates the alpha icons that onDraw needs, so it must follow
        // the widget creation above.
        setMode();
    }

    //-------------------------------------------------------------------------
    /**
     * This event routine is called when the component is stopped and after the
     * active state has been unloaded.
     */
    protected void itemDispose() {
        // Pattern match is restored first. The listener is removed even if focus was never gained.
        restorePatternMatch();
        InputManager inputMgr = (InputManager)
                SystemManager.getService(InputManager.class).
                        getInterface(InputManager.class);
        inputMgr.removeListener(this);

        if (itemWidget != null) {
            itemWidget.dispose();
            itemWidget = null;
        }

        if (itemLabelWidget != null) {
            itemLabelWidget.dispose();
            itemLabelWidget = null;
        }

        if (itemIcon != null) {
            itemIcon.dispose();
            itemIcon = null;
        }

        if (dialIcon != null) {
            dialIcon.dispose();
            dialIcon = null;
        }

        if (rightIcon != null) {
            rightIcon.dispose();
            rightIcon = null;
        }

        if (leftIcon != null) {
            leftIcon.dispose();
            leftIcon = null;
        }

        if (notification != null) {
            notifier.cancelNotification(notification);
        }

        if (cursor != null) {
            cursor.dispose();
            cursor = null;
        }

        if (plusDialProxy != null) {
            plusDialProxy.dispose();
            plusDialProxy = null;
        }

        if (plusDialTimer != null) {
            plusDialTimer.cancel();
            plusDialTimer = null;
        }
    }

    //-------------------------------------------------------------------------
    /**
     * This action routine is called when the component becomes the in focus
     * component.
     */
    public void itemGainFocus() {
        // Add listener on gain-focus, remove on lose-focus.
        InputManager inputMgr = (InputManager)
                SystemManager.getService(InputManager.class).
                        getInterface(InputManager.class);
        // Added here and removed in itemLoseFocus and itemDispose, so keys reach this item only
        // while it has focus.
        inputMgr.addListener(this);
    }

    //-------------------------------------------------------------------------
    /**
     * This action routine is called when the component loses focus.
     */
    public void itemLoseFocus() {
        // Requires itemInitialize to have created cursor and itemWidget.
        cursor.setAnimationEnabled(false);
        itemWidget.cancel(); // cancel any modes, animations etc.
        InputManager inputMgr = (InputManager)
                SystemManager.getService(InputManager.class).
                        getInterface(InputManager.class);
        inputMgr.removeListener(this);
    }

    //-------------------------------------------------------------------------
    /**
     * This method is called to initiate an invocation action on the component.
     * Since this component does not support an invocation action, the method is
     * empty.
     */
    public void invoke() {}

    //-------------------------------------------------------------------------
    /**
     * This actions routine is called when the component hides. It should be
     * modified to hide all of the components active constituent parts:
     *
     * itemWidget.hide(false);
     */
    protected void itemHide() {
        restorePatternMatch();

        if (itemWidget != null) {
            itemWidget.hide(false);
        }

        if (itemLabelWidget != null) {
            itemLabelWidget.hide(false);
        }

        if (itemIcon != null) {
            itemIcon.hide(false);
        }

        if (dialIcon != null) {
            dialIcon.hide(false);
        }

        if (leftIcon != null) {
            leftIcon.hide(false);
        }

        if (rightIcon != null) {
            rightIcon.hide(false);
        }

        if (cursor != null) {
            cursor.setAnimationEnabled(false);
            cursor.hide();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * This actions routine is called when the component is shown for viewing.
     * It should be modified to show all of the components active constituent
     * parts:
     *
     * itemWidget.show();
     */
    protected void itemShow() {
        setPatternMatch();

        if (itemWidget != null) {
            itemWidget.show();
        }

        if (itemLabelWidget != null) {
            itemLabelWidget.show();
        }

        if (itemIcon != null) {
            itemIcon.show();
        }

        if (dialIcon != null) {
            dialIcon.show();
        }

        if (leftIcon != null) {
            leftIcon.show();
        }

        if (rightIcon != null) {
            rightIcon.show();
        }

        // The cursor is shown only for the focused item.
        if (cursor != null && haveFocus()) {
            cursor.show();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Set character at the current cursor position.
     */
    private void setCharacter(char c) {
        // Inserts at the cursor and then advances it, so "ac" with cursor 1 and c 'b' becomes
        // "abc". The value changes before draw and notifyDataChange, so both see the new text.
        if (!hasMaxChars()) {
            String first;
            String last;

            if (posRef.cursorPosition > 0) { // the first substring so no worries
                first = inputValue.substring(0, posRef.cursorPosition);
            } else {
                first = ""; // cursor position is zero anyway!!!
            }

            // the last substring has trouble when adding first character and pos is zero
            if (inputValue.length() > 0) {
                last = inputValue.substring(
                        posRef.cursorPosition, inputValue.length()
                );
            } else {
                last = ""; // cursor position is zero anyways!!!
            }

            inputValue = first + c + last;
            posRef.moveIndexPosition(0);
            theComponent.set(this);
            draw();
            notifyDataChange();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Insert a new character value at the current cursor position with the
     * parameter character for the new character.
     *
     * @param c character to be added to the current value.
     */
    public void processCharacter(char c) {
        // In numeric mode every character arriving here is refused with a notification.
        // addCharacter does not check the mode.
        if (getInputMode() != KateProperty.KATE_NUMERIC) {
            setCharacter(c);
        } else { // don't pass star or pound
            startNotification(PhraseTags.getPhraseText(398));
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Insert any character into value
     *
     * @param c character to be added
     */
    public void addCharacter(char c) {
        setCharacter(c);
    }

    //-------------------------------------------------------------------------
    /**
     * Inserts character at the current cursor position without committing it.
     */
    public void setCurrentCharacter(char c) {
        // The character is only pending; inputValue is unchanged until addCurrentCharacter commits
        // it.
        currentCharacter = c;
        theComponent.set(this);
        isCursorBelowChar = true;
        draw();
        notifyDataChange();
    }

    //-------------------------------------------------------------------------
    /**
     * return the current entered value for the input mode component
     */
    public String getValue() {
        // Unlike getCommittedValue, this includes the pending character, placed at the cursor. For
        // example, inputValue "ac", cursor 1 and pending 'b' give "abc".
        if (currentCharacter != 0) {
            String first = inputValue.substring(0, posRef.cursorPosition);
            String currentChar = "" + currentCharacter;
            String last = inputValue.substring(
                    posRef.cursorPosition, inputValue.length()
            );

            return first + currentChar + last;
        } else {
            return inputValue;
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Clear the existing string value.
     */
    public void clearValue() {
        inputValue = "";
        posRef.resetIndexes();
    }

    //-------------------------------------------------------------------------
    /**
     * Delete the current character at the cursor position and draw the changes.
     */
    public void deleteCharacter() {
        backspace();
    }

    //-------------------------------------------------------------------------
    /**
     * Commit the current character at the cursor position.
     */
    public void addCurrentCharacter() {
        char current = currentCharacter;
        // Cleared before addCharacter so the redraw and listeners inside setCharacter no longer
        // see it as pending. If the value is already at maxCharacters, setCharacter does nothing
        // and the pending character is lost.
        currentCharacter = 0;
        addCharacter(current);
    }

    /**
     * This check has a side effect: every true result shows the limit notification again. With
     * maxCharacters at zero or below, every check reports full and no character can be added.
     */
    public boolean hasMaxChars() {
        if (inputValue.length() < maxCharacters) {
            return false;
        }

        startNotification(PhraseTags.getPhraseText(684));

        return true;
    }

    //-------------------------------------------------------------------------
    /**
     * Delete the current character and draw the changes.
     */
    public void backspace() {
        if (inputValue != null && inputValue.length() > 0) {
            String first;

            // Removes the character left of the cursor, so "abc" with cursor 2 becomes "ac". At
            // cursor 0 the value is left unchanged, yet the cursor call, redraw and notification
            // still run.
            if (posRef.cursorPosition > 0) {
                first = inputValue.substring(0, posRef.cursorPosition - 1);
            } else {
                first = ""; // cursor position is zero!!!
            }

            String last = inputValue.substring(
                    posRef.cursorPosition, inputValue.length()
            );

            inputValue = first + last;
            posRef.moveIndexPosition(2);
            theComponent.set(this);
            draw();
            notifyDataChange();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Move to the next position in an alpha-mode string
     * If the string is empty, keep the cursor at starting position (index=0)
     */
    public void forward() {
        // Stops at the end of the committed value; an empty value keeps the cursor at 0.
        if (posRef.cursorPosition != inputValue.length()) {
            posRef.moveIndexPosition(3);
            draw();
            notifyDataChange();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Move one position back in alpha-mode string
     */
    public void backward() {
        if (posRef.cursorPosition != 0) {
            posRef.moveIndexPosition(4);
            draw();
            notifyDataChange();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * The left arrow key was pressed.  Go backward if we are in alpha mode.
     */
    public void left() {
        if (useAlpha()) {
            backward();
        }
    }

    //-------------------------------------------------------------------------
    public void right() {
        if (useAlpha()) {
            forward();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Get the value of isPassword for InputMode
     */
    public boolean isPassword() {
        return isPassword;
    }

    //-------------------------------------------------------------------------
    /**
     * Get the current input mode for the component
     */
    public StringEnum getInputMode() {
        return inputMode;
    }

    //-------------------------------------------------------------------------
    /**
     * Get the query string equivalent of the component label.
     */
    public String getQueryString() {
        return queryString;
    }

    private void startPlusDialTimer() {
        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
            cip.callui.TraceDefaults.traceInterface.debug(
                    this.getClass().getName(),
                    "startPlusDialTimer",
                    "Starting the timer for '*' -> '+' convert."
            );
        }

        // The proxy is built once and reused for every restart. itemDispose disposes it.
        if (plusDialProxy == null) {
            // Create a proxy using the same queue as this listener.
            plusDialProxy = (ITimerListener.Proxy) getQueueManager().
                    createProxy(
                            new ITimerListener.Dispatcher(plusDialLister),
                            ITimerListener.FAMILY
                    );
        }

        if (plusDialTimer == null) {
            plusDialTimer = new Timer(
                    plusDialProxy,
                    holdConvertInterval,
                    1,
                    /*callbackData*/null
            );

            plusDialTimer.disableCancelCallBack();
        } else {
            // An existing timer is re-armed with the same interval and count instead of being
            // replaced. The timer and proxy are created once per item and released in itemDispose.
            plusDialTimer.setInterval(holdConvertInterval, 1);
        }
    }

    //-------------------------------------------------------------------------
    private void cancelPlusDialTimer() {
        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
            cip.callui.TraceDefaults.traceInterface.debug(
                    this.getClass().getName(),
                    "cancelPlusDialTimer",
                    "Cancel the Plus dial timer."
            );
        }

        if (plusDialTimer != null) {
            plusDialTimer.cancel();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Filters the released key by input mode and passes it on to the
     * kate widget.
     */
    public void processKeyUp(KeypadKey key) {
        // At maxCharacters every key, up or down, is dropped here before the widget sees it, and
        // the limit notification is shown.
        if (!hasMaxChars()) {
            // In numeric mode star and pound are refused on key up as well as key down.
            if (getInputMode() == KateProperty.KATE_NUMERIC) {
                // Don't let star or pound go through.
                if (key.equals(KeypadKey.STAR) || key.equals(KeypadKey.POUND)) {
                    startNotification(PhraseTags.getPhraseText(398));
                    return;
                }
            } else if (inputMode == KateProperty.KATE_TELEPHONE) {
                // Manage timer for '*' -> '+' handling.
                // KateWidget doesn't handle this.
                if (key.equals(KeypadKey.STAR) && posRef.cursorPosition == 0) {
                    startPlusDialTimer();
                } else if (plusDialTimer != null && plusDialTimer.getIsRunning()) {
                    // We have a timer running and a key has been pressed and
                    // it's NOT the '*' key.
                    cancelPlusDialTimer();
                }
            }

            itemWidget.processKeyUp(key);
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Filters the pressed key by input mode and passes it on to the
     * kate widget.
     */
    public void processKeyDown(KeypadKey key) {
        if (!hasMaxChars()) {
            // Same filtering as processKeyUp.
            if (getInputMode() == KateProperty.KATE_NUMERIC) {
                // Don't let star or pound go through.
                if (key.equals(KeypadKey.STAR) || key.equals(KeypadKey.POUND)) {
                    startNotification(PhraseTags.getPhraseText(398));

                    return;
                }
            } else if (inputMode == KateProperty.KATE_TELEPHONE) {
                // Manage timer for '*' -> '+' handling.
                // KateWidget doesn't handle this.
                if (key.equals(KeypadKey.STAR) && posRef.cursorPosition == 0) {
                    startPlusDialTimer();
                } else if (plusDialTimer != null && plusDialTimer.getIsRunning()) {
                    // We have a timer running and a key has been pressed and
                    // it's NOT the '*' key.
                    cancelPlusDialTimer();
                }
            }
            itemWidget.processKeyDown(key);
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Called to check if this component "contains" a point. This method
     * is needed when a window is queried as to who "contains" the point.
     *
     * @param hitPoint the point being tested.
     */
    public boolean contains(Object hitPoint) {
        // hitPoint must be a Point; any other type throws ClassCastException.
        return hitLocation.contains((Point) hitPoint);
    }

    //---------------------------------------------------------------------
    /**
     *  Start a notification with a given text.
     */
    private void startNotification(String text) {
        // Cancelling the previous notification keeps at most one from this item active, so
        // repeated rejections don't stack.
        if (notification != null) {
            notifier.cancelNotification(notification);
        }

        notification = new Notification(text, 3);
        notifier.startNotification(notification, 3000L);
    }

    //-------------------------------------------------------------------------
    /**
     * Used to notify the registered listeners that the input value has changed.
     */
    private void notifyDataChange() {
        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
            cip.callui.TraceDefaults.traceInterface.info(
                    this.getClass().getName(),
                    "?",
                    "Notifying focus item data change"
            );
        }

        Interface[] appGuiLstnrs = SystemManager.
                getApplicationManager().
                getAppGuiLstnrs();

        // Each listener is called directly in turn, after the value and the screen have been
        // updated.
        for (int i = 0; i < appGuiLstnrs.length; i++) {
            ( (IApplicationGuiListener) appGuiLstnrs[i]).inFocusItemDataChanged();
        }
    }

    //-------------------------------------------------------------------------
    protected void drawDialIcon() {
        if (dialIcon != null && showDialIcon()) {
            dialIcon.show();
            dialIcon.render();
        }
    }

    //-------------------------------------------------------------------------
    protected void drawLeftIcon() {
        if (leftIcon != null && posRef.showLeftIcon()) {
            leftIcon.show();
            leftIcon.render();
        }
    }

    //-------------------------------------------------------------------------
    protected void drawRightIcon() {
        // Right arrow for alpha mode
        if (rightIcon != null && posRef.showRightIcon()) {
            rightIcon.show();
            rightIcon.render();
        }
    }

    //-------------------------------------------------------------------------
    protected boolean showDialIcon() {
        return useAlpha;
    }

    protected void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }



    //-------------------------------------------------------------------------
    public int getMaxCharacters() {
        return maxCharacters;
    }

    // Create alpha mode widgets
    //-------------------------------------------------------------------------
    private void initUrlIcons() {
        if (leftIcon == null) {
            leftIcon = new GraphicWidget(
                    this,
                    null,
                    Skin.RECT_MENU_ITEM_LEFT_ARROW,
                    null,
                    Skin.RESOURCE_ICON_LEFT_ARROW,
                    Point.ORIGIN
            );

            leftIcon.hide(false);
        }

        if (rightIcon == null) {
            rightIcon = new GraphicWidget(
                    this,
                    null,
                    Skin.RECT_MENU_ITEM_RIGHT_ARROW,
                    null,
                    Skin.RESOURCE_ICON_RIGHT_ARROW,
                    Point.ORIGIN
            );

            rightIcon.hide(false);
        }

        if (dialIcon == null) {
            dialIcon = new GraphicWidget(
                    this,
                    null,
                    Skin.RECT_MENU_ITEM_ICON_AT,
                    null,
                    Skin.RESOURCE_ICON_AT,
                    Point.ORIGIN
            );

            dialIcon.hide(false);
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Sets the mode of the kate widget.
     */
    public void setMode() {
        // The result of useAlpha() is cached in the field that onDraw and showDialIcon read.
        useAlpha = useAlpha();

        if (useAlpha) {
            itemWidget.setTextFlags(25165824);

            initUrlIcons();

            // Set the initial default value.
            int length = defaultValue.length();

            // Only the last character of the default is replayed as a key press. An empty default
            // sends no key.
            if (length > 0) {
                itemWidget.processKeyDown(
                        KeypadKey.getKey(defaultValue.charAt(length - 1))
                );
            }
        } else {
            itemWidget.setTextFlags(0);
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Sets the intitial indexes for the kateWidget and text position object.
     */
    public void setInitialText() {
        // for editing, start editing at end of string
        if (inputValue.length() > 0) {
            // Repeats the cursor move setCharacter makes after an insert, once per character, so
            // editing starts at the end. A 3-character default gives three moves; empty input
            // leaves the cursor at 0.
            for (int i = 0; i < inputValue.length(); i++) {
                posRef.moveIndexPosition(0);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public TextWidget getWidget() {
        return itemWidget;
    }

    /**
     * {@inheritDoc}
     */
    public boolean useAlpha() {
        // Always false here. Subclasses override it to enable alpha mode, and every alpha path
        // depends on it: icons, arrows and default replay.
        return false;
    }

    //-------------------------------------------------------------------------
    /**
     * This returns the current user-committed input value.
     */
    public String getCommittedValue() {
        return inputValue;
    }

    //-------------------------------------------------------------------------
    // MyTimerListener
    //-------------------------------------------------------------------------
    private final class MyTimerListener implements ITimerListener {
        /**
         * Called when the '*' key has been held long enough; replaces the
         * '*' with '+'.
         */
        public void timerFired(Timer timer) {
            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                cip.callui.TraceDefaults.traceInterface.info(
                        this.getClass().getName(),
                        "timerFired",
                        "Plus dial timer fired."
                );
            }

            // Backspace removes the character left of the cursor, expected to be the '*' that
            // armed the timer. PLUS then goes through processKeyDown, so the length and mode
            // checks apply to it as to a typed key.
            InputItemDisplay.this.backspace();
            InputItemDisplay.this.processKeyDown(KeypadKey.PLUS);
        }

        //---------------------------------------------------------------------
        /**
         * This call back is never needed for this component.
         */
        public void timerCanceled(Timer timer) {}
    }
}
