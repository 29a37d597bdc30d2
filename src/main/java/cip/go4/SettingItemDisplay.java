/*
 * Draws one settings-menu row as a bubble background that holds an optional item number, an
 * optional state icon and a "label: value" text pair, and pages through text too wide for the row.
 * onSetLocation creates the widgets and the timer, so it has to run before onDraw, which uses them
 * directly. onDraw lays the row out, then checkScrollCount and checkScrollText split the label and
 * value into pages kept in textList. While the row has focus in the settings application, each
 * timer firing calls scrollRender, which shows page currentShow through renderOriginText or a
 * renderExtendText method. itemHide and itemDispose cancel the timer, and itemDispose also
 * releases the proxy and the widgets.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.ArrayList;

public class SettingItemDisplay extends MenuItemDisplay implements ITimerListener
{
	/**
	 * Text of the feature's data when that data is a String, otherwise ""; only onFeatureChanged
	 * sets it. onDraw and renderOriginText call length() on it, so a feature change has to arrive
	 * before the first draw.
	 */
	protected String value;
	protected TextWidget itemRef;
	protected ScrollTextWidget itemName;
	protected ScrollTextWidget itemValue;
	protected TextWidget extendText;
	protected GraphicWidget itemIcon;
	protected BackgroundIF icon;
	protected BackgroundIF bubble;
	protected Rect iconRect   = new Rect( Skin.RECT_MENU_ITEM_ICON );
	/**
	 * Rectangle last painted by drawBubble, used by contains for hit testing; it stays zero-sized
	 * until the first draw.
	 */
	private Rect hitLocation = new Rect( 0,0,0,0 );
	protected PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
	protected PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
	protected Rect menuItemRect = Skin.RECT_MENU_ITEM_NAME;
	/**
	 * NULL_TIMER marks "no timer", and the code tests for it with equals rather than null.
	 * itemDispose resets the field to it, while itemHide only cancels the timer.
	 */
	protected Timer myTimer = Timer.NULL_TIMER;
	/**
	 * Queue proxy that delivers timer events to this object; it is created once and reused until
	 * itemDispose removes it.
	 */
	protected ITimerListener.Proxy timerEventProxy = null;
	protected static final int TWO_SECOND = 2500;
	/**
	 * Page counts from checkScrollCount: scrollCount is the number of pages beyond the original
	 * layout, scrollNameCount is how many of those the label alone fills, and scrollValueCount is
	 * the rest.
	 */
	protected int scrollCount = 0;
	protected int scrollNameCount = 0;
	protected int scrollValueCount = 0;
	protected boolean scrollName = false;
	protected boolean scrollValue = false;
	/**
	 * Pages built by checkScrollText and read by scrollRender; the list is cleared and rebuilt on
	 * each focused draw that needs scrolling.
	 */
	protected ArrayList textList = new ArrayList();
	/**
	 * Page that scrollRender shows on the next timer firing; 0 means the normal name and value
	 * layout.
	 */
	protected int currentShow = 0;
	/**
	 * Where the row's widgets are placed inside the window; its x is 0 in reverse UI.
	 */
	protected Point offset;
	protected WidgetWindow menuWindow;
	// cached java.lang.String class
	static Class stringClass;
	
	public SettingItemDisplay( String name, ItemDrawFactoryIF factory, Feature feature ) {
		super( name, factory, feature );
	}

	/**
	 * Paints the row from the current draw information. When the row has focus in the settings
	 * application and its text overflows, it also arms the timer so that scrollRender starts
	 * cycling pages. renderOriginText repeats most of these steps but leaves the pages and the
	 * timer alone.
	 */
	public void onDraw()
	{
		DrawInformation currentDrawInformation = getDrawInformation();
		Rect location = (Rect)currentDrawInformation.location;
		menuWindow = (WidgetWindow) currentDrawInformation.window;

		// A nonzero state selects an icon: the icon widget is created lazily and reparented to the
		// current window on every draw, while a zero state disposes it. hasIcon records which case
		// applies for the size calculations.
		if (getState() != 0x0) {
			hasIcon = true;
			icon = (BackgroundIF) getIcon(getState());
			if (itemIcon == null) {
				itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
				itemIcon.hide(false);
			}
			itemIcon.setParent(menuWindow);
		}else {
			hasIcon = false;
			if (itemIcon != null) {
				itemIcon.dispose();
				itemIcon = null;
			}
			icon = null;
		}

		itemName.setRect(verifyRect( menuItemRect ));
		if (showItemNumber()) {
			itemRef.setParent(menuWindow);
		}else {
			// Without item numbers, the images at these paths replace the inherited bubble fields
			// on every draw.
			itemBubble = new Resource("/images/ModeBubble.png", 8192);
			bubble = new Resource("/images/ModeBubble.png", 8192);
			selectedBubble = new Resource("/images/ModeBubbleSelected.png", 8192);
		}
		itemName.setParent(menuWindow);
		itemValue.setParent(menuWindow);

		// Focus picks the selected bubble and palette. Both branches rewrite these fields, so the
		// previous draw's focus state does not carry over.
		if (haveFocus()) {
			bubble = selectedBubble;
			forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_SELECTED_DISABLED;
		}else {
			bubble = itemBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
		}
		// draw the selection item background
		Rect invalRect = drawBubble( new Rect(location), bubble, menuWindow );
		// Draw the itemNumber, icon, name and value
		offset = new Point(reverseUI ? 0 : location.getX(), location.getY());
		if (showItemNumber()) {
			itemRef.setText(Integer.toString(itemNumber));
			itemRef.setRelativeLocation(offset);
			itemRef.hide(false);
		}
		String newValue = "";
		String _value = "";
		// Value fallback: a non-empty value is shown as is. For three particular labels an empty
		// value stays empty, and any other label shows phrase 862 instead.
		if (this.value.length() > 0)
		{
			_value = this.value;
		}else if (getLabel().equals(PhraseTags.getPhraseText(218)) ||
		              getLabel().equals(PhraseTags.getPhraseText(217)) ||
		              getLabel().equals(PhraseTags.getPhraseText(834))) {
			_value = "";
		}else {
			_value = PhraseTags.getPhraseText(862);
		}
		String bidiPrefix = "";
		String bidiPostfix = "";
		// In reverse UI the text is wrapped in the Unicode right-to-left embedding (U+202B) and
		// pop directional formatting (U+202C) marks, so it lays out right to left.
		if (reverseUI){
			bidiPrefix = "\u202B";
			bidiPostfix = "\u202C";
		}
		String _label = new StringBuffer().append(bidiPrefix).append(getLabel()).append(": ").append(bidiPostfix).toString();
		// For these five labels the value gets only the closing mark and is not put inside its own
		// right-to-left embedding.
		if (getLabel().equals(PhraseTags.getPhraseText(974)) ||
		    getLabel().equals(PhraseTags.getPhraseText(976)) ||
		    getLabel().equals(PhraseTags.getPhraseText(978)) ||
		    getLabel().equals(PhraseTags.getPhraseText(981))  ||
		    getLabel().equals(PhraseTags.getPhraseText(982))){
			_value = reverseUI ? new StringBuffer().append(_value).append(bidiPostfix).toString() : _value;
		}else{
			_value = reverseUI ? new StringBuffer().append(bidiPrefix).append(_value).append(bidiPostfix).toString() : _value;
		}
		newValue = _value;
		itemName.setText(_label);
		itemValue.setText( newValue );

		if (itemIcon != null) {
			itemIcon.setGraphic( icon );
			itemIcon.setRelativeLocation(offset);
			itemIcon.show();
			itemIcon.render( false );
		}
		if (showItemNumber()) {
			itemRef.setTextColor(PaletteEntry.WHITE);
			itemRef.show();
			itemRef.render(false);
		}
		//hide the extendText
		extendText.hide(false);
    
		// split the row between name and value
		boolean _name = false;
		// Worked example: with a row 200 wide and a label 80 wide, the name gets the first 80 and
		// the value the remaining 120. A label 250 wide takes all 200, leaves the value 0 wide,
		// and the value widget is hidden below.
		if (Skin.FONT_MENUITEM.getExtent(_label).getX() < menuItemRect.getWidth()){
			_name = true;
		}
		int leftWidth = _name ? Skin.FONT_MENUITEM.getExtent(_label).getX() : menuItemRect.getWidth();
		Rect _nameRect = new Rect(menuItemRect.getX(), menuItemRect.getY(), leftWidth, menuItemRect.getHeight());
		Rect _valueRect = new Rect( menuItemRect.getX()+_nameRect.getWidth(), menuItemRect.getY(), menuItemRect.getWidth()-_nameRect.getWidth(), menuItemRect.getHeight());
		itemName.setRect(verifyRect( _nameRect ));
		itemValue.setRect(verifyRect( _valueRect ));
		if (reverseUI) {
			itemName.setBackgroundRelativeRect(_nameRect);
			itemValue.setBackgroundRelativeRect(_valueRect);
		}else {
			itemName.setBackgroundRelativeRect(null);
			itemValue.setBackgroundRelativeRect(null);
		}
		itemName.setRelativeLocation(offset);
		itemValue.setRelativeLocation(offset);
		// Scrolling is switched on for this one render call only and switched off right after it.
		// Unfocused rows, and rows outside the settings application, render with scrolling off.
		if (haveFocus() && isSettingsMenuInFocus())
		{
			itemName.setScrollEnabled(true);
			itemName.setBackground(bubble);
			itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
			itemName.show();
			itemName.render(false);
			itemName.setScrollEnabled(false);
		}else{
			itemName.setScrollEnabled(false);
			itemName.setBackground(bubble);
			itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
			itemName.show();
			itemName.render(false);
		}
		if (_name){
			if (haveFocus() && isSettingsMenuInFocus()) {
				itemValue.setScrollEnabled(true);
				itemValue.setBackground(bubble);
				itemValue.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
				itemValue.show();
				itemValue.render(false);
				itemValue.setScrollEnabled(false);
			}else{
				itemValue.setScrollEnabled(false);
				itemValue.setBackground(bubble);
				itemValue.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
				itemValue.show();
				itemValue.render(false);
			}
		}else{
			itemValue.hide(false);
		}
		//check Focus and Timer
		checkScrollCount(_label, newValue);
		// Pages and the timer are set up only with focus in settings and at least one extra page.
		// currentShow starts at 1 because the original layout is already on screen.
		if (haveFocus() && isSettingsMenuInFocus() && scrollCount > 0)
		{
			currentShow = 1;
			checkScrollText(_label, newValue);
			// An existing timer is simply re-armed. Otherwise the proxy is created if it is
			// missing and a new timer is built around it.
			if ( ! myTimer.equals( Timer.NULL_TIMER ) ) {
				myTimer.setInterval( TWO_SECOND );
			}
			else {
				if (timerEventProxy==null)
				{
					timerEventProxy = (ITimerListener.Proxy)getQueueManager().createProxy(new ITimerListener.Dispatcher( this ), ITimerListener.FAMILY);
				}
				myTimer = new Timer( timerEventProxy, "SettingItemDisplay.myTimer" );
				myTimer.disableCancelCallBack();
				myTimer.setInterval( TWO_SECOND );
			}
		}
		// Only the rectangle returned by drawBubble is invalidated, so the window repaints the
		// bubble area of this row.
		menuWindow.invalidate( invalRect );
	}
  
	/**
	 * Paints the bubble image at the row's top and returns the painted area, which also becomes
	 * hitLocation. The passed rect is moved down by the row height, which is why callers hand in a
	 * copy of the draw location. The width comes from the bubble image, and x is 22 in reverse UI
	 * and 0 otherwise.
	 */
	protected Rect drawBubble(Rect rect , BackgroundIF bubble, WidgetWindow drawWindow)
	{
		Rect r        = rect;
		int  height    = r.getHeight();

		int  width    = bubble.getSize().getX();
		int  x         = reverseUI ? 22 : 0;
		int  y         = r.getTop();
		Size itemSize = menuItemRect.getSize();
		Size drawSize;
		if ( itemSize.getY() != 0 ) {
			drawSize = new Size( hasIcon ? menuItemRect.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
				itemSize.getY() < menuItemRect.getHeight() ? menuItemRect.getHeight() : itemSize.getY() + 0 );
		}
		else {
			drawSize = new Size( hasIcon ? menuItemRect.getWidth() :  Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 0 );
		}
		// itemSize equals menuItemRect's size, so the height is the row height. Example: a
		// row height of 30 paints 30 pixels, and a row height of 0 paints 0.
		r.setY(r.getY() + drawSize.getY());
		height = r.getTop() - y;

		Rect drawRect = new Rect( x, y, width, height );
		hitLocation = new Rect( x, y, width, height );
		r = new Rect( x, y, width, height );

		Rect viewRect = new Rect( Point.ORIGIN, drawRect.getSize() );
		bubble.render( viewRect, drawWindow.getSurface(), drawRect.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0 );
		drawRect.setY(drawRect.getY() + viewRect.getHeight() - 0);
		viewRect.setHeight(0);
		viewRect.setY(bubble.getSize().getY() - 0);
		return r;
	}

	/**
	 * Advances the shared draw location by this row's height so the next item is placed below it.
	 * The location object is changed in place and the same DrawInformation is returned. Before
	 * itemName exists, the height comes from the font extent of the value wrapped to the text
	 * width; after that it is the height of menuItemRect.
	 */
	public DrawInformation getDrawCompleteInformation( DrawInformation currentDrawInformation )
	{
		Rect r        = (Rect)currentDrawInformation.location;
		Size itemSize = null;
		if (null == itemName)
		{
			itemSize = Skin.FONT_MENUITEM.getExtent(getValue(), hasIcon ? menuItemRect.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth() );
		}else {
			itemSize = menuItemRect.getSize();
		}
		Size drawSize = null;
		// Measured heights below the row height are raised to it. Example: with a row height of 30
		// and a location y of 100, y becomes 130, while a zero measured height leaves y unchanged.
		if ( itemSize.getY() != 0 ) {
			drawSize = new Size( hasIcon ? menuItemRect.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
				itemSize.getY() < menuItemRect.getHeight() ? menuItemRect.getHeight() : itemSize.getY() + 0 );
		}
		else {
			drawSize = new Size( hasIcon ? menuItemRect.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 0 );
		}
		r.setY(r.getY() + drawSize.getY());
		return currentDrawInformation;
	}

	protected void onFeatureChanged( Feature f )
	{
		// Listeners hear about a change only when a non-empty value is replaced by different data.
		// The first assignment, and any change from an empty value, is silent.
		if (null != value && null != f && !value.equals("") && !value.equals( f.getData() ))
		{
			Interface[] instances = SystemManager.getApplicationManager().getAppGuiLstnrs();
			for (int i = 0; i < instances.length; i++)
			{
				// notify the GUI listeners that the item's data has changed
				( (IApplicationGuiListener) instances[i] ).inFocusItemDataChanged();
			}
		}
		// Only data whose class is exactly java.lang.String is kept, and String is final, so any
		// other type becomes "". The String class is resolved once through loadClass and cached in
		// stringClass.
		value = f.getData().getClass() == ( stringClass!= null ? stringClass : ( stringClass = loadClass( "java.lang.String") ) ) ? (String)f.getData() : "";
	}

	protected void itemInitialize()
	{
	}

	/**
	 * Cancels and forgets the timer before removing its proxy. It then disposes each widget and
	 * nulls the field so that a later onSetLocation rebuilds it.
	 */
	protected void itemDispose()
	{
		if ( ! myTimer.equals( Timer.NULL_TIMER )) {
			myTimer.cancel();
			myTimer = Timer.NULL_TIMER;
		}

		if (null != timerEventProxy){
			getQueueManager().removeProxy(timerEventProxy);
			timerEventProxy = null;
		}

		if (null != itemRef)
		{
			itemRef.dispose();
			itemRef = null;
		}
		if (null != itemName)
		{
			itemName.dispose();
			itemName = null;
		}
		if (null != extendText)
		{
			extendText.dispose();
			extendText = null;
		}
		if (null != itemValue)
		{
			itemValue.dispose();
			itemValue = null;
		}
		if (null != itemIcon)
		{
			itemIcon.dispose();
			itemIcon = null;
		}
	}

	public void itemGainFocus()
	{
	}

	public void itemLoseFocus()
	{
	}

	/**
	 * Cancels the timer without resetting it to NULL_TIMER, so onSetLocation keeps the same timer
	 * and the next focused onDraw re-arms it with setInterval.
	 */
	protected void itemHide()
	{
		if ( ! myTimer.equals( Timer.NULL_TIMER )) {
			myTimer.cancel();
		}
		if (null != itemRef)
		{
			itemRef.hide( false );
		}
		if (null != itemName)
		{
			itemName.hide( false );
		}
		if (null != extendText)
		{
			extendText.hide(false);
		}
		if (null != itemValue)
		{
			itemValue.hide( false );
		}
		if (null != itemIcon)
		{
			itemIcon.hide( false );
		}
	}

	/**
	 * extendText is not shown here; it becomes visible only through renderExtendText during
	 * scrolling.
	 */
	protected void itemShow()
	{
		if (null != itemRef)
		{
			itemRef.show();
		}

		if (null != itemName)
		{
			itemName.show();
		}
		if (null != itemValue)
		{
			itemValue.show();
		}
		if (null != itemIcon)
		{
			itemIcon.show();
		}
	}

	/**
	 * Hit test against the bubble area of the last draw; location must be a Point, or the cast
	 * throws ClassCastException.
	 */
	public boolean contains( Object location )
	{
		return hitLocation.contains( (Point)location );
	}

	/**
	 * Creates whatever is still missing. That means the timer and proxy when myTimer is
	 * NULL_TIMER, the icon widget for a nonzero state, and the item number widget only when
	 * numbers are shown. It also creates the name, value and extend text widgets with ellipsis
	 * flags. Widgets that already exist are left untouched.
	 */
	protected void onSetLocation()
	{
		if ( myTimer.equals( Timer.NULL_TIMER )) {
			timerEventProxy = (ITimerListener.Proxy)getQueueManager().createProxy(new ITimerListener.Dispatcher( this ), ITimerListener.FAMILY);
			myTimer = new Timer( timerEventProxy, "SettingItemDisplay.myTimer" );
			myTimer.disableCancelCallBack();
		}
		if (getState() != 0x0)
		{
			hasIcon = true;
			if (null == itemIcon)
			{
				itemIcon = new GraphicWidget( this, null, verifyRect( iconRect ), null, icon, Point.ORIGIN );
				itemIcon.hide( false );
			}
		}
		if ( (null == itemRef) && showItemNumber()) {
			itemRef = new TextWidget( this, null, verifyRect( Skin.RECT_MENU_ITEM_REF ), "", 2, 2,
			                                PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER );
			itemRef.hide( false );
		}
		if (null == itemName)
		{
			itemName = new ScrollTextWidget( this, null, verifyRect( menuItemRect ),
				"", reverseUI ? 0 : 1, 2,
				feature.getEnabled() ? forgroundColor : disabledColor, Skin.FONT_MENUITEM );
			itemName.setTextFlags(R2d.getDefaultEllipsis());
			itemName.hide( false );
		}
		if (null == itemValue)
		{
			itemValue = new ScrollTextWidget( this, null, verifyRect( menuItemRect ),
				"", reverseUI ? 0 : 1, 2,
				feature.getEnabled() ? forgroundColor : disabledColor, Skin.FONT_MENUITEM );
			itemValue.setTextFlags(R2d.getDefaultEllipsis());
			itemValue.hide( false );
		}
		if (null == extendText)
		{
			extendText = new TextWidget( this, null, verifyRect( menuItemRect ),
				"", reverseUI ? 0 : 1, 2,
				feature.getEnabled() ? forgroundColor : disabledColor, Skin.FONT_MENUITEM );
			extendText.addTextFlags( R2d.getDefaultEllipsis() );
			extendText.hide( false );
		}
		if (reverseUI && null != itemRef)
			itemRef.setBackgroundRelativeRect( Skin.RECT_MENU_ITEM_REF );
	}
	public String getValue()
	{
		return value;
	}

	/**
	 * True only when the application in focus has the short name "settings"; scrolling and the
	 * timer depend on this.
	 */
	protected boolean isSettingsMenuInFocus()
	{
		if( SystemManager.getApplicationManager().getApplicationInFocus().getShortName().equals("settings"))
			return true;
		return false;
	}

	/**
	 * Nothing to release on cancellation, since timerFired drives all paging.
	 */
	public void timerCanceled( Timer timer )
	{
	}

	/**
	 * Each firing of this row's timer renders the next page and re-arms the timer. Once the row
	 * loses focus the timer is not re-armed, so paging stops. Events for any other timer are
	 * ignored.
	 */
	public void timerFired( Timer timer )
	{
		if ( timer.equals( myTimer ) ) {
			myTimer.cancel();
			if (haveFocus())
			{
				scrollRender();
				myTimer.setInterval(TWO_SECOND);
			}
		}
	}

	/**
	 * Shows page currentShow, then advances it, wrapping to 0 after scrollCount. Example: with a
	 * scrollCount of 2, onDraw sets currentShow to 1, so firings show pages 1, 2, 0, 1, 2 and so
	 * on. Page 0 is the original layout, and plain-text pages go to extendText with the name and
	 * value widgets hidden.
	 */
	protected void scrollRender()
	{
		if (scrollName && scrollValue)
		{
			if (currentShow == 0)
			{
				extendText.hide(false);
				renderOriginText();
			}else if (currentShow < scrollNameCount)
			{
				itemName.hide(false);
				itemValue.hide(false);
				renderExtendText((String)textList.get(currentShow));
			}else if (currentShow == scrollNameCount)
			{
				extendText.hide(false);
				String temText = (String)textList.get(currentShow);
				int index = temText.indexOf(": ");
				if (null != temText)
				{
					if (index < temText.length()-1)
					{
						renderExtendText(temText.substring(0, index+1), temText.substring(index+1));
					}else
					{
						renderExtendText(temText, "");
					}
				}
			}else
			{
				itemName.hide(false);
				itemValue.hide(false);
				renderExtendText((String)textList.get(currentShow));
			}
		}else if (scrollName)
		{
			if (currentShow == 0)
			{
				extendText.hide(false);
				renderOriginText();
			}else if (currentShow < scrollNameCount)
			{
				itemName.hide(false);
				itemValue.hide(false);
				renderExtendText((String)textList.get(currentShow));
			}else
			{
				extendText.hide(false);
				String temText = (String)textList.get(currentShow);
				int index = temText.indexOf(": ");
				if (null != temText)
				{
					if (index < temText.length()-1)
					{
						renderExtendText(temText.substring(0, index+1), temText.substring(index+1));
					}else
					{
						renderExtendText(temText, "");
					}
				}
			}
		}else if (scrollValue)
		{
			if (currentShow == 0)
			{
				extendText.hide(false);
				renderOriginText();
			}else
			{
				itemName.hide(false);
				itemValue.hide(false);
				renderExtendText((String)textList.get(currentShow));
			}
		}
		//check current
		if (currentShow == scrollCount)
		{
			currentShow = 0;
		}else
		{
			currentShow += 1;
		}
	}

	/**
	 * Worked example: for a row 200 wide, a label 150 wide and a value 300 wide, scrollCount =
	 * 450/200 = 2, scrollNameCount = 150/200 = 0 and scrollValueCount = 2, so only scrollValue is
	 * set. Integer division floors, so a total width of 200 to 399 gives one extra page and
	 * anything under 200 gives none.
	 */
	protected void checkScrollCount(String label, String value)
	{
		if (haveFocus())
		{
			int width1 = Skin.FONT_MENUITEM.getExtent(label).getX();
			int width2 = Skin.FONT_MENUITEM.getExtent(value).getX();
			int totalWidth = width1 + width2;
			scrollCount = totalWidth/menuItemRect.getWidth();
			scrollNameCount = width1/menuItemRect.getWidth();
			scrollValueCount = scrollCount - scrollNameCount;
			// While focused, these flags follow the current counts. The unfocused branch below
			// also resets them to false.
			scrollName = scrollNameCount > 0;
			scrollValue = scrollValueCount > 0;
		}else
		{
			//reset
			scrollCount = 0;
			scrollNameCount = 0;
			scrollValueCount = 0;
			scrollName = false;
			scrollValue = false;
		}
	}

	/**
	 * Splits the text into pages using the per-character widths from getExtentEx. The first page
	 * is the label followed by as much of the value as fits beside it, and later pages hold as
	 * many characters as fit in the full row width. Example: a row 200 wide with a label 80 wide
	 * leaves 120. A value of 30 characters, each 10 wide, then gives the label plus characters 0
	 * to 11, followed by characters 12 to 29 (180 wide) as the last page.
	 */
	protected void checkScrollText(String label, String value)
	{
		//label fill up to one line
		boolean _name = false;
		if (Skin.FONT_MENUITEM.getExtent(label).getX() < menuItemRect.getWidth()){
			_name = true;
		}
		int nameLeftWidth = _name ? Skin.FONT_MENUITEM.getExtent(label).getX() : menuItemRect.getWidth();
		int valueLeftWidth = menuItemRect.getWidth() - nameLeftWidth;
		StringBuffer strBuff = new StringBuffer(label);

		byte[] charWidths = Skin.FONT_MENUITEM.getExtentEx(value, valueLeftWidth, R2d.getDefaultEllipsis());
		int i = 0;
		int lineStartIndex = 0;
		boolean needMergerLine = true;
		int count = 0;
		textList.clear();
		for (i = 0; i < charWidths.length; i++)
		{
			// needMergerLine makes the label merge happen only once. A label as wide as the row
			// leaves 0 space, so the first character triggers the merge and the first page holds
			// the label alone.
			if (count + charWidths[i] > valueLeftWidth && needMergerLine){
				strBuff.append(value.substring(lineStartIndex, i));
				textList.add(strBuff);
				lineStartIndex = i;
				count = 0;
				needMergerLine = false;
			}
			// Later pages break when the next character would pass the full row width, and count
			// restarts at 0 for the new page.
			if (count + charWidths[i] > menuItemRect.getWidth()){
				textList.add(value.substring(lineStartIndex, i));
				lineStartIndex = i;
				count = 0;
			}
			count += charWidths[i];
		}
		// Here i equals charWidths.length, so the characters from lineStartIndex to the end become
		// the last page.
		textList.add(value.substring(lineStartIndex, i));
	}

	/**
	 * Redraws the row background, number and icon the way onDraw does, then shows text across the
	 * whole row in extendText. scrollRender hides the name and value widgets before calling this.
	 */
	protected void renderExtendText( String text )
	{
		// start to do draw
		DrawInformation currentDrawInformation = getDrawInformation();
		Rect location = (Rect)currentDrawInformation.location;
		menuWindow = (WidgetWindow) currentDrawInformation.window;

		if (getState() != 0x0) {
			hasIcon = true;
			icon = (BackgroundIF) getIcon(getState());
			if (itemIcon == null) {
				itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
				itemIcon.hide(false);
			}
			itemIcon.setParent(menuWindow);
		}else {
			hasIcon = false;
			if (itemIcon != null) {
				itemIcon.dispose();
				itemIcon = null;
			}
			icon = null;
		}

		itemName.setRect(verifyRect( menuItemRect ));
		if (showItemNumber()) {
			itemRef.setParent(menuWindow);
		}else {
			itemBubble = new Resource("/images/ModeBubble.png", 8192);
			bubble = new Resource("/images/ModeBubble.png", 8192);
			selectedBubble = new Resource("/images/ModeBubbleSelected.png", 8192);
		}
		itemName.setParent(menuWindow);
		itemValue.setParent(menuWindow);

		if (haveFocus()) {
			bubble = selectedBubble;
			forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_SELECTED_DISABLED;
		}else {
			bubble = itemBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
		}
		// draw the selection item background
		Rect invalRect = drawBubble( new Rect(location), bubble, menuWindow );
		// Draw the itemNumber, icon, name and value
		offset = new Point(reverseUI ? 0 : location.getX(), location.getY());
		if (showItemNumber()) {
			itemRef.setText(Integer.toString(itemNumber));
			itemRef.setRelativeLocation(offset);
			itemRef.hide(false);
		}
		if (itemIcon != null) {
			itemIcon.setGraphic( icon );
			itemIcon.setRelativeLocation(offset);
			itemIcon.show();
			itemIcon.render( false );
		}
		if (showItemNumber()) {
			itemRef.setTextColor(PaletteEntry.WHITE);
			itemRef.show();
			itemRef.render(false);
		}

		// extendText is reparented to the current window and given the full row rectangle on each
		// call.
		extendText.setParent(menuWindow);
		extendText.setText(text);
		extendText.setRect(verifyRect( menuItemRect ));
		if (reverseUI) {
			extendText.setBackgroundRelativeRect(menuItemRect);
		}else {
			extendText.setBackgroundRelativeRect(null);
		}
		extendText.setRelativeLocation(offset);
		extendText.setBackground(bubble);
		extendText.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
		extendText.show();
		extendText.render( false );
		menuWindow.invalidate( invalRect );
    
	}
	/**
	 * Draws a page split between a head and a value using the same width rule as onDraw. Unlike
	 * onDraw, it turns scrolling on around the renders without checking focus or the settings
	 * application.
	 */
	protected void renderExtendText(String headText, String valueText)
	{
		// start to do draw
		DrawInformation currentDrawInformation = getDrawInformation();
		Rect location = (Rect)currentDrawInformation.location;
		menuWindow = (WidgetWindow) currentDrawInformation.window;

		if (getState() != 0x0) {
			hasIcon = true;
			icon = (BackgroundIF) getIcon(getState());
			if (itemIcon == null) {
				itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
				itemIcon.hide(false);
			}
			itemIcon.setParent(menuWindow);
		}else {
			hasIcon = false;
			if (itemIcon != null) {
				itemIcon.dispose();
				itemIcon = null;
			}
			icon = null;
		}

		itemName.setRect(verifyRect( menuItemRect ));
		if (showItemNumber()) {
			itemRef.setParent(menuWindow);
		}else {
			itemBubble = new Resource("/images/ModeBubble.png", 8192);
			bubble = new Resource("/images/ModeBubble.png", 8192);
			selectedBubble = new Resource("/images/ModeBubbleSelected.png", 8192);
		}
		itemName.setParent(menuWindow);
		itemValue.setParent(menuWindow);

		if (haveFocus()) {
			bubble = selectedBubble;
			forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_SELECTED_DISABLED;
		}else {
			bubble = itemBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
		}
		// draw the selection item background
		Rect invalRect = drawBubble( new Rect(location), bubble, menuWindow );
		// Draw the itemNumber, icon, name and value
		offset = new Point(reverseUI ? 0 : location.getX(), location.getY());
		if (showItemNumber()) {
			itemRef.setText(Integer.toString(itemNumber));
			itemRef.setRelativeLocation(offset);
			itemRef.hide(false);
		}
		if (itemIcon != null) {
			itemIcon.setGraphic( icon );
			itemIcon.setRelativeLocation(offset);
			itemIcon.show();
			itemIcon.render( false );
		}
		if (showItemNumber()) {
			itemRef.setTextColor(PaletteEntry.WHITE);
			itemRef.show();
			itemRef.render(false);
		}
		itemName.setText(headText);
		itemValue.setText(valueText);
		boolean _name = false;
		if (Skin.FONT_MENUITEM.getExtent(headText).getX() < menuItemRect.getWidth()){
			_name = true;
		}
		int leftWidth = _name ? Skin.FONT_MENUITEM.getExtent(headText).getX() : menuItemRect.getWidth();
		Rect _nameRect = new Rect(menuItemRect.getX(), menuItemRect.getY(), leftWidth, menuItemRect.getHeight());
		Rect _valueRect = new Rect( menuItemRect.getX()+_nameRect.getWidth(), menuItemRect.getY(), menuItemRect.getWidth()-_nameRect.getWidth(), menuItemRect.getHeight());
		itemName.setRect(verifyRect( _nameRect ));
		itemValue.setRect(verifyRect( _valueRect ));
		if (reverseUI) {
			itemName.setBackgroundRelativeRect(_nameRect);
			itemValue.setBackgroundRelativeRect(_valueRect);
		}else {
			itemName.setBackgroundRelativeRect(null);
			itemValue.setBackgroundRelativeRect(null);
		}
		itemName.setRelativeLocation(offset);
		itemValue.setRelativeLocation(offset);
		itemName.setScrollEnabled(true);
		itemName.setBackground(bubble);
		itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
		itemName.show();
		itemName.render(false);
		itemName.setScrollEnabled(false);
		if (_name){
			itemValue.setScrollEnabled(true);
			itemValue.setBackground(bubble);
			itemValue.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
			itemValue.show();
			itemValue.render(false);
			itemValue.setScrollEnabled(false);
		}else{
			itemValue.hide(false);
		}
		menuWindow.invalidate( invalRect );
	}
	/**
	 * Restores the normal name and value layout for page 0. It rebuilds the label and value text
	 * the same way onDraw does, but leaves the pages and the timer alone.
	 */
	protected void renderOriginText ()
	{
		// start to do draw
		DrawInformation currentDrawInformation = getDrawInformation();
		Rect location = (Rect)currentDrawInformation.location;
		menuWindow = (WidgetWindow) currentDrawInformation.window;

		if (getState() != 0x0) {
			hasIcon = true;
			icon = (BackgroundIF) getIcon(getState());
			if (itemIcon == null) {
				itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
				itemIcon.hide(false);
			}
			itemIcon.setParent(menuWindow);
		}else {
			hasIcon = false;
			if (itemIcon != null) {
				itemIcon.dispose();
				itemIcon = null;
			}
			icon = null;
		}

		itemName.setRect(verifyRect( menuItemRect ));
		if (showItemNumber()) {
			itemRef.setParent(menuWindow);
		}else {
			itemBubble = new Resource("/images/ModeBubble.png", 8192);
			bubble = new Resource("/images/ModeBubble.png", 8192);
			selectedBubble = new Resource("/images/ModeBubbleSelected.png", 8192);
		}
		itemName.setParent(menuWindow);
		itemValue.setParent(menuWindow);

		if (haveFocus()) {
			bubble = selectedBubble;
			forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_SELECTED_DISABLED;
		}else {
			bubble = itemBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
		}
		// draw the selection item background
		Rect invalRect = drawBubble( new Rect(location), bubble, menuWindow );
		// Draw the itemNumber, icon, name and value
		offset = new Point(reverseUI ? 0 : location.getX(), location.getY());
		if (showItemNumber()) {
			itemRef.setText(Integer.toString(itemNumber));
			itemRef.setRelativeLocation(offset);
			itemRef.hide(false);
		}
		String newValue = "";
		String _value = "";
		if (this.value.length() > 0)
		{
			_value = this.value;
		}else if (getLabel().equals(PhraseTags.getPhraseText(218)) ||
		              getLabel().equals(PhraseTags.getPhraseText(217)) ||
		              getLabel().equals(PhraseTags.getPhraseText(834))) {
			_value = "";
		}else {
			_value = PhraseTags.getPhraseText(862);
		}
		String bidiPrefix = "";
		String bidiPostfix = "";
		if (reverseUI){
			bidiPrefix = "\u202B";
			bidiPostfix = "\u202C";
		}
		String _label = new StringBuffer().append(bidiPrefix).append(getLabel()).append(": ").append(bidiPostfix).toString();
		if (getLabel().equals(PhraseTags.getPhraseText(974)) ||
		    getLabel().equals(PhraseTags.getPhraseText(976)) ||
		    getLabel().equals(PhraseTags.getPhraseText(978)) ||
		    getLabel().equals(PhraseTags.getPhraseText(981))  ||
		    getLabel().equals(PhraseTags.getPhraseText(982))){
			_value = reverseUI ? new StringBuffer().append(_value).append(bidiPostfix).toString() : _value;
		}else{
			_value = reverseUI ? new StringBuffer().append(bidiPrefix).append(_value).append(bidiPostfix).toString() : _value;
		}
		newValue = _value;
		itemName.setText(_label);
		itemValue.setText( newValue );

		if (itemIcon != null) {
			itemIcon.setGraphic( icon );
			itemIcon.setRelativeLocation(offset);
			itemIcon.show();
			itemIcon.render( false );
		}
		if (showItemNumber()) {
			itemRef.setTextColor(PaletteEntry.WHITE);
			itemRef.show();
			itemRef.render(false);
		}

		// split the row between name and value
		boolean _name = false;
		if (Skin.FONT_MENUITEM.getExtent(_label).getX() < menuItemRect.getWidth()){
			_name = true;
		}
		int leftWidth = _name ? Skin.FONT_MENUITEM.getExtent(_label).getX() : menuItemRect.getWidth();
		Rect _nameRect = new Rect(menuItemRect.getX(), menuItemRect.getY(), leftWidth, menuItemRect.getHeight());
		Rect _valueRect = new Rect( menuItemRect.getX()+_nameRect.getWidth(), menuItemRect.getY(), menuItemRect.getWidth()-_nameRect.getWidth(), menuItemRect.getHeight());
		itemName.setRect(verifyRect( _nameRect ));
		itemValue.setRect(verifyRect( _valueRect ));
		if (reverseUI) {
			itemName.setBackgroundRelativeRect(_nameRect);
			itemValue.setBackgroundRelativeRect(_valueRect);
		}else {
			itemName.setBackgroundRelativeRect(null);
			itemValue.setBackgroundRelativeRect(null);
		}
		itemName.setRelativeLocation(offset);
		itemValue.setRelativeLocation(offset);
		itemName.setScrollEnabled(true);
		itemName.setBackground(bubble);
		itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
		itemName.show();
		itemName.render(false);
		itemName.setScrollEnabled(false);
		if (_name){
			itemValue.setScrollEnabled(true);
			itemValue.setBackground(bubble);
			itemValue.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
			itemValue.show();
			itemValue.render(false);
			itemValue.setScrollEnabled(false);
		}else{
			itemValue.hide(false);
		}
		menuWindow.invalidate( invalRect );
	}
	/**
	 * Resolves a class by name. A ClassNotFoundException is wrapped in a NoClassDefFoundError, and
	 * anything thrown is passed through rethrow.
	 */
	static Class loadClass(String className) {
		try{
		try{
			return java.lang.Class.forName(className);
		}catch(java.lang.ClassNotFoundException x){
			throw new java.lang.NoClassDefFoundError().initCause(x);
		}
		}catch(Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Throws t unchanged without declaring it: the cast to T is unchecked under erasure, so
	 * checked exceptions pass through as they are. The RuntimeException return type only lets
	 * callers write throw rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T{
		throw (T)t;
	}
}
