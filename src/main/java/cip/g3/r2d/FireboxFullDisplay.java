package cip.g3.r2d;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.FullDisplay;
import cip.comp.IconManagerIF;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.Condition;

public abstract class FireboxFullDisplay extends FullDisplay implements ITimerListener, TouchWidget2DisplayIF {
    /**
     * Fade timing: 255 / 3 = 85 alpha per step and 150 / 3 = 50 per timer interval, so a full fade
     * takes three steps.
     */
    private static final int FADE_ALPHA_TIME = 150;
    private static final int FADE_ALPHA_STEPS = 3;
    private static final int MAX_ALPHA_VALUE = 255;
    private static final int FADE_ALPHA_STEP_SIZE = MAX_ALPHA_VALUE / FADE_ALPHA_STEPS;
    private static final int FADE_ALPHA_INTERVAL = FADE_ALPHA_TIME / FADE_ALPHA_STEPS;

    // The IconManager used to look up icons based on application state
    private final IconManagerIF iconManager =
            (IconManagerIF) (SystemManager.getService(iconManagerClass == null ? (iconManagerClass = classForName("cip.comp.IconManagerIF")) : iconManagerClass).getInterface(iconManagerClass == null ? (iconManagerClass = classForName("cip.comp.IconManagerIF")) : iconManagerClass));
    protected Surface windowSurface;
    // used for the window background, the space below the list and the scroll bar.
    protected BackgroundIF backGroundResource;
    // background of the icon and prompt widgets.
    protected BackgroundIF fullDisplayResource;
    private ScrollBarWidget scrollBar;
    protected TextWidget titleWidget;

    // plain text prompt, shown below the title
    protected TextWidget promptWidget;

    // prompt with animated icon widget
    protected TextWidget promptWithAniIconWidget;

    // prompt string for the prompt
    protected String promptStr = "";

    // prompt string for the prompt with animated icon widget
    protected String promptWithAniIconStr = "";

    // flag to see if error text is shown
    protected boolean withErrorText = false;

    // icon shown in the header
    protected GraphicWidget iconWidget;

    // icon showing the current state of the feature
    private Widget stateIconWidget;

    // currently used to hold application icons.
    protected BackgroundIF iconResource = null;
    protected TouchWidget touchWidget;
    /**
     * true while the window is fading in
     */
    private boolean fadeIn;
    /**
     * true while the window is fading out
     */
    private boolean fadeOut;
    /**
     * proxy delivering the fade timer events
     */
    private ITimerListener.Proxy timerProxy;
    /**
     * the timer that will cause the window to fade in or out at regular intervals
     */
    private Timer fadeTimer = null;
    /**
     * the alpha value of the containing window
     */
    private int alphaValue;
    protected Rect iconRect = new Rect(Skin.RECT_MODE_ICON);
    private Rect windowBottomPixelRect = null;
    protected boolean reverseUI = false;

    // animated loader icon shown in the header
    protected AnimatedGraphicWidget loaderIconWidget;

    // this icon is used for the prompt
    protected AnimatedGraphicWidget promptIconWidget;

    /**
     * for R2D to support display mirroring.
     *
     * @param bounds The rect to be mirrored.
     * @return Mirrored Rect of parameter.
     */
    protected Rect mirrorRect(Rect bounds) {
        // Mirrors about the title bar width, so every mirrored element shares one axis.
        int mirrored_x = Skin.mirrorX(bounds.getX(), bounds.getWidth(),
                Skin.RECT_MODE_TITLE_BAR.getWidth(), 0);
        return new Rect(mirrored_x, bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * for R2D to support display mirroring.
     *
     * @param bounds The Rect to be potentially mirrored.
     * @return Mirrored Rect of parameter, if reverseUI != true then return parameter.
     */
    protected Rect verifyRect(Rect bounds) {
        // Returns the given Rect itself when not mirrored, so callers that change the result
        // change the original.
        return (reverseUI ? mirrorRect(bounds) : bounds);
    }

    /**
     * for R2D to support display mirroring.
     *
     * @param point      The Point to be mirrored.
     * @param rectWidth, width of the rectangle that has to be mirrored
     * @return Mirrored Point of parameter.
     */
    protected Point mirrorRect(Point point, int rectWidth) {
        int mirrored_x = Skin.mirrorX(point.getX(), rectWidth,
                Skin.RECT_MODE_TITLE_BAR.getWidth(), 0);
        return new Point(mirrored_x, point.getY());
    }

    /**
     * for R2D to support display mirroring.
     *
     * @param point      The Point to be potentially mirrored.
     * @param rectWidth, width of the rectangle that has to be mirrored
     * @return Mirrored Point of parameter, if reverseUI != true then return parameter.
     */
    protected Point verifyRect(Point point, int rectWidth) {
        // Returns the given Point itself when not mirrored.
        return (reverseUI ? mirrorRect(point, rectWidth) : point);
    }

    /**
     * Creates a display that optionally starts with the icon of the feature's current state.
     *
     * @param dfif     the widget factory
     * @param feature  the root feature of the associated window
     * @param withIcon whether to use the state icon as application icon
     */
    public FireboxFullDisplay(DrawFactoryIF dfif, Feature feature, boolean withIcon) {
        super(dfif, feature);
        // for R2D mirrored display
        reverseUI = Skin.isUserInterfaceReversed();
        if (withIcon) {
            // State 0 maps straight to the blank icon without asking the icon manager.
            if (feature.getState() != 0) {
                iconResource = (BackgroundIF) getIcon(feature.getState());
            } else {
                iconResource = Skin.RESOURCE_BLANK_ICON;
            }
        }
    }

    /**
     * Creates a new FireboxFullDisplay instance.
     *
     * @param dfif    the widget factory for messages to the server
     * @param feature the root feature of the associated window
     * @param kind    the kind of the associated window
     */
    public FireboxFullDisplay(DrawFactoryIF dfif, Feature feature, int kind) {
        super(dfif, feature, kind);
        // for R2D mirrored display
        reverseUI = Skin.isUserInterfaceReversed();
    }

    /**
     * Creates a new FireboxFullDisplay instance with a given kind and subkind.
     *
     * @param dfif    the widget factory for messages to the server
     * @param feature the root feature of the associated window
     * @param kind    the kind of the associated window
     * @param subKind the subKind of the associated window
     */
    public FireboxFullDisplay(DrawFactoryIF dfif, Feature feature, int kind, int subKind) {
        super(dfif, feature, kind, subKind);
        // for R2D mirrored display
        reverseUI = Skin.isUserInterfaceReversed();
    }

    public FireboxFullDisplay(DrawFactoryIF dfif, Feature feature) {
        super(dfif, feature);
        // for R2D mirrored display
        reverseUI = Skin.isUserInterfaceReversed();
    }

    public final void initialize() {
        if (!isInitialized()) {
            window = (WidgetWindow) getDrawInformation().window;
            windowSurface = window.getSurface();

            backGroundResource = ((ResourceBundle.ModeBundle) drawInfoFactory.getModeBundle()).view;
            fullDisplayResource = ((ResourceBundle.ModeBundle) drawInfoFactory.getModeBundle()).display;
            // A non-null iconResource here was set by the withIcon constructor and takes
            // precedence over the mode bundle icon.
            if (iconResource == null)
                iconResource = ((ResourceBundle.ModeBundle) drawInfoFactory.getModeBundle()).icon;

            // title widget, where your full display title resides
            titleWidget = new TextWidget(this, window, verifyRect(Skin.RECT_MODE_TITLE), "",
                    (reverseUI ? 0 : 1), 2,
                    PaletteEntry.WHITE, Skin.FONT_TITLE);

            titleWidget.setTextFlags(R2d.getDefaultEllipsis());

            titleWidget.setBackground(Skin.SURFACE_DESKTOP);
            titleWidget.hide(false);
            // loader icon widget, where your full display loader icon resides
            loaderIconWidget = new AnimatedGraphicWidget(this, window,
                    reverseUI ? Skin.POINT_LOADER_ICON_MIRROR : Skin.POINT_LOADER_ICON,
                    Skin.AG_NOICON, Skin.SURFACE_DESKTOP, 0);
            loaderIconWidget.hide(true);

            // state icon widget, where your full display state icon resides. this has to
            // be present here so that when we call the setState in the state window, we can draw it.
            stateIconWidget = new GraphicWidget(this, window, verifyRect(getRectModeStateIcon()),
                            fullDisplayResource, null, Point.ORIGIN);
            stateIconWidget.hide(false);

            // icon widget, where your full display icon widget resides. not visible by default
            iconWidget = new GraphicWidget(this, window, verifyRect(iconRect),
                    fullDisplayResource, iconResource, Point.ORIGIN);
            iconWidget.hide(false);

            // animated icon of the prompt, just below the title
            Rect promptIconRect = new Rect(Skin.RECT_MODE_TITLE);
            // The prompt icon sits 2 pixels below the title bar; x is fixed at 375 when mirrored
            // instead of going through verifyRect.
            promptIconRect.setY(promptIconRect.getHeight());
            promptIconRect.setX((reverseUI ? 375 : 1));
            promptIconRect.setY(promptIconRect.getY() + 2);
            promptIconWidget =
                    new AnimatedGraphicWidget(this, window, promptIconRect.getUpperLeft(),
                            Skin.AG_THROBBER_BLACK.copy(), backGroundResource, 0);
            promptIconWidget.hide(false);

            // Fixed layout: the plain prompt starts at y 27 and is 374 pixels wide, in front of
            // the scroll bar column.
            Rect promptTextRect = new Rect(Skin.RECT_MODE_TEXT);
            promptTextRect.setX(0);
            promptTextRect.setY(27);
            promptTextRect.setWidth(374);
            promptWidget = new TextWidget(this, window, verifyRect(promptTextRect), "",
                    (reverseUI ? 0 : 1),
                    2, PaletteEntry.BLACK, Skin.FONT_TEXT);

            // use the full display background
            promptWidget.setBackground(fullDisplayResource);
            promptWidget.hide(false);

            // by default hidden, but allows clients to display text along with an animation
            Rect promptWithAniRect = new Rect(Skin.RECT_MODE_TITLE);
            promptWithAniRect.setY(promptWithAniRect.getHeight());
            promptWithAniRect.setX(1);
            promptWithAniRect.setY(promptWithAniRect.getY() + 2);
            // The text is moved 20 pixels from the left edge to leave room for the throbber icon.
            promptWithAniRect.deltaLeft(20);
            promptWithAniRect.setWidth(promptWithAniRect.getWidth() -
                    promptTextRect.getUpperLeft().getX());
            Rect promptWithAniBounds = new Rect(verifyRect(promptWithAniRect));
            promptWithAniIconWidget = new TextWidget(this, window,
                    promptWithAniBounds, PhraseTags.getPhraseText(340),
                    (reverseUI ? 0 : 1),
                    0, PaletteEntry.BLACK, Skin.FONT_TEXT);

            // use the full display background
            promptWithAniIconWidget.setBackground(fullDisplayResource);
            promptWithAniIconWidget.hide(false);

            // create the touch widget when touch is supported
            if (supportsTouch()) {
                touchWidget =
                        new TouchWidget(this, window, new Rect(Point.ORIGIN,
                        window.getSurface().getSize()), Point.ORIGIN);
                // Created covering the whole surface but hidden; draw and showWidgets show it.
                touchWidget.hide();
            }

            // A 2-pixel strip starting one pixel above the client bottom; for a client bottom of
            // 130 it covers rows 129 and 130. It is repainted after list drawing.
            windowBottomPixelRect =
                    new Rect(0, window.getClientRect().getBottom() - 1,
                    window.getClientRect().getWidth(), 2);
        }
        super.initialize();
    }

    public boolean dispose(boolean removeFromFeatureTree, Condition complete) {
        // Before initialize nothing has been created, so this returns false without calling the
        // superclass dispose.
        if (isInitialized()) {

            // title widget
            if (titleWidget != null) {
                titleWidget.dispose();
                titleWidget = null;
            }
            // state icon widget
            if (stateIconWidget != null) {
                stateIconWidget.dispose();
                stateIconWidget = null;
            }
            // icon widget
            if (iconWidget != null) {
                iconWidget.dispose();
                iconWidget = null;
            }
            if (loaderIconWidget != null) {
                loaderIconWidget.dispose();
                loaderIconWidget = null;
            }
            // The throbber graphic was copied in initialize, so this display owns it and disposes
            // it before the widget. The loader icon's graphic comes from the caller and is left
            // alone.
            if (promptIconWidget != null) {
                if (promptIconWidget.getAG() != null) {
                    promptIconWidget.getAG().dispose();
                    promptIconWidget.setAG(null);
                }
                promptIconWidget.dispose();
                promptIconWidget = null;
            }
            if (promptWidget != null) {
                promptWidget.dispose();
                promptWidget = null;
            }
            if (promptWithAniIconWidget != null) {
                promptWithAniIconWidget.dispose();
                promptWithAniIconWidget = null;
            }
            // dispose the touch widget when touch is supported
            if (supportsTouch() && (touchWidget != null)) {
                touchWidget.dispose();
                touchWidget = null;
            }
            if (scrollBar != null)
                scrollBar.dispose();
            return super.dispose(removeFromFeatureTree, complete);
        }

        return false;
    }

    /*
    * Get the List title widget refresh flag
    */
    public int getRefreshTitleFlag() {
        return (refresh_title_flag);
    }

    /*
    * Set the List title widget refresh flag
    */
    public void setRefreshTitleFlag(int refreshFlag) {
        refresh_title_flag = refreshFlag;
    }

    public void setTitle(String str) {
        title.set(str);

        // The title model is updated even for null, but the widget and the redraw only follow when
        // the text differs from what the widget shows.
        if ((str != null) && (!str.equals(titleWidget.getText()))) {
            if (showList() && theWidget.getListSize() > 0) {
                String title = PhraseTags.TITLE_WITH_ITEM.toString(
                                   new String[]{str, String.valueOf(theWidget.getListSize())});
                // When mirrored, the formatted title is wrapped in the Unicode right-to-left
                // embedding and pop directional formatting characters so the title and count read
                // right to left.
                titleWidget.setText(reverseUI ? ((char) 0x202b + title + (char) 0x202c) : title);
            } else {
                titleWidget.setText(" " + str);
            }

            // Full redraw, not just the title, since the list count in the title can change with
            // the list.
            draw();
        }
    }

    public void setTitleRect(Rect titleRect) {
        titleWidget.setRect(titleRect);
    }

    public void setHeader(String titleText, Resource iconId, int iconPosition) {
        if ((titleText != null) && (!titleText.equals(titleWidget.getText()))) {
            title.set(titleText);

            // Icon position 0 puts the icon before the title, so the title moves 22 pixels away
            // from it (negative when mirrored).
            if ((iconId != null) && (iconPosition == 0)) {
                // shift the title past the icon
                titleWidget.setRelativeLocation(new Point(reverseUI ? -22 : 22, 0));
            }

            if (showList() && theWidget.getListSize() > 0) {
                String title = PhraseTags.TITLE_WITH_ITEM.toString(
                                   new String[]{titleText, String.valueOf(theWidget.getListSize())});
                titleWidget.setText(reverseUI ? ((char) 0x202b + title + (char) 0x202c) : title);
            } else {
                titleWidget.setText(" " + titleText);
            }

            titleWidget.show();
            titleWidget.render();
        }

        // The icon is updated even when the title text was unchanged.
        if (iconId != null) {
            // Icon position 1 puts the icon at the far end of the header: x 372, or x 4 when
            // mirrored.
            if (iconPosition == 1) {
                iconWidget.setRelativeLocation(reverseUI ? new Point(4, 2) : new Point(372, 2));
            }

            iconWidget.setGraphic(iconId);
            iconWidget.show();
            iconWidget.render();
        }
    }

    public void setHeader(String titleText, AnimatedGraphic animatedGraphic) {
        if ((titleText != null) && (!titleText.equals(titleWidget.getText()))) {
            title.set(titleText);
            titleWidget.setText(" " + titleText);

            titleWidget.show();
            titleWidget.render();
        }

        if (animatedGraphic != null) {
            // Animation is enabled before the graphic is set; render(false) draws without
            // notifying.
            loaderIconWidget.setAnimationEnabled(true);

            loaderIconWidget.setAG(animatedGraphic);
            loaderIconWidget.show();
            loaderIconWidget.render(false);
        }
    }

    public void setPrompt(String prompt) {
        promptStr = prompt;
    }

    public void setPromptWithAniIcon(String prompt) {
        promptWithAniIconStr = prompt;
    }

    public void setErrorTextFlag(boolean error) {
        withErrorText = error;
    }

    public final void raise() {
        raise(false);
    }

    /**
     * createFeatures is ignored; only the z-order changes.
     */
    public final void raise(boolean createFeatures) {
        // only brings the window to the front
        window.setZOrder(true);
    }

    public final void lower() {
        lower(false);
    }

    public final void lower(boolean createFeatures) {
        // only moves the window to the back
        window.setZOrder(false);
    }

    protected void drawIcon() {
        drawIcon(true);
    }

    protected void drawIcon(boolean notify) {
        if (showIcon()) {
        }
    }

    protected void drawStateIcon() {
        drawStateIcon(true);
    }

    protected void drawStateIcon(boolean notify) {
        if (showStateIcon() && (stateIconWidget != null)) {
            stateIconWidget.show();
            stateIconWidget.render(notify);
        }
    }

    protected void openDisplay() {
        if (!isInitialized())
            return;

        drawBackground();

        if (showList()) {
            theWidget.show();
        }
    }

    protected void drawTitle() {
        if (showTitle()) {
            title.get();
            titleWidget.show();
            titleWidget.render();
        }
    }

    /**
     * Draws the plain prompt unless a prompt with animated icon is set
     */
    public void drawPrompt() {
        // The plain prompt stays hidden while an animated prompt is set, so the two never overlap.
        // promptWithAniIconStr must not be null or this throws.
        if (showPrompt() && (promptStr != null) && !promptStr.equals("") &&
                promptWithAniIconStr.equals("")) {
            promptWidget.setText(promptStr);
            promptWidget.show();
            promptWidget.render();
        }
    }

    /**
     * Draws the prompt with an animated icon that is spinning
     */
    public void drawPromptWithAniIcon() {
        if (!promptWithAniIconStr.equals("")) {
            // The whole background is repainted first, which wipes any plain prompt or list before
            // the throbber and text are drawn.
            drawBackground();

            promptIconWidget.setAnimationEnabled(true);
            promptIconWidget.show();
            promptIconWidget.render(false);

            promptWithAniIconWidget.setText(promptWithAniIconStr);
            promptWithAniIconWidget.show();
            promptWithAniIconWidget.render();
        } else {
            promptIconWidget.setAnimationEnabled(false);
            promptIconWidget.hide(false);

            // hide the prompt with animated icon widget
            promptWithAniIconWidget.setText("");
            promptWithAniIconWidget.hide(false);
        }
    }

    protected void closeDisplay() {
        if (!isInitialized())
            return;

        titleWidget.hide(false);
        iconWidget.hide(false);
        promptWidget.hide(false);
        promptWithAniIconWidget.hide(false);
        loaderIconWidget.hide(false);
        promptIconWidget.hide(false);

        if (scrollBar != null)
            scrollBar.hide(false);

        // hide the touch widget when touch is supported
        if (supportsTouch()) {
            // touchWidget is assumed to exist whenever supportsTouch() is true.
            touchWidget.hide(false);
        }
    }

    public void draw() {
        if (isVisible && isInitialized()) {
            // if there is an animated icon turned on, we need to show the animated icon
            // and hide the prompt text
            drawPromptWithAniIcon();

            // draw the title on every draw
            drawTitle();

            drawIcon();

            drawStateIcon();

            drawPrompt();

            // stop here while an animated prompt or error text is shown
            if (!promptWithAniIconStr.equals("") || withErrorText) {
                return;
            }

            // show the touch widget when touch is supported
            if (supportsTouch() && !touchWidget.getVisible()) {
                touchWidget.show();
            }

            // only draw if we're not already showing the prompt
            if (showList() && listChanged && !showPrompt()) {
                // Cleared before drawing, so the list redraws only when something marks it changed
                // again.
                listChanged = false;

                // With no stored locations the list starts at the default location below the
                // title.
                if (listLocations.length == 0) {
                    Rect rect = getStartingLocation();
                    theWidget.showElements(new DrawInformation(rect, window));
                } else {
                    theWidget.showElements(listLocations);
                }
            } else {
                drawContent();
            }
        }
    }

    // one need not implement this or use this
    public void listDrawStart() {
    }

    /**
     * Creates the scroll bar lazily at x 380 (5 when mirrored), y 28, 11 by 103 pixels.
     */
    public void listDrawScrollBar() {
        // only lists have a scroll bar
        if (!showList())
            return;

        // scrollBar
        if (scrollBar == null) {
            scrollBar =
                    new ScrollBarWidget(this, window, new Rect(reverseUI ? 5 : 380, 28, 11, 103),
                    backGroundResource, Point.ORIGIN, theWidget);
        } else {
            scrollBar.setListWidget(theWidget);
        }

        // if prompt was shown, then show prompt flag in scrollBar should be turned on
        // everytime list is drawn
        if (showPrompt()) {
            // The prompt flag is set whenever a prompt is shown and cleared below only when the
            // bar is inactive.
            scrollBar.showPrompt = true;
        }

        if (scrollBar.isScrollBarActive()) {
            scrollBar.render();

            // repaint the bottom line of the window
            backGroundResource.render(windowBottomPixelRect,
                    windowSurface, windowBottomPixelRect.getUpperLeft(), 0);
            window.invalidate(windowBottomPixelRect);
        } else {
            // hide scroll bar if it had been previously active
            scrollBar.render();
            // if the scrollBar is not active, we need to turn off the showPrompt flag
            if (showPrompt()) {
                scrollBar.showPrompt = false;
            }
        }
    }

    /**
     * widgetInfo.location holds where the next row would start; its height is overwritten here, so
     * the caller's Rect is changed.
     */
    public void listDrawComplete(DrawInformation widgetInfo) {
        final Rect listTotalBounds = (Rect) widgetInfo.location;

        // we only do the extra drawing if the list ends above the bottom of the window
        if (listTotalBounds.getY() < window.getClientRect().getHeight()) {
            // clear out the rows from theWidget to the bottom of the window.
            listTotalBounds.setHeight(window.getClientRect().getHeight()
                    - listTotalBounds.getY());

            backGroundResource.render(listTotalBounds,
                    windowSurface, listTotalBounds.getUpperLeft(), 0);
            window.invalidate(listTotalBounds);
        }

        if (listTotalBounds.getY() < window.getClientRect().getHeight()) {
            if (widgetInfo.shrinkWindowToListSize) {
            }
        }

        // only lists have a scroll bar
        if (showList()) {

            // subclasses may shift the scroll bar on this model
            if (scrollBar == null) {
                // On this model the scroll bar y is reduced by SCROLL_BAR_Y_6962_List_Shift(),
                // which subclasses may override; the default shift is 0.
                if (Skin.SNOOPY_MODEL == 6162) {
                    scrollBar = new ScrollBarWidget(this, window,
                            new Rect(reverseUI ? 5 : 380, 28 - SCROLL_BAR_Y_6962_List_Shift(), 11, 103),
                            backGroundResource, Point.ORIGIN, theWidget);
                } else {
                    scrollBar =
                            new ScrollBarWidget(this, window, new Rect(reverseUI ? 5 : 380, 28, 11, 103),
                            backGroundResource, Point.ORIGIN, theWidget);
                }

            } else {
                scrollBar.setListWidget(theWidget);
            }

            // if prompt was shown, then show prompt flag in scrollBar should be turned on
            // everytime list is drawn
            if (showPrompt()) {
                scrollBar.showPrompt = true;
            }

            if (scrollBar.isScrollBarActive()) {
                scrollBar.render();

                // repaint the bottom line of the window
                backGroundResource.render(windowBottomPixelRect,
                        windowSurface, windowBottomPixelRect.getUpperLeft(), 0);
                window.invalidate(windowBottomPixelRect);
                // Returns early because the bottom line was already repainted just above.
                return;
            } else {
                // hide scroll bar if it had been previously active
                scrollBar.render();
                // if the scrollBar is not active, we need to turn off the showPrompt flag
                if (showPrompt()) {
                    scrollBar.showPrompt = false;
                }
            }
        }


        drawBottomLine();
    }

    public int SCROLL_BAR_Y_6962_List_Shift() {
        return 0;
    }

    public void drawBottomLine() {
        backGroundResource.render(windowBottomPixelRect, windowSurface,
                windowBottomPixelRect.getUpperLeft(), 0);
        window.invalidate(windowBottomPixelRect);
    }

    // used for stopping the drawing of a list once the next row
    // starts at or past the bottom of the window
    public boolean isScreenAtCapacity(DrawInformation widgetInfo) {
        // Uses >=, so a row starting exactly at the client height counts as full; isOffScreen uses
        // > and does not treat that row as off screen.
        final Rect listTotalBounds = (Rect) widgetInfo.location;

        // not enough rows to draw
        if (listTotalBounds.getY() >= window.getClientRect().getHeight()) {
            return true;
        }

        return false;
    }

    /**
     * True only when the next row starts strictly below the client height.
     */
    public boolean isOffScreen(DrawInformation widgetInfo) {
        final Rect listTotalBounds = (Rect) widgetInfo.location;

        // not enough rows to draw
        if (listTotalBounds.getY() > window.getClientRect().getHeight()) {
            return true;
        }

        return false;
    }


    /**
     * Opens the window. With fading it starts at alpha 85 and openWindowComplete is left to
     * timerFired; without fading it goes straight to alpha 255 and completes here.
     */
    protected final void onOpenWindow(boolean selected) {
        // we want the window to fade in. We'll set the window to be visible
        // first, and then start a timer that will raise the visibility to 100%
        // any previous fade timer gets cancelled

        if (doFade()) {
            /*
            * Open Window Fade is done
            */
            fadeIn = true;
            fadeOut = false;

            // the fading will be done in steps of a third
            alphaValue = FADE_ALPHA_STEP_SIZE;
            // set the window to be visible, but don't render
            window.setZOrder(selected);
            window.show();

            // setAlpha will cause the window to get rendered
            window.setAlpha(alphaValue);
            // a previous fade timer may still be running; if so, cancel it
            synchronized (this) {
                // Cancelled under the lock so that at most one fade timer drives alphaValue; two
                // timers would each add a step and overshoot the sequence.
                if (fadeTimer != null) {
                    fadeTimer.cancel();
                    getQueueManager().removeProxy(timerProxy);
                }
            }

            // A fresh proxy and timer are made for every fade, and timerFired removes the proxy
            // when the fade ends.
            timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
            fadeTimer = new Timer(timerProxy, FADE_ALPHA_INTERVAL, "FireboxFullDisplay fadeTimer");
        } else {
            /*
            * With no fade, this is just normal open window behavior.
            */
            // completely hidden right now, set to full visibility and show
            // setting alpha to 255 will render the window
            window.setAlpha(MAX_ALPHA_VALUE);
            window.setZOrder(selected);
            window.show();
            theComponent.openWindowComplete();
        }
    }

    // we want the window to fade out. We'll renderAlpha the window right now and then
    // start a timer that will lower the visibility to 0% step by step

    // any previous fade timer gets cancelled
    // returns true while fading, false when the window was hidden at once
    protected final boolean closeWindow(Condition cond) {
        // Stored before branching, but only set by timerFired at the end of a fade. When this
        // returns false the window is already hidden and the condition is not set here.
        condition = cond;
        if (doFade()) {
            /*
            * Close Window Fade is done
            */
            fadeOut = true;
            fadeIn = false;

            // the fading will be done in steps of a third
            // just set the current alpha to one step down from full visibility
            alphaValue = MAX_ALPHA_VALUE - FADE_ALPHA_STEP_SIZE;

            // setAlpha will cause the window to get rendered
            window.setAlpha(alphaValue);

            // a previous fade timer may still be running; if so, cancel it
            synchronized (this) {
                if (fadeTimer != null) {
                    fadeTimer.cancel();
                    getQueueManager().removeProxy(timerProxy);
                }
            }

            timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
            fadeTimer = new Timer(timerProxy, FADE_ALPHA_INTERVAL, "FireboxFullDisplay fadeTimer");
        } else {
            /*
             * No window fade, just close without delay.
             */
            window.hide();
            // we want to return false;
            return false;
        }

        // we must return true;
        return true;
    }

    /**
     * Timer callback for both fades. Fade in steps 85 to 170 to 255 and finishes on the second
     * tick; fade out steps 170 to 85 to 0 and finishes on the second tick. The proxy is removed
     * and fadeTimer cleared only at the end of a fade.
     */
    public final void timerFired(Timer timer) {
        // if we're fading in, we need to increment the alpha vlaue and set the window's alpha
        if (fadeIn) {
            // On reaching full alpha the timer is cancelled and openWindowComplete is reported, so
            // the open is not complete until the window is fully opaque.
            alphaValue += FADE_ALPHA_STEP_SIZE;
            // time to complete
            if (alphaValue >= MAX_ALPHA_VALUE) {
                timer.cancel();
                window.setAlpha(MAX_ALPHA_VALUE);
                alphaValue = MAX_ALPHA_VALUE;
                getQueueManager().removeProxy(timerProxy);
                timerProxy = null;
                fadeTimer = null;
                fadeIn = false;
                // all done
                theComponent.openWindowComplete();
            } else {
                window.setAlpha(alphaValue);
            }
        }
        // if we're fading out, we need to decrement the alpha value and set the window's alpha
        else if (fadeOut) {
            // On reaching zero the window is hidden and the condition passed to closeWindow is
            // set. That is how a caller waiting on the close learns it is finished.
            alphaValue -= FADE_ALPHA_STEP_SIZE;
            if (alphaValue <= 0) {
                timer.cancel();
                // set the alpha to 0 to make invisible
                window.setAlpha(0);
                // hide it!!
                window.hide();
                alphaValue = 0;
                getQueueManager().removeProxy(timerProxy);
                timerProxy = null;
                fadeTimer = null;
                fadeOut = false;
                condition.set();
            } else {
                window.setAlpha(alphaValue);
            }
        }
        // we're done fading. make sure the alpha value is correct
        // won't need to restart a timer either. that action only needs to occur when
        // starting the fadeIn or fadeOut process
        else {
            // Reached only when neither fade is running. The alpha is forced to match isOpen: 255
            // and shown when open, 0 and hidden when closed.
            if (isOpen) {
                alphaValue = MAX_ALPHA_VALUE;
            } else {
                alphaValue = 0;
            }
            window.setAlpha(alphaValue);

            if (isOpen) {
                window.show();
            } else {
                window.hide();
            }
        }
    }

    /**
     * all done with the timer, we don't care here.
     *
     * @param timer
     */
    public final void timerCanceled(Timer timer) {
        // nothing to do
    }

    protected void hideWidgets() {
        if (!isInitialized())
            return;
        // this will do as default. can be overriden to do more
        if (scrollBar != null)
            scrollBar.hide(false);

        titleWidget.hide(false);
        iconWidget.hide(false);
        promptWidget.hide(false);
        promptWithAniIconWidget.hide(false);
        loaderIconWidget.hide(false);
        promptIconWidget.hide(false);
        // Unlike closeDisplay, this also hides the state icon.
        stateIconWidget.hide(false);

        // hide the touch widget when touch is supported
        if (supportsTouch()) {
            touchWidget.hide(false);
        }
    }

    protected void showWidgets() {
        if (!isInitialized())
            return;
        // this will do as default. can be overriden to do more
        drawTitle();
        // Draws without notify, since the whole set of widgets is being redrawn at once.
        drawIcon(false);
        drawStateIcon(false);
        // show the touch widget when touch is supported
        if (supportsTouch()) {
            touchWidget.show();
        }
        if (scrollBar != null)
            scrollBar.show();
    }

    /**
     * Set the state and update the state icon (if applicable)
     *
     * @param state The new state of this feature and display
     */
    public final void setState(int state) {
        // The state is stored even when no state icon widget exists yet, for example before
        // initialize.
        this.state.set(state);

        if (stateIconWidget != null) {
            if (showStateIcon()) {
                // look up the icon for the new state
                Object graphicIcon = getIcon(state);
                // A state with no icon falls back to the blank icon, so the casts below never see
                // null.
                if (graphicIcon == null) {
                    graphicIcon = Skin.RESOURCE_BLANK_ICON;
                }
                // Exact class comparison: a subclass of AnimatedGraphic or AnimatedGraphicWidget
                // counts as non-animated here.
                boolean agResource = graphicIcon.getClass() == (animatedGraphicClass == null ? (animatedGraphicClass = classForName("cip.g3.r2d.AnimatedGraphic")) : animatedGraphicClass);
                boolean agResourceWidget =
                        stateIconWidget.getClass() == (animatedGraphicWidgetClass == null ? (animatedGraphicWidgetClass = classForName("cip.g3.r2d.AnimatedGraphicWidget")) : animatedGraphicWidgetClass);

                // we want to create a new state icon if the icon kind and the widget kind don't match up
                if (agResource != agResourceWidget) {
                    stateIconWidget.dispose();
                    stateIconWidget = null;
                }

                if (agResource) {
                    if (stateIconWidget == null) {
                        stateIconWidget =
                                new AnimatedGraphicWidget(this, window, verifyRect(getRectModeStateIcon()).getUpperLeft(),
                                (AnimatedGraphic) graphicIcon, fullDisplayResource, 0);
                    } else {
                        ((AnimatedGraphicWidget) stateIconWidget).setAG((AnimatedGraphic) graphicIcon);
                    }
                } else {
                    if (stateIconWidget == null) {
                        stateIconWidget =
                                new GraphicWidget(this, window, verifyRect(getRectModeStateIcon()),
                                fullDisplayResource, (BackgroundIF) graphicIcon, Point.ORIGIN);
                    } else {
                        ((GraphicWidget) stateIconWidget).setGraphic((BackgroundIF) graphicIcon);
                    }
                }
            } else {
                // When the state icon is not wanted, an empty hidden GraphicWidget is kept in its
                // place, so later calls can still dispose, hide or set its background without a
                // null check.
                stateIconWidget.dispose();
                stateIconWidget =
                        new GraphicWidget(this, window, verifyRect(getRectModeStateIcon()), fullDisplayResource,
                        null, Point.ORIGIN);
                stateIconWidget.hide(false);
            }
        }
    }

    /**
     * Subclasses return true to fade on open and close; with false, open and close happen at once.
     */
    protected boolean doFade() {
        // default is false.
        return (false);
    }

    protected abstract void drawContent();

    /**
     * Repaints the whole surface and invalidates the whole window.
     */
    protected void drawBackground() {
        backGroundResource.render(windowSurface, Point.ORIGIN);
        window.invalidate();
    }

    /**
     * The background behind the title: the full display's while a title shows, else the plain one.
     */
    protected BackgroundIF titleBackground() {
        return showTitle() ? fullDisplayResource : backGroundResource;
    }

    /**
     * Sets the background of the title, icon, loader icon and state icon widgets.
     *
     * @param backgroundResource new background resource
     */
    protected void setTitleIconBackground(BackgroundIF backgroundResource) {
        if (titleWidget != null) {
            titleWidget.setBackground(backgroundResource);
        }

        if (iconWidget != null) {
            iconWidget.setBackground(backgroundResource);
        }

        if (loaderIconWidget != null) {
            loaderIconWidget.setBackground(backgroundResource);
        }

        if (stateIconWidget != null) {
            stateIconWidget.setBackground(backgroundResource);
        }
    }


    // touch events are delegated to the list widget
    public void down(Point eventPoint) {
        // we only do this if touch is supported
        if (supportsTouch()) {
            theWidget.processTouchDown(eventPoint);
        }
    }

    public void up(Point eventPoint) {
        // we only do this if touch is supported
        if (supportsTouch()) {
            theWidget.processTouchUp(eventPoint);
        }
    }

    public void moved(Point eventPoint) {
        // we only do this if touch is supported
        if (supportsTouch()) {
            theWidget.processTouchMove(eventPoint);
        }
    }

    /**
     * Passes a touch release on to the list widget.
     */
    public void released() {
        // we only do this if touch is supported
        if (supportsTouch()) {
            theWidget.processTouchReleased();
        }
    }

    /**
     * An application specific method.
     * Derived classes override this method to return true to support touch.
     */
    public boolean supportsTouch() {
        return false;
    }

    protected final Object getIcon(int state) {
        return iconManager.getIcon(state);
    }

    /**
     * columnize an existing DrawInformation.  Create a new DrawInformation
     * object with the same location for each column.
     *
     * @param widgetInfo        the original DrawInformation
     * @param numberOfColumns   the number of columns this information should
     *                          be split into
     * @see R2d#splitDrawInfo
     */
    public final DrawInformation[] columnize(
            DrawInformation widgetInfo, int numberOfColumns) {
        return R2d.splitDrawInfo(widgetInfo, numberOfColumns);
    }

    /**
     * Returns null when no component is attached; the fade code calls this without a null check.
     */
    public MessageQueueManager getQueueManager() {
        if (theComponent != null)
            return (theComponent.getQueueManager());
        else
            return (null);
    }


    /**
     * This is the default location where a list starts.
     */
    protected Rect getStartingLocation() {
        Rect rect;
        // The list keeps 22 pixels free for the scroll bar, on the left when mirrored. Example:
        // client width 400, title height 26 gives x 0, y 28, width 378, height of client height
        // minus 27.
        if (!showTitle() && !showIcon()) {
            rect = new Rect(reverseUI ? 22 : 0, 0,
                    (window.getClientRect().getWidth() - 22),
                    window.getClientRect().getHeight() - 1);
        } else {
            rect = new Rect(reverseUI ? 22 : 0, Skin.RECT_MODE_TITLE.getHeight() + 2,
                    (window.getClientRect().getWidth() - 22),
                    window.getClientRect().getHeight() - Skin.RECT_MODE_TITLE.getHeight() - 1);
        }
        return (rect);
    }

    /**
     * Subclasses may override this to move the State
     * Icon without having to drag along the Title and Icon
     */
    protected Rect getRectModeStateIcon() {
        return (Skin.RECT_MODE_STATE_ICON);
    }

    /**
     * Returns null before initialize.
     */
    public WidgetWindow GetWindow() {
        return window;
    }

    // cached class lookups

    private static Class iconManagerClass;
    private static Class animatedGraphicClass;
    private static Class animatedGraphicWidgetClass;

    /**
     * Turns a missing class into NoClassDefFoundError, keeping the lookup failure as the cause.
     * Results are cached in the static fields above.
     */
    static Class classForName(String s) {
        Class result = null;

        try {
            result = Class.forName(s);
        } catch (ClassNotFoundException classNotFoundException) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundException);
        }

        return (result);
    }


} // FireboxFullDisplay
