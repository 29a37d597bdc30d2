package cip.midp.lcdui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.KateProperty;
import cip.logger.Level;
import cip.util.StringEnum;

public class TextFieldDisplay extends FormItemDisplay implements KateWidget2DisplayIF {
	/**
	 * Both backgrounds are read once, when the class is initialized, so DrawInfo.drawInfo must
	 * already hold its mode bundle by then.
	 */
	private static final BackgroundIF INPUT_MODE_123 = ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_INPUT_123;
	private static final BackgroundIF TEXTFIELD = ((ResourceBundle.ModeBundle)DrawInfo.drawInfo.getModeBundle()).res_MIDP_TEXTFIELD;
	/** The standard offset to allow for an icon to overlay the textfield.  This
	 * offset is in pixels **/
	private static final int ICON_OVERLAY = 2;
	
	/**
	 * featureInvoked matches this feature by reference, so the same instance must stay in
	 * editFeatures.
	 */
	Feature backspaceFeature = new ItemFeature("<<",true,0,null);

	/** The features for STATIC textfields **/	
	private final Feature[] normalFeatures = { null, null, null, null };
	/** The features for EDIT textfields **/
	private final Feature[] editFeatures = { null, backspaceFeature, null, null };

	/** The item label, rendered above the textfield **/
	private TextWidget itemLabel = null;
	/** The textfield display **/
	private KateWidget kateWidget = null;
	/** The item icon used to show the current mode type **/
	private GraphicWidget itemIcon = null;

	/** Boolean to determin if this {@link cip.comp.ItemDisplay ItemDisplay} is traversing
	 * internally. **/
	private boolean traversingInternally = false;
	/** The string to find the index of the characters allowed for
	 * phone numbers **/
	private static final String CHARS_PHONENUMBER = "0123456789*#";

	/**
	 * Set by onLayoutItem and getActualHeight; onSizeChanged uses it to place the icon one pixel
	 * below the label.
	 */
	private int labelHeight = 0;
	
	/** 
	 * Create a new TextFieldDisplay for the given String label , the given {@link cip.comp.ItemDrawFactoryIF ItemDrawFactoryIF}, and the given {@link cip.app.Feature Feature}. 
	 * 
	 * @param label the title of the {@link cip.comp.ItemDisplay}
	 * @param itemDrawFactory the factory onwhich to request graphics 
	 * @param feature the feature which contains the data for this item
	 * 
	**/
	public TextFieldDisplay(String label,ItemDrawFactoryIF itemDrawFactory, Feature feature) {
		super(label,itemDrawFactory,feature);
		this.feature = feature;
		fullDisplay = ((ResourceBundle.ModeBundle)resourceBundle).display;
		bubble = selectedBubble;
	}
	/**
	 * {@inheritDoc}
	 */
	protected Widget[] formItemInitialize() {
		itemLabel = new TextWidget(this, null, NILL_RECT, "", 1, 0,
				new PaletteEntry(255, 50, 50, 50),
				labelFont);
		itemLabel.setTextFlags(R2d.getDefaultEllipsis());
		kateWidget = new KateWidget(this, null, NILL_RECT, "", 1, 0, PaletteEntry.BLACK,
				Skin.FONT_KATE, fullDisplay);
		itemIcon = new GraphicWidget(this, null, NILL_RECT, null, INPUT_MODE_123, Point.ORIGIN);
		return new Widget[] { itemLabel, kateWidget, itemIcon };
	}
	/**
	 *{@inheritDoc}
	 */
	protected void onLayoutItem(int width, int maxHeight) {
		int prefHeight = 0;
		int iconWidth = 0;
		int textWidth = width;
		TextFieldData data = (TextFieldData)getFeature().getData();
		data.minWidth = width;
		data.prefWidth = width;
		String text;
		// While traversing internally, the laid-out text includes the pending character or the "_"
		// cursor.
		if(traversingInternally){
			text = getDisplayedEditValue();
		} else if (data.text == null || data.text.length() == 0){
			text = "";
		} else if((data.constraints & (1<<16)) != 0){
			StringBuffer astrix = new StringBuffer(data.text.length());
			for(int i = 0;i<data.text.length();i++){
				astrix.append("*");
			}
			text = astrix.toString();
		} else {
			text = data.text;
		}
		kateWidget.setText(text);
		itemLabel.setText(data.label == null ? "" : data.label +":");
		if (data.isEditable) {
			// The editable icon overlaps the field by ICON_OVERLAY pixels, e.g. width 100 and icon
			// 20 give the text 82 pixels; only the editable case reserves the icon height.
			iconWidth = itemIcon.getSize().getX()-ICON_OVERLAY;
			prefHeight = itemIcon.getSize().getY();
		} else {
			iconWidth = itemIcon.getSize().getX();
		}
		kateWidget.setRect(new Rect(0, 0, textWidth - iconWidth, 0));
		itemLabel.setRect(new Rect(0, 0, textWidth, 0));
		
		// Find the pref height
		int text_height = kateWidget.getExtent().getY();
		labelHeight = itemLabel.getExtent().getY();
		// The row is as tall as the text or the icon, whichever is taller.
		int lines = (text_height > prefHeight ? text_height : prefHeight);
		data.minHeight = lines + labelHeight;
		// prefHeight is raised to minHeight and then capped at maxHeight.
		if (data.prefHeight < data.minHeight) {
			data.prefHeight = data.minHeight;
		}
		if (data.prefHeight > maxHeight) {
			data.prefHeight = maxHeight;
		}
		// Unless heightLocked is set, prefHeight ends equal to minHeight whatever the two clamps
		// above did.
		if(!data.heightLocked){
			data.prefHeight = data.minHeight;
		}
	}
	/**
	 *{@inheritDoc}
	 */
	protected int getActualHeight(int width){
		int prefHeight;
		int iconWidth;
		TextFieldData data = (TextFieldData)getFeature().getData();
		if (data.isEditable) {
			prefHeight = 0;
			iconWidth = itemIcon.getSize().getX()-ICON_OVERLAY;
			prefHeight = itemIcon.getSize().getY();
		} else {
			prefHeight = 0;
			iconWidth = itemIcon.getSize().getX();
		}
		kateWidget.setRect(new Rect(0, 0, width-iconWidth, 0));
		itemLabel.setRect(new Rect(0, 0, width, 0));
		
		// Find the pref height
		int text_height = kateWidget.getExtent().getY();
		labelHeight = itemLabel.getExtent().getY();
		// An empty label is measured as a single space so it still reserves one line; the text is
		// then restored.
		if(itemLabel.getText().length() == 0){
			itemLabel.setText(" ");
			labelHeight = itemLabel.getExtent().getY();
			itemLabel.setText("");
		}
		// An empty field is measured the same way, so it keeps the height of one line.
		if(kateWidget.getText().length() == 0){
			kateWidget.setText(" ");
			text_height = kateWidget.getExtent().getY();
			kateWidget.setText("");
		}
		int lines = (text_height > prefHeight ? text_height : prefHeight);
		return lines + labelHeight;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void onSizeChanged(Rect rect){
		int iconWidth = itemIcon.getSize().getX();
		rect.deflate(0);
	
		Rect labelRect = new Rect(rect);
		
		Rect iconRect = new Rect(rect);
		iconRect.setWidth(INPUT_MODE_123.getWidth());
		iconRect.setHeight(INPUT_MODE_123.getHeight());
		iconRect.moveY(labelHeight+1);
		if(((TextFieldData)getFeature().getData()).isEditable){
			// Editable fields put the icon at the right edge, ICON_OVERLAY pixels further left,
			// e.g. width 100 and icon 20 give an offset of 78.
			iconRect.moveX((rect.getWidth()-itemIcon.getSize().getX())-ICON_OVERLAY);
			iconWidth = itemIcon.getSize().getX()-ICON_OVERLAY;
		}
		
		// The text starts one label font height below the top, and its width leaves room for the
		// icon.
		Rect kateRect = new Rect(rect.getX(), rect.getY()+itemLabel.getFont().getHeight(), rect.getWidth()-iconWidth, kateWidget.getExtent().getY());
		itemLabel.setRect(labelRect);
		kateWidget.setRect(kateRect);
		itemIcon.setRect(iconRect,false);
	}
	/**
	 * {@inheritDoc}
	 */
	public final void onItemDraw(WidgetWindow wb, Rect destrect,
			Rect clipRect) {
		
		// Fill the range with the bubble
		fullDisplay.render(destrect, wb.getSurface(), destrect
				.getPosition(), Point.ORIGIN, clipRect, 0);

		// If highlighted, then highlight the region
		if (isHighlited()) {
			wb.getSurface().fill(Skin.COLOR_TEXT_HIGHLIGHT,destrect,0);
		}

		// Draw the item label
		if(!itemLabel.getText().equals("")){
			itemLabel.render(false);
		}
		
		TextFieldData textData = (TextFieldData)getFeature().getData();
		if (isHighlited() && textData.isEditable){
			Object graphic = getIcon(textData.getStateIdForCurrentInputMode());
			// getIcon can return null; then no mode icon is drawn.
			if(graphic != null){
				itemIcon.setGraphic((BackgroundIF)graphic);
				itemIcon.render(false);
			}
		} else {
			// When not drawing the mode icon, the trailing "_" cursor added by
			// getDisplayedEditValue is stripped before rendering.
			if (traversingInternally && textData.isEditable && textData.currentCharacter == '\0' && kateWidget.getText().equals(getDisplayedEditValue())){
				String current_text = kateWidget.getText();
				kateWidget.setText(new StringBuffer(current_text).deleteCharAt(current_text.length()-1).toString());
			}
		}
		
		if(textData.isEditable){
			Rect kateRect = new Rect(kateWidget.getRelativeRect());
			// An empty field keeps one line's height, so its frame is still drawn; inflate(1) puts
			// the frame one pixel outside the text.
			if(kateWidget.getText() == null || kateWidget.getText().equals("")){
				kateRect.setHeight(getKateTextHeight());
			} 
			kateRect.inflate(1);
			drawGraphic(kateRect, TEXTFIELD, wb);
		}
		if(!kateWidget.getText().equals("")){
			kateWidget.render(false);
		}
	}
	
	private int getKateTextHeight(){
		int ans = 0;
		if(kateWidget.getText() == null || kateWidget.getText().equals("")){
			kateWidget.setText(" ");
			ans = kateWidget.getExtent().getY();
			kateWidget.setText("");
		} else {
			ans = kateWidget.getExtent().getY();
		}
		
		return ans;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void onItemDataChanged(Object data) {
		layoutValid = false;
		if (data instanceof TextFieldData) {
			kateWidget.updateInputMode();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public StringEnum getInputMode(){
		TextFieldData data = (TextFieldData)getFeature().getData();
		// The low 16 bits choose the mode: 2 numeric, 3 telephone, 5 decimal; any other value
		// falls back to inputMode.
		switch(data.constraints & 0x0000FFFF){
			case 2:
				return KateProperty.KATE_NUMERIC;
			case 3:
				return KateProperty.KATE_TELEPHONE;
			case 5:
				return KateProperty.KATE_DECIMAL;
		}
		// inputMode must be non-null when reached here.
		if(data.inputMode.equals("MIDP_UPPERCASE_LATIN")){
			return KateProperty.KATE_UPPER;
		} else if(data.inputMode.equals("MIDP_LOWERCASE_LATIN")){
			return KateProperty.KATE_LOWER;
		}
		return KateProperty.KATE_ALPHA;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void processKeyDown(KeypadKey key) {
		if(((TextFieldData)getFeature().getData()).isEditable){
			kateWidget.processKeyDown(key);
		}
	}

	/**
	 * For editable fields, toggles a leading minus sign on the POUND key for
	 * numeric and decimal fields, then passes the key to the
	 * {@link cip.g3.r2d.KateWidget KateWidget}.
	 */
	protected void processKeyUp(KeypadKey key) {
		TextFieldData data = (TextFieldData)getFeature().getData();
		if(data.isEditable){
			int constraint = (data.constraints & 0x0000FFFF);
			// POUND toggles a leading '-' in numeric (2) and decimal (5) fields whose bit 16 is
			// clear; the key is still passed on to the Kate widget.
			if(key == KeypadKey.POUND && (data.constraints & (1<<16)) == 0 && (constraint == 5 || constraint == 2)){
				if(data.text.startsWith("-")){
					data.text = data.text.substring(1,data.text.length());
					editValueChanged();
				} else if(data.text.length() < data.maxSize && data.maxSize > 1){
					data.text = new StringBuffer().append("-").append(data.text).toString();
					editValueChanged();
				}
			}
			kateWidget.processKeyUp(key);
		}
	}

	/**
	 * Key repeats are ignored.
	 */
	protected void processKeyRepeat(KeypadKey key) {
	}

	public void processCharacter(char chr){
		addCharacter(chr);
	}
	
	/** Add the current character as the next character of the current value */
	public void addCurrentCharacter(){
		TextFieldData data = (TextFieldData)getFeature().getData();
		char curr = data.currentCharacter;
		// Cleared before adding, so the refreshed display does not show the character twice.
		data.currentCharacter = 0;
		addCharacter(curr);
	}
	
	/**
	 * Sets the current character in the {@link cip.midp.lcdui.TextFieldData TextFieldData} associated with this class.
	 * It is appended to the text by {@link #addCurrentCharacter() addCurrentCharacter}.
	 * The displayed text is refreshed if the Kate widget is visible.
	 * @param c the character to set as the current key
	 * @see #addCurrentCharacter
	 */
	public void setCurrentCharacter(char c){
		TextFieldData data = (TextFieldData)getFeature().getData();
		data.currentCharacter = c;
		if(kateWidget.getVisible()){
			editValueChanged();
		}
	}
	
	/**
	 * Add a character to the String value of this TextFieldDisplay is allowable.
	 *  The given character will only be added to this TextFieldDisplay if the resulting 
	 *  String is still a valid assoication with the TextFileds constraints
	 * @param chr the char to add in String format
	 */
	public void addCharacter(String chr) {
		// Only the first char is used; an empty string throws StringIndexOutOfBoundsException.
		addCharacter(chr.charAt(0));
	}
	/**
	 * Add a character to the String value of this TextFieldDisplay is allowable.
	 *  The given character will only be added to this TextFieldDisplay if the resulting 
	 *  String is still a valid assoication with the TextFileds constraints
	 * @param chr the char to add
	 */
	public void addCharacter(char chr) {
		TextFieldData data = (TextFieldData)this.getFeature().getData();
		// outOfBounds is false here, so a lone "-" or "." is accepted while typing. A rejected
		// character clears the pending one, and the display is refreshed in both cases.
		if(validateText(data.text+chr,(((TextFieldData)this.getFeature().getData()).constraints),false)){
			data.text += chr;
		} else {
			data.currentCharacter = '\0';
		}
		editValueChanged();
	}
	/**
	 * Does this TextFieldDisplay have the max number of cahracters
	 * @return boolean to indicate if the maximum number of characters has been met.
	 */
	public boolean hasMaxChars(){
		TextFieldData data = (TextFieldData)getFeature().getData();
		// True only on exact equality with maxSize.
		return data.text.length() == data.maxSize;
	}
	/**
	 * Get the String value of this widgets text
	 * @return the String value
	 */
	public String getValue(){
		return ((TextFieldData)getFeature().getData()).text;
	}

	/**
	 * Get the text to display in the textfield: masked for passwords, and
	 * followed by the current character or a cursor while traversing internally
	 * @return the displayed String value
	 */
	private String getDisplayedEditValue() {
		TextFieldData data = (TextFieldData)getFeature().getData();
		// The "_" cursor appears only while editing internally; a pending character takes its
		// place.
		String star = data.isEditable && traversingInternally ? "_" : "";
		if((data.constraints & (1<<16)) != 0){
			String answer = new String();
			for(int i = 0;i < data.text.length();i++){
				answer += "*";
			}
			if(traversingInternally){
				return answer + (data.currentCharacter != '\0' ? data.currentCharacter+""
						: star);
			}
			return answer;
		} else {
			if(traversingInternally){
				return data.text + (data.currentCharacter != '\0' ? data.currentCharacter+""
						: star);
			}
			return data.text;
		}
	}
	
	/**
	 * Check if the text is consistant with regards to the given constraints
	 * <br>e.g. <i>If PHONENUMBER and contains "a" => false</i>
	 * @param text the String check
	 * @param constraints the constraints to match the string too.
	 * @param outOfBounds true to also reject a text consisting of a lone "-" or "."
	 * @return boolean indicator if the text and constraints were compatible.
	 */
	public static boolean validateText(String text, int constraints,boolean outOfBounds){
		int constraint = (constraints & 0x0000FFFF);
		// index_of_plus holds the position of the first '-'.
		int index_of_plus = text.indexOf('-');
		switch(constraint){
		case 2:
			// A '-' is allowed only at position 0 and only once, e.g. "-12" passes, while "1-2"
			// and "--1" fail.
			if(index_of_plus > 0){
				return false;
			} else if(index_of_plus != -1){
				if(text.indexOf('-', index_of_plus + 1) != -1){
					return false;
				} else if(outOfBounds && text.length() == 1){
					return false;
				}
			}
			for(int c = 0;c<text.length();c++){
				char temp = text.charAt(c);
				if((temp < '0' || temp > '9') && temp != '-'){
					return false;
				}
			}
			break;
		case 3:
			// Only digits, '*' and '#' pass; an empty string passes.
			for(int i = 0;i<text.length();i++){
				if(CHARS_PHONENUMBER.indexOf(text.charAt(i)) < 0){
					return false;
				}
			}
			break;
		case 5:
			if(index_of_plus > 0){
				return false;
			} else if(index_of_plus != -1){
				if(text.indexOf('-', index_of_plus + 1) != -1){
					return false;
				} else if(outOfBounds && text.length() == 1){
					return false;
				}
			}
			// At most one '.', at any position, e.g. "-1.5" passes and "1.2.3" fails.
			int index_of_decimal = text.indexOf(".");
			if(index_of_decimal != -1){
				if(text.indexOf(".", index_of_decimal + 1) != -1){
					return false;
				} else if(outOfBounds && text.length() == 1){
					return false;
				}
			}
			for(int c = 0;c<text.length();c++){
				char temp = text.charAt(c);
				if((temp < '0' || temp > '9') && (temp != '.') && (temp != '-')){
					return false;
				}
			}
			break;
		}
		
		// Constraints other than 2, 3 and 5 accept any text.
		return true;
	}
	/** {@inheritDoc} */
	protected boolean featureInvoked(Feature feature){
		// result is never set, so this always returns false, even after a backspace.
		boolean result = false;
		if(feature == backspaceFeature){
			backspace();
		}
		
		return result;
	}
	
	private void invokeEditSave(){
		kateWidget.setText(getDisplayedEditValue());
	}
	
	/**
	 * Remove the last character from the 
	 * String value of this TextFieldDisplay
	 * if there is any text 
	 */
	public void backspace(){
		TextFieldData fieldData = (TextFieldData) getFeature().getData();
		// A null or empty text is left as is and no change is reported.
		if(fieldData.text == null){
			return;
		}else if (fieldData.text.length() > 0) {
			fieldData.text = fieldData.text.substring(0,fieldData.text.length()-1);
			editValueChanged();
		}
	}
	
	/**
	 * The displayed text is updated before listeners are notified through itemDataChanged.
	 */
	private void editValueChanged(){
		kateWidget.setText(getDisplayedEditValue());
		itemDataChanged();
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected boolean traverse(int traverseFlag, int maxX, int maxY, int[] rect) {
		TextFieldData data = (TextFieldData)getFeature().getData();
		boolean consumed = false;
		switch (traverseFlag) {
		case 0:
			if (!traversingInternally) {
				traversingInternally = true;
				editValueChanged();
			}
			consumed = true;
			break;
		case 1:
		case 6:
			// Once inside, flags 1 and 6 are consumed only without full navigation and with
			// offscreen editing.
			if (traversingInternally) {
				if (HAS_FULL_NAVIGATION) {
					consumed = false;
				} else {
					consumed = data.isOffscreenEditing;
				}
			} else {
				traversingInternally = true;
				consumed = true;	
			}
			editValueChanged();
			break;
		case 2:
		case 5:
			// Flags 2 and 5 always enter internal traversal and consume the key.
			traversingInternally = true;
			consumed = true;	
			editValueChanged();
			break;
		default:
			// Unknown flags are logged and not consumed; the visible rect is still updated below.
			if(TraceDefaults.checkLevel(Level.WARN)){
				TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","TFD::traverse--(Cannot Handle direction:"+traverseFlag+")\n");
			}
		}
		setVisRectToItemRect(rect);
		return consumed;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void traverseOut() {
		// Cleared first, so the saved display text drops the cursor and pending character.
		traversingInternally = false;
		invokeEditSave();
	}

	/**
	 * {@inheritDoc} 
	 */
	protected Feature[] getSystemFeatureSet() {
		// Only editable fields offer backspace, in the second slot.
		return ((TextFieldData)getFeature().getData()).isEditable ? editFeatures : normalFeatures;
	}
	
}
