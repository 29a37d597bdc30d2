/*
 * Implements a menu item that shows a label followed by an editable text value, masked with one
 * asterisk per committed character when it is a password field. Characters arrive from the
 * InputManager, which this item listens to only between gaining and losing focus, and keypad keys
 * are passed on to the text widget. Each edit rebuilds inputValue around the cursor kept in
 * posRef, marks the item as current, redraws and tells the application GUI listeners.
 * itemInitialize must run before onDraw or setMode, because it creates the widgets they use, and
 * it turns pattern matching off until the item is hidden or disposed. Length limits and rejected
 * keys are reported through timed notifications, shown one at a time.
 */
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
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.util.StringEnum;

public class PwdInputItemDisplay  extends MenuItemDisplay 
	implements ICharKeyListener, InputDisplayIF, KateWidget2DisplayIF, ScrollableDisplayIF
{

	private KateWidget itemWidget;
	private TextWidget itemLabelWidget;
	private CursorWidget cursor;
	private String displayName="";
	private String queryString;
	private String defaultValue;
	/**
	 * Committed text, without the pending character; edits splice into it at
	 * posRef.cursorPosition.
	 */
	private String inputValue="";
	/**
	 * '\0' means no character is pending; any other value is shown and returned at the cursor but
	 * is not yet part of inputValue.
	 */
	private char currentCharacter='\0';
	private StringEnum inputMode;
	private boolean isPassword;
	private String text = ""; //$NON-NLS-1$
	
	// Screen Support Variables
	private GraphicWidget itemIcon = null;
	protected boolean hasIcon = false;
	private BackgroundIF icon;
	private Rect iconRect = new Rect (Skin.RECT_MENU_ITEM_ICON);
	/**
	 * Set by drawBubble to the area last drawn, and used by contains() for hit testing; it stays
	 * empty until the first draw.
	 */
	private Rect hitLocation = new Rect(Point.ORIGIN, Size.ZERO_ZERO);
	private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
	private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
	
	private final INotifier notifier;
	private Notification notification;
	
	private PatternIF patternManager;
	/**
	 * True only while this instance is the one that turned pattern matching off, so
	 * restorePatternMatch never re-enables matching that was already off.
	 */
	private boolean isPMDisabledByThis = false;
	
	private GraphicWidget leftIcon = null;
	private GraphicWidget rightIcon = null;
	private GraphicWidget dialIcon = null;
	private boolean useAlpha = false;
	private TextPositionRef posRef;
	protected InputModeProperty inputModeProperty;
	/**
	 * Set by setCurrentCharacter and consumed by the next onDraw, which passes it to the cursor
	 * once and then clears it.
	 */
	private boolean isCursorBelowChar = false;
	private int maxCharacters;
	/**
	 * Lazily filled caches for the Class objects looked up through classForName, shared by all
	 * instances.
	 */
	static Class notifierClass;
	static Class stringClass;
	static Class patternIFClass;
	static Class inputManagerClass;
		
	public PwdInputItemDisplay(String label, String displayName, ItemDrawFactoryIF itemDrawFactoryIF, 
			Feature feature, String queryString, StringEnum inputMode, String defaultValue, boolean isPassword, int maxCharacters) 
	{
		super(label, itemDrawFactoryIF, feature);
		// Cast to InputModeProperty; the lookup key names the call UI dial input mode property.
		inputModeProperty = (InputModeProperty)SystemManager.getPropertyManager()
			.getProperty("device.system.modules.callui.dialinputmode"); //$NON-NLS-1$
		this.queryString = queryString;
		this.defaultValue = defaultValue;
		// useAlpha() returns false in this class, so the default value becomes the committed text
		// unless a subclass overrides useAlpha; in that case setMode replays the last default
		// character instead.
		if (!useAlpha()) inputValue = defaultValue;
		this.maxCharacters = maxCharacters;
		this.inputMode = inputMode;
		this.isPassword = isPassword;
		setLabel(label);
		this.displayName = displayName;
		// Each conditional loads the INotifier class once and reuses it from the static cache
		// afterwards.
		notifier = (INotifier)SystemManager.getService(notifierClass==null ? (notifierClass = classForName("cip.app.INotifier")) : notifierClass).getInterface(notifierClass==null ? (notifierClass = classForName("cip.app.INotifier")) : notifierClass); //$NON-NLS-1$
		posRef = new TextPositionRef(this);
		// posRef must already exist here, because setInitialText moves its indexes over the
		// default value.
		setInitialText();
	}
	
	/**
	 * Turns pattern matching off only if it is on, and records that it did so; itemInitialize and
	 * itemShow both call this, and the flag keeps a later restore to a single re-enable.
	 */
	private void setPatternMatch()
	{
		if(patternManager.isEnabled())
		{
			patternManager.patternMatch(false);
			isPMDisabledByThis = true;
		}
	}
	
	private void restorePatternMatch()
	{
		if(isPMDisabledByThis)
		{
			patternManager.patternMatch(true);
			isPMDisabledByThis = false;
		}
	}
	
	/**
	 * Builds the display form of the value by masking each committed character of a password with
	 * '*' and appending the pending character unmasked; for example "abc" with pending 'd' gives
	 * "***d", or "abcd" when it is not a password.
	 */
	private String getInputValue()
	{
		if(isPassword())
		{
			String str = new String();
			for(int i=0; i<inputValue.length(); i++)
				str += "*"; //$NON-NLS-1$
			return str + (currentCharacter!='\0' ? currentCharacter+"" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
			return inputValue + (currentCharacter!='\0' ? currentCharacter+"" : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Lays out the label on the left and the value widget right after it, draws the bubble
	 * background, and shows the animated cursor only while the item has focus; the widgets and,
	 * with an icon, itemIcon must already exist from itemInitialize.
	 */
	public void onDraw() 
	{

		DrawInformation drawInfo = getDrawInformation();
		Rect loc = (Rect)drawInfo.location;
		WidgetWindow window = (WidgetWindow)drawInfo.window;
		
		// get the bubbles
		bubble = new Resource("/images/ModeBubble.png", 8192); //$NON-NLS-1$
		itemBubble = new Resource("/images/ModeBubble.png", 8192); //$NON-NLS-1$
		selectedBubble = new Resource("/images/ModeBubble.png", 8192); //$NON-NLS-1$
		
		Rect titleRect;
		if (hasIcon) 
		{
			icon = (BackgroundIF) getIcon(getState());
			itemIcon.setParent(window);
			titleRect = new Rect(Skin.RECT_MENU_ITEM_NAME);
		} 
		else 
		{
			// With no icon, alpha mode uses a single-line name rectangle, while the default mode
			// uses the mode text rectangle narrowed by 40 pixels.
			if(useAlpha)
				titleRect = new Rect(Skin.RECT_MENU_ITEM_NAME_NO_WRAP);
			else 
			{
				titleRect = new Rect(Skin.RECT_MODE_TEXT);
				titleRect.setWidth(titleRect.getWidth() - 40);
			}
		}

		// The cursor is created lazily on the first draw and stays hidden until focus is confirmed
		// below.
		if(cursor == null)
		{
			cursor = new CursorWidget(this, Skin.WINDOW_MODE, itemWidget, null,
					new Resource("/images/ModeBubbleSelectedArrow.png", 8192)); //$NON-NLS-1$
			cursor.hide(false);
		}
		itemWidget.setParent(window);
		cursor.setParent(window);
		itemLabelWidget.setParent(window);

		if (reverseUI)
			itemLabelWidget.setText(" :" + displayName); //$NON-NLS-1$
		else
			itemLabelWidget.setText(displayName + ": "); //$NON-NLS-1$

		// posRef builds the visible text from the focus state, the password flag and the pending
		// character.
		itemWidget.setText(posRef.getSelectedText(haveFocus(), isPassword(), currentCharacter));
		
		if (haveFocus()) 
		{
			bubble = selectedBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
		} 
		else 
		{
			bubble = itemBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
			// Without focus the cursor is stopped and hidden, so it does not stay visible on an
			// item that lost focus.
			cursor.setAnimationEnabled(false);
			cursor.hide(false);
		}

		
		
		// drawBubble moves the top of the rectangle it receives, so a copy is passed to keep
		// drawInfo.location unchanged.
		Rect bubbleRect = new Rect (loc);
		
		bubbleRect = drawBubble(bubbleRect, bubble, window);
		itemWidget.setKeep(bubbleRect);
		
		Point pt = new Point(0, loc.getY());
		Size textSize = itemWidget.getExtent();
		
		// Outside alpha mode the title rectangle grows to the measured text height so text on
		// several lines is not clipped; it never shrinks.
		if(!useAlpha)
		{
			if(textSize.getY() > titleRect.getHeight())
				titleRect.setHeight(textSize.getY());
			else
				titleRect.setHeight(titleRect.getHeight());
		}

		itemLabelWidget.setRect(verifyRect(titleRect));
		itemLabelWidget.setRelativeLocation(pt);
		
		// Offset is the pixel width of the label text; the value widget starts that far right and
		// is narrowed by the same amount, so for a 60-pixel label in a 200-pixel rectangle the
		// value gets 140 pixels.
		int offset = 0;

		if (!itemLabelWidget.getText().equals("")) { //$NON-NLS-1$
			offset = itemLabelWidget.getFont().getExtent(itemLabelWidget.getText()).getX();
		}

		Rect wRect = new Rect(titleRect.getX() + offset, titleRect.getY(), titleRect.getWidth() - offset, titleRect.getHeight());

		itemWidget.setRect(verifyRect(wRect));
		itemWidget.setRelativeLocation(pt);

		itemLabelWidget.setTextColor(feature.getEnabled() ? forgroundColor
				: disabledColor);
		itemLabelWidget.show();
		itemLabelWidget.render(false);

		itemWidget.setTextColor(feature.getEnabled() ? forgroundColor
				: disabledColor);
		itemWidget.show();
		itemWidget.render(false);
		
		// setPoint receives the one-shot flag from setCurrentCharacter, and it is cleared at once
		// so later draws go back to the normal cursor placement.
		if(haveFocus())
		{
			cursor.setPoint(isCursorBelowChar);
			isCursorBelowChar = false;
			cursor.setAnimationEnabled(true);			
			cursor.show();
			cursor.render(false);
		}
		
		window.invalidate(bubbleRect);
	}
	/**
	 * Draws the bubble image across the item and returns the area it covered, which the caller
	 * keeps and invalidates. The width comes from the image and the height is the taller of the
	 * value text and RECT_MENU_ITEM_NAME_NO_ICON; for a text height of 40 against a minimum of 30,
	 * 40 pixels are drawn. It also moves loc down by that height and updates hitLocation. The
	 * first render copies the top of the image; the second copies a zero-height slice from the
	 * image bottom, only when the item ends above the window's client height.
	 */
	private Rect drawBubble(Rect loc, BackgroundIF bubbleBackground,
			WidgetWindow window) {

		int height = loc.getHeight();
		int width = bubbleBackground.getSize().getX();
		int x = 0;
		int y = loc.getTop();

		// draws bubble without height constraints
		Size titleSize = itemWidget.getExtent();
		titleSize = new Size(titleSize.getX(), titleSize.getY());
		loc.setY(loc.getY() + 
				(titleSize.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() ? 
				titleSize.getY() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight()));
				
		height = loc.getTop() - y;

		Rect renderRect = new Rect(x, y, width, height);
		hitLocation = new Rect(x, y, width, height);
		Rect dirty = new Rect(x, y, width, height);
		Rect srcRect = new Rect(Point.ORIGIN, renderRect.getSize());

		// draw top slice
		bubbleBackground.render(srcRect, 
				window.getSurface(), renderRect.getUpperLeft(), Point.ORIGIN,
				reverseUI ? 2 : 0, 0);

		renderRect.setY(renderRect.getY()
				+ srcRect.getHeight());
		srcRect.setHeight(0);
		srcRect.setY(bubbleBackground.getSize().getY());

		// draw bottom slice
		if (height + y < window.getClientRect().getHeight())
			bubbleBackground.render(srcRect, 
					window.getSurface(), renderRect.getUpperLeft(),
					Point.ORIGIN, reverseUI ? 2 : 0, 0);
		return dirty;
	}
	
	/**
	 * Returns the draw information for this item, advancing the location
	 * by the height of the item.
	 * @return DrawInformation
	 */
	public DrawInformation getDrawCompleteInformation(
			DrawInformation drawInfo) {
		
		Rect loc = (Rect) drawInfo.location; 
		Size textSize = null ;
		
		if (itemWidget != null) 
		{
			textSize = itemWidget.getExtent();
			textSize = new Size (textSize.getX(), textSize.getY());
		} 
		else 
		{
			// Before the widgets exist the height is measured from the combined label and value
			// text, wrapped to the name rectangle width, with the order flipped for reverseUI.
			if (reverseUI)
				text = getInputValue() + " :" + getLabel(); //$NON-NLS-1$
			else
				text = getLabel() + ": " + getInputValue(); //$NON-NLS-1$

			textSize = Skin.FONT_MENUITEM.getExtent(text, (hasIcon ? Skin.RECT_MENU_ITEM_NAME.getWidth()
							: Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth()));
		}

		// Items shorter than the name rectangle take the RECT_MENU_ITEM_NAME height, so every item
		// is at least one row tall.
		if(textSize.getY() < Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight())
		{
			textSize = hasIcon ? new Size(Skin.RECT_MENU_ITEM_NAME.getWidth(), Skin.RECT_MENU_ITEM_NAME.getHeight())
			: new Size(Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), Skin.RECT_MENU_ITEM_NAME.getHeight());
		}

		// Mutates the location of the caller's DrawInformation and returns that same object, so
		// the next item is drawn below this one.
		loc.setY(loc.getY() + textSize.getY());
		
		return drawInfo;
	}
	
	protected void onFeatureChanged(Feature feature) 
	{
		// Only data whose class is exactly String replaces the committed text; other data is
		// ignored, and the cursor indexes are not reset.
		if(feature.getData().getClass() == (stringClass==null ? (stringClass = classForName("java.lang.String")) : stringClass)) //$NON-NLS-1$
		{
			inputValue = (String)feature.getData();
		}
	}

	protected void itemInitialize() 
	{
		// Fetches the pattern manager before disabling pattern matching, so setPatternMatch,
		// restorePatternMatch and itemShow depend on this having run first.
		patternManager = (PatternIF)SystemManager.getService( patternIFClass==null ? (patternIFClass = classForName("cip.app.PatternIF")) : patternIFClass).getInterface(patternIFClass ==null ? (patternIFClass = classForName("cip.app.PatternIF")) : patternIFClass);
		setPatternMatch();
		
		// Widgets are created once and kept hidden; later initializations reuse them until
		// itemDispose clears them.
		if(itemWidget==null)
		{
			itemWidget = new KateWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_NAME_NO_ICON), "", //$NON-NLS-1$
				(reverseUI ? 0 : 1),
				2, feature.getEnabled() ? forgroundColor : disabledColor,
				Skin.FONT_MENUITEM, display);

			itemWidget.hide(false);
		}

		if (itemLabelWidget==null){
			itemLabelWidget = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_NAME_NO_ICON), "", //$NON-NLS-1$
					(reverseUI ? 0 : 1),
					2, feature.getEnabled() ? forgroundColor : disabledColor, Skin.FONT_MENUITEM);

			itemLabelWidget.hide(false);
		}

		// A non-zero state switches the layout to the icon variant, and the icon widget is created
		// with it so onDraw can parent it.
		if (getState() != 0) 
		{
			hasIcon = true;
			
			if (itemIcon==null)
			{
				itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null,
						Skin.RESOURCE_ICON_CB_CHECKED, Point.ORIGIN);

				itemIcon.hide(false);
			}
		}
		
		// Runs last because it configures itemWidget, which is only certain to exist after the
		// creation above.
		setMode();
	}
	
	/**
	 * Undoes itemInitialize and itemGainFocus: re-enables pattern matching if this item disabled
	 * it, stops listening for characters, disposes every widget, and cancels any active
	 * notification.
	 */
	protected void itemDispose() 
	{
		restorePatternMatch();
		((InputManager)SystemManager.getService(inputManagerClass==null ? (inputManagerClass=classForName("cip.g3.userio.InputManager")) : inputManagerClass).getInterface(inputManagerClass==null ? (inputManagerClass=classForName("cip.g3.userio.InputManager")) : inputManagerClass)).removeListener(this);
		
		if (itemWidget != null)
		{
			itemWidget.dispose();
			itemWidget = null;
		}
		if (itemLabelWidget != null)
		{
			itemLabelWidget.dispose();
			itemLabelWidget = null;
		}
		if (itemIcon != null)
		{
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
		if (notification != null) notifier.cancelNotification(notification);
		if (cursor != null) 
		{
			cursor.dispose();
			cursor = null;
		}
	}
	
	public void itemGainFocus()
	{
		((InputManager)SystemManager.getService(inputManagerClass==null ? (inputManagerClass=classForName("cip.g3.userio.InputManager")) : inputManagerClass).getInterface(inputManagerClass==null ? (inputManagerClass=classForName("cip.g3.userio.InputManager")) : inputManagerClass)).addListener(this);
	}
	
	public void itemLoseFocus()
	{
		// Cancels the widget's pending input before character events stop arriving.
		itemWidget.cancel();
		((InputManager)SystemManager.getService(inputManagerClass==null ? (inputManagerClass=classForName("cip.g3.userio.InputManager")) : inputManagerClass).getInterface(inputManagerClass==null ? (inputManagerClass=classForName("cip.g3.userio.InputManager")) : inputManagerClass)).removeListener(this);
	}

	public void invoke()
	{	
	}
	
	protected void itemHide() 
	{
		// Pattern matching is re-enabled on hide and disabled again in itemShow, so it stays off
		// only while the item is visible.
		restorePatternMatch();
		if (itemWidget != null)
			itemWidget.hide(false);
		if (itemLabelWidget != null)
			itemLabelWidget.hide(false);
		if (itemIcon != null)
			itemIcon.hide(false);
		if (dialIcon != null)
			dialIcon.hide(false);
		if (leftIcon != null)
			leftIcon.hide(false);
		if (rightIcon != null)
			rightIcon.hide(false);
		if (cursor != null) 
		{
			cursor.hide(false);
		}
	}
	
	protected void itemShow() 
	{
		setPatternMatch();
		if (itemWidget != null)
			itemWidget.show();
		if (itemLabelWidget != null)
			itemLabelWidget.show();
		if (itemIcon != null)
			itemIcon.show();
		if (dialIcon != null)
			dialIcon.show();
		if (leftIcon != null)
			leftIcon.show();
		if (rightIcon != null)
			rightIcon.show();
		if (cursor != null) 
		{
			cursor.show();
		}
	}
	
	/**
	 * Inserts the character at the cursor unless the length limit is reached, then moves posRef
	 * with step 0, marks this item as current, redraws and notifies listeners; for example "ac"
	 * with the cursor at 1 and 'b' gives "abc".
	 */
	private void setCharacter(char character)
	{
		if(!hasMaxChars())
		{
			String beforeCursor = "";
			if (posRef.cursorPosition  > 0) beforeCursor = inputValue.substring(0, posRef.cursorPosition );
			String afterCursor = "";
			// With an empty value, afterCursor stays "" and the character becomes the whole value.
			if (inputValue.length() > 0) 
				afterCursor = inputValue.substring(posRef.cursorPosition , inputValue.length());
			inputValue = beforeCursor + character + afterCursor;
			posRef.moveIndexPosition(0);
			theComponent.set(this);
			draw();
			notifyDataChange();
		}
	}
	
	/**
	 * In numeric mode typed characters are rejected with a phrase 398 notification instead of
	 * being inserted.
	 */
	public void processCharacter(char character)
	{
		if(getInputMode() != KateProperty.KATE_NUMERIC)
			setCharacter(character);
		else
			startNotification(PhraseTags.getPhraseText(398));
	}
	
	public void addCharacter(char character)
	{
		setCharacter(character);
	}
	
	/**
	 * Shows a pending character without committing it; addCurrentCharacter commits it later.
	 */
	public void setCurrentCharacter(char character)
	{
		this.currentCharacter = character;
		theComponent.set(this);
		isCursorBelowChar = true;
		draw();
		notifyDataChange();
	}
	
	/**
	 * Returns the value as the user sees it, with any pending character spliced in at the cursor;
	 * "ab" with the cursor at 1 and pending 'x' gives "axb".
	 */
	public String getValue()
	{
		if(currentCharacter != '\0')
		{
			return inputValue.substring(0, posRef.cursorPosition ) + currentCharacter +
						inputValue.substring(posRef.cursorPosition , inputValue.length());
		}
		else 
			return inputValue;
	}
		
	public void clearValue()
	{
		inputValue = ""; //$NON-NLS-1$
		posRef.resetIndexes();
	}	
	
	public void deleteCharacter()
	{
		backspace();
	}
	
	/**
	 * The pending character is cleared before it is added, so the redraw inside setCharacter does
	 * not show it twice.
	 */
	public void addCurrentCharacter()
	{
		char chr = currentCharacter;
		currentCharacter = '\0';
		addCharacter(chr);
	}
	
	/**
	 * Also starts a phrase 684 notification whenever it returns true, so each blocked key or
	 * character shows it again; with maxCharacters 8 and eight committed characters, it returns
	 * true.
	 */
	public boolean hasMaxChars()
	{
		if(inputValue.length() < maxCharacters)
			return false;
		else
		{
			startNotification(PhraseTags.getPhraseText(684));
			return true;
		}
	}
	
	/**
	 * Removes the character before the cursor: "abc" with the cursor at 2 becomes "ac". posRef is
	 * then moved with step 2.
	 */
	public void backspace() 
	{
		if ((inputValue != null) && (inputValue.length() > 0))
		{
			String beforeCursor = "";
			if (posRef.cursorPosition  > 0) beforeCursor = inputValue.substring(0, posRef.cursorPosition  - 1);
			String afterCursor = inputValue.substring(posRef.cursorPosition , inputValue.length());
			inputValue = beforeCursor + afterCursor;
			posRef.moveIndexPosition(2);
			theComponent.set(this);
			draw();
			notifyDataChange();
		}
	}

	/**
	 * Moves the cursor right with step 3, only when it is not already at the end of the committed
	 * text.
	 */
	public void forward()
	{
		if (posRef.cursorPosition  != inputValue.length())
		{
			posRef.moveIndexPosition(3);
			draw();
			notifyDataChange();
		}
	}

	/**
	 * Moves the cursor left with step 4, only when it is not at the start.
	 */
	public void backward()
	{
		if (posRef.cursorPosition  != 0)
		{	
			posRef.moveIndexPosition(4);
			draw();
			notifyDataChange();
		}
	}
	
	/**
	 * Left and right only move the cursor in alpha mode; otherwise they do nothing.
	 */
	public void left()
	{
		if(useAlpha())
			backward();
	}
	
	public void right()
	{
		if(useAlpha())
			forward();
	}

	public boolean isPassword()
	{
		return isPassword;
	}

	public StringEnum getInputMode()
	{
		return inputMode;
	}
	
	public String getQueryString()
	{
		return queryString;
	}
	
	/**
	 * Key events are passed to the text widget only while below the limit; in numeric mode star
	 * and pound are refused with the phrase 398 notification.
	 */
	public void processKeyUp(KeypadKey key)
	{
		if(!hasMaxChars())
		{
			if(getInputMode() != KateProperty.KATE_NUMERIC ||
					!(key.equals(KeypadKey.STAR) || key.equals(KeypadKey.POUND)))
				itemWidget.processKeyUp(key);
			else
				startNotification(PhraseTags.getPhraseText(398));
		}
	}
	
	public void processKeyDown(KeypadKey key)
	{
		if(!hasMaxChars())
		{
			if(getInputMode() != KateProperty.KATE_NUMERIC ||
					!(key.equals(KeypadKey.STAR) || key.equals(KeypadKey.POUND)))
				itemWidget.processKeyDown(key);
			else
				startNotification(PhraseTags.getPhraseText(398));
		}
	}
	
   	public boolean contains(Object hitPoint) 
	{
		return hitLocation.contains((Point) hitPoint);
	}

	/**
	 * Cancels any earlier notification first, so only one message from this item is active, then
	 * shows the new one for 3000 milliseconds.
	 */
	private void startNotification(String message)
	{
		if(notification != null){
			notifier.cancelNotification(notification);
		}

		notification = new Notification(message, 3);
		notifier.startNotification(notification, 3000L);
	}
	
	/**
	 * Tells every application GUI listener that the focused item's data changed, after an optional
	 * debug trace.
	 */
	private void notifyDataChange()
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.info(getClass().getName(), 
					"?", "Notifying focus item data change"); //$NON-NLS-1$ //$NON-NLS-2$
		Interface[] listeners = SystemManager.getApplicationManager().getAppGuiLstnrs();
		for(int i=0; i<listeners.length; i++)
		{
			((IApplicationGuiListener)listeners[i]).inFocusItemDataChanged();
		}
	}
	
	/**
	 * These icons exist only after initUrlIcons, so the three draw methods do nothing until
	 * setMode has run in alpha mode.
	 */
	protected void drawDialIcon() {
		if (dialIcon != null && showDialIcon()) {
			dialIcon.show();
			dialIcon.render();
		}
	}

	protected void drawLeftIcon() {
		if (leftIcon != null && posRef.showLeftIcon()) {
			leftIcon.show();
			leftIcon.render();
		}
	}

	protected void drawRightIcon() {
		if (rightIcon != null && posRef.showRightIcon()) {
			rightIcon.show();
			rightIcon.render();
		}
	}
	
	protected boolean showDialIcon(){
		return useAlpha;
	}
	
	protected void setMaxCharacters(int max){
		maxCharacters = max;
	}
	
	public int getMaxCharacters(){
		return maxCharacters;
	}
	
	private void initUrlIcons() {
		if (leftIcon == null) {
			leftIcon = new GraphicWidget(this, null,
					Skin.RECT_MENU_ITEM_LEFT_ARROW, null,
					Skin.RESOURCE_ICON_LEFT_ARROW, Point.ORIGIN);
			leftIcon.hide(false);
		}
		if (rightIcon == null) {
			rightIcon = new GraphicWidget(this, null,
					Skin.RECT_MENU_ITEM_RIGHT_ARROW, null,
					Skin.RESOURCE_ICON_RIGHT_ARROW, Point.ORIGIN);
			rightIcon.hide(false);
		}
		if (dialIcon == null) {
			dialIcon = new GraphicWidget(this, null,
					Skin.RECT_MENU_ITEM_ICON_AT, null,
					Skin.RESOURCE_ICON_AT, Point.ORIGIN);
			dialIcon.hide(false);
		}
	}
	
	/**
	 * Caches useAlpha() in the field used by drawing. Alpha mode sets the widget text flags,
	 * creates the arrow and dial icons, and replays the last character of the default value as a
	 * key press on the widget; other modes clear the flags.
	 */
	public void setMode(){
		useAlpha = useAlpha();
		if (useAlpha) {
			itemWidget.setTextFlags(25165824);
			initUrlIcons();
			int len = defaultValue.length();
			if (len > 0) itemWidget.processKeyDown(KeypadKey.getKey(defaultValue.charAt(len - 1)));
		} else {
			itemWidget.setTextFlags(0);
		}
	}
	
	/**
	 * Calls the same posRef step as an insertion once per committed character, so a four-character
	 * default value leaves posRef as if four characters had been typed.
	 */
	public void setInitialText(){
		if(inputValue.length()>0){
			for(int i=0; i<inputValue.length(); i++)
				posRef.moveIndexPosition(0);
		}
	}

	public TextWidget getWidget() {
		return itemWidget;
	}
	
	/**
	 * Returns false here; subclasses may override it to enable alpha mode.
	 */
	public boolean useAlpha(){
		return false;
	}
	
	/**
	 * Unlike getValue, leaves out any pending character.
	 */
	public String getCommittedValue(){
		return inputValue;
	}
	 /**
	  * Loads a class by name, turning a missing class into a NoClassDefFoundError with the
	  * original exception as its cause.
	  */
	 static Class classForName(String paramString) {
		    try
		    {
		      return Class.forName(paramString);
		    }
		    catch (ClassNotFoundException localClassNotFoundException) {
		      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(localClassNotFoundException); 
		    }
		 
		  }
	
}
