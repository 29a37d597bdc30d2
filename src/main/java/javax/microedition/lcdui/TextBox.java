package javax.microedition.lcdui;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.midp.lcdui.ITextFieldListener;
import cip.midp.lcdui.ListView;
import cip.midp.lcdui.TextBoxData;
import cip.midp.lcdui.TextBoxFullDisplay;
import cip.midp.lcdui.TextBoxModel;
import cip.midp.lcdui.TextFieldDisplay;
import cip.midp.midletsuite.FinalizeObject;

/**
   Class based on TextField
   N.B. the same message queue is used for text field changes and
   TextBox specific changes.
*/
public class TextBox extends Screen {
    /**
     * TextBox keeps its state in textBoxData. Public mutators validate on the caller's thread and
     * then post the change through theTextFieldProxy. The matching private *Impl method applies it
     * when the listener receives the message.
     */
    private static final String COMPONENT_TYPE = "MIDP_TextBox-";
    private TextBoxModel theModel;
    private TextBoxData  textBoxData;
    
    private ITextFieldListener.Proxy theTextFieldProxy;
    private ITextFieldListener theTextFieldListener;

    /**
     * Rules: maxSize must be positive and constraints must have no bits outside the validation
     * mask. Null text becomes "". Non-null text must pass the constraints and must fit in maxSize.
     */
    public TextBox(String title, String text, int maxSize,
		   int constraints) {
	if(maxSize <= 0){
	    throw new IllegalArgumentException("Invalid maxSize");
	}
	if((constraints & TextField.CONSTRAINT_VALIDATION_MASK) != 
	   constraints){
	    throw new IllegalArgumentException("Invalid constraints");
	}
	
	//Handle null text
	if(text == null){
	    text = "";
	}else{
	    //validate the input based on the constraints
	    //if not valid throw IllegalArgumentException
	    if(!TextFieldDisplay.validateText(text, constraints, true)){
		throw new IllegalArgumentException("Invalid text for given " + 
					       "constraints" +  
					       " text="+text+
					       " constraints="+constraints);
	    }

	    //make sure the text len doesn't exceed maxSize
	    if(text.length() > maxSize){
		throw new IllegalArgumentException("Text length exceeds max size");
	    }    
	}
    	// textBoxData must exist before initialize, because the screen's setup may read it.
    	textBoxData = new TextBoxData(title, text, maxSize, constraints);
	initialize(textBoxData);     
    }
    
    /**
     * A null string empties the box. The text is only checked here; setStringImpl stores it later
     * when the proxy message is delivered.
     */
    public void setString(String text) {
	if(text == null){
	    text = "";
	}else{
	    //validate the input based on the constraints
	    //if not valid throw IllegalArgumentException
	    if(!TextFieldDisplay.validateText(text,
					   textBoxData.getConstraints(),
					   true)){
		throw new IllegalArgumentException("Invalid text for given " + 
						   "constraints" +  
					       " text="+text+
					  " constraints="+getConstraints());
	    }

	    //make sure the text len doesn't exceed maxSize
	    if(text.length() > textBoxData.maxSize){
		throw new IllegalArgumentException("Text length exceeds " + 
					       "maximum size");
	    }    
	}
	theTextFieldProxy.setString_sync(text);
    }
    
    /**
     * No validation happens here, so every caller must check the text first. The whole data object
     * is pushed to theFeature on every change.
     */
    private void setStringImpl(String text) {

	textBoxData.text = text;
	theFeature.setFullData(textBoxData);
    }
    public String getString() {
	return textBoxData.text;
    }
    /**
     * The array may be longer than the text; slots past the text length are left untouched. The
     * return value is the number of chars copied.
     */
    public int getChars(char[] data) {
	if(data == null){
	    throw new NullPointerException("Character array cannot be null");
	}
	if(data.length < textBoxData.text.length()){
	    throw new ArrayIndexOutOfBoundsException("Character array is too " + 
		    "small to contain the TextBox String");
	}
	for(int i = 0; i < textBoxData.text.length(); i ++){
	    data[i] = textBoxData.text.charAt(i);
	}
	return textBoxData.text.length();
    }
    /**
     * Null data clears the box rather than throwing. For bounds, with data.length 5 and offset 3,
     * length 2 is accepted and length 3 throws. An offset past the end gives a negative remainder,
     * so it always throws.
     */
    public void setChars(char[] data, int offset, int length) {
	if(data == null){
		setString(null);
		return;
	}
	if(offset < 0 || length < 0 || (data.length - offset) < length){
	    throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
	}
    	setString(new String(data, offset, length));
    }
    /**
     * The length check uses current plus inserted length, so a 3-char insert into 8 chars with
     * maxSize 10 throws. Only the inserted text goes through validateText; under NUMERIC the
     * resulting string is parsed.
     */
    public void insert(String text, int position) {
	if(text == null){
	    throw new NullPointerException("String cannot be null");
	}
	if ((text.length() + textBoxData.text.length()) > textBoxData.maxSize)
	{
	    throw new IllegalArgumentException("Cannot insert - resulting string exceeds max size");
	}
	if (!TextFieldDisplay.validateText(
	    text, textBoxData.getConstraints(), true))
	{
	    throw new IllegalArgumentException("Invalid text for given "+
		"constraints text=" + text +
		" constraints=" + textBoxData.getConstraints());
	    
	}
	if((getConstraints() & TextField.CONSTRAINT_MASK)==TextField.NUMERIC)
	{
	    try
	    {
		// An empty result skips the parse, so "" is accepted under NUMERIC.
		String result = insertedText(text, position);
		if (result.length() > 0) Double.parseDouble(result);
	    } catch (java.lang.NumberFormatException e)
	    {
		throw new IllegalArgumentException("resulting contents would be illegal for the current input constraints");
	    }
	}
	theTextFieldProxy.insert_sync(text, position);
    }
    
    private void insertImpl(String text, int position) {
	setStringImpl(insertedText(text, position));
    }

    /**
     * The position is clamped rather than rejected. For "abcd", position 2 with "X" gives "abXcd",
     * -1 prepends and 9 appends.
     */
    private String insertedText(String text, int position) {
	String newText = "";
	// if the position is zero or less just stick the text on the beginning
	// if the position is greater then or equal to the length of the current text
	// just place this text on the end  for the rest just do the substring thing
	if(position <= 0){
	    newText = text + textBoxData.text;
	}else if(position >= textBoxData.text.length()){
	    newText = textBoxData.text + text;
	}else{
	    newText = textBoxData.text.substring(0, position) + 
	    text + 
	    textBoxData.text.substring(position);
	}
	return newText;
    }
    
    /**
     * Null data throws NullPointerException at the data.length read. The NUMERIC parse repeats
     * here, and insert(String) performs it again.
     */
    public void insert(char[] data, int offset, int length, int position) {
	if(offset < 0 || length < 0 || (data.length - offset) < length){
	    throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
	}
	String text = new String(data, offset, length);
	if((getConstraints() & TextField.CONSTRAINT_MASK)==TextField.NUMERIC)
	{
	    try
	    {
		if (text.length() > 0) Double.parseDouble(text);
	    } catch (java.lang.NumberFormatException e)
	    {
		throw new IllegalArgumentException("resulting contents would be illegal for the current input constraints");
	    }
	}
	insert(text, position);
    }
    
    public void delete(int offset, int length) {
	// check to make sure they've given valid values
	if(offset < 0 || length < 0 || (textBoxData.text.length() - offset) < length){
	    throw new StringIndexOutOfBoundsException("Invalid length or offset");
	}
	// Under NUMERIC, a delete that would leave a lone "-" is refused, such as removing "5"
	// from "-5".
	if((getConstraints() & TextField.CONSTRAINT_MASK)==TextField.NUMERIC)
	{
	    if ((textBoxData.text.substring(0, offset)
		    + textBoxData.text.substring(offset + length)).equals("-"))
	    {
		throw new IllegalArgumentException("resulting contents would be illegal for the current input constraints");
	    }
	}
	theTextFieldProxy.delete_sync(offset, length);
    }

    private void deleteImpl(int offset, int length) {
	// Example: "hello" with offset 1 and length 3 gives "h" + "o" = "ho".
	setStringImpl(textBoxData.text.substring(0, offset) + textBoxData.text.substring(offset+length));
    }
    
    /**
     * The requested size is returned even though it is applied later through the proxy. Under
     * NUMERIC, truncating "-5" to one char would leave "-", so that case is refused.
     */
    public int setMaxSize(int maxSize) {
	if(maxSize <= 0){
	    throw new IllegalArgumentException("Size must be greater than zero");
	}
	if((getConstraints() & TextField.CONSTRAINT_MASK)==TextField.NUMERIC)
	{
	    if (textBoxData.text.startsWith("-")
		    && maxSize==1)
	    {
		throw new IllegalArgumentException("contents after truncation would be illegal for the current input constraints");
	    }
	}
	theTextFieldProxy.setMaxSize_sync(maxSize);
	return maxSize;
    }
    
    /**
     * The text is truncated before the new limit is stored. For "abcdef" and maxSize 4 the text
     * becomes "abcd".
     */
    private void setMaxSizeImpl(int maxSize) {
	if(maxSize < textBoxData.text.length()){
	    setStringImpl(textBoxData.text.substring(0, maxSize));
	}
	textBoxData.maxSize = maxSize;
	theFeature.setFullData(textBoxData);
    }

    public int getMaxSize() {
	return textBoxData.maxSize;
    }
    public int getCaretPosition() {
	// the caret is always reported at the end of the text
	return textBoxData.text.length();
    }
    public int size() {
	return textBoxData.text.length();
    }
    /**
     * Only the flag bits are checked here; the text is rechecked against the new constraints in
     * setConstraintsImpl.
     */
    public void setConstraints(int constraints) {
	if((constraints & TextField.CONSTRAINT_VALIDATION_MASK) != constraints){
	    throw new IllegalArgumentException("Invalid constraints");
	}
	theTextFieldProxy.setConstraints_sync(constraints);
    }
    
    /**
     * The order matters. The constraints are stored first so that the input mode, the model and
     * theFeature all see the new value. Text that no longer validates is dropped to "".
     */
    private void setConstraintsImpl(int constraints) {
	textBoxData.setConstraints(constraints);
	boolean textCleared = false; // was text set to ""?
	if(!TextFieldDisplay.validateText(textBoxData.text, constraints, true)){
	    textBoxData.text = "";
	    textCleared = true;
	}
	// set the inputmode to something appropriate for the new constraints
	textBoxData.setInputModeForConstraints(constraints);
	// let our model know we changed the constraints
	if(theModel != null){
	    theModel.onConstraintsChanged();	
	}
	theFeature.setFullData(textBoxData);
	// we only want to send changeFocus if we explicitly 
	// cleared out the text because it originally was invalid
	// and if the text is now "" (if it was valid before and it is valid now, there is no reason to explicitly send changeFocus)
	if(textBoxData.text.equals("") && textCleared){
	    // There is no component until createComponent has run, so the focus update is skipped
	    // before then.
	    if(getComponent() != null){
		// send changeFocus to the InputWindow
		getComponent().getView().select(true, getComponent().getName());
	    }
	}
    }

    public int getConstraints() {
	return textBoxData.getConstraints();
    }
    
    /**
     * There is no check on the caller's side; an unsupported or mismatched mode is silently
     * ignored when applied.
     */
    public void setInitialInputMode(String characterSubset){
	theTextFieldProxy.setInitialInputMode_sync(characterSubset);
    }
    
    private final void setInitialInputModeImpl(String characterSubset) {
	// support the list of InputModes that the spec lists
	if(textBoxData.isSupportedInputMode(characterSubset) && 
	   textBoxData.getConstraints() != TextField.UNEDITABLE){ // actually this doesn't check all the spec details  - only some
	    // The switch matches the constraint type, without the modifier bits.
	    switch(textBoxData.getConstraints() & TextField.CONSTRAINT_MASK){ 
		//    change the input mode we need to worry about
		//    the constraint
		//    * ANY
		//    * PHONE_NUMBER
		//    * NUMERIC
		//    * DECIMAL
		//
		//    * EMAILADDR
		//    * URL
	    case TextField.ANY:
		textBoxData.setInputMode(characterSubset);
		break;    
	    case TextField.PHONENUMBER:
	    case TextField.NUMERIC: //Basic numeric, IME mode must be all digit select modes
	    case TextField.DECIMAL:
		if(textBoxData.isInputModeDigit(characterSubset)){
		    textBoxData.setInputMode(characterSubset);
		}
		break;   
	    default:
		/* dflt case handles URL, EMAILADDR and everything else
		 * (all modes that don't support digits, i.e. non-digit modes).
		 * The characterSubset parameter must not match
		 * one of the all digit select modes
		 */
		if(!textBoxData.isInputModeDigit(characterSubset)){
		    textBoxData.setInputMode(characterSubset);
		}
	    }
	    // let the model know
	    if(theModel != null){
		theModel.onConstraintsChanged();	
	    }
	} // else leave it because it is an unsupported mode for a constraint
    }

    /**
     * Each *_sync call is routed to its private *Impl, which is the only path by which those
     * methods run.
     */
    void createListeners() {
	super.createListeners();
	theTextFieldListener = new ITextFieldListener() {
		public void delete_sync(int offset, int length){
		    deleteImpl(offset, length);
		}
		public void insert_sync(String text, int position){
		    insertImpl(text, position);
		}
		public void setString_sync(String text) {
		    setStringImpl(text);
		}
		public void setMaxSize_sync(int maxSize){
		    setMaxSizeImpl(maxSize);
		}
		public void setConstraints_sync(int constraints){
		    setConstraintsImpl(constraints);
		}
		public void setInitialInputMode_sync(String characterSubset){
		    setInitialInputModeImpl(characterSubset);
		}
	    };
    }

    /**
     * This must run after createListeners, because the dispatcher wraps theTextFieldListener.
     */
    void createProxies() {
	super.createProxies();
	// create the handler
	ITextFieldListener.Dispatcher dispatcher = new ITextFieldListener.Dispatcher(theTextFieldListener);
	// create the proxy
	theTextFieldProxy = (ITextFieldListener.Proxy)
	    theMidletInfo.messageQueue.createProxy(dispatcher,
						   ITextFieldListener.FAMILY);
	// links the message queue up to the message handler

	theTextFieldProxy.setSynchronousTarget(dispatcher,
					  theMidletInfo.messageQueueThread);
	// Associate the proxy with the object, so it will be disposed
	// when the object is gc'ed.
	new FinalizeObject(this, theMidletInfo.messageQueue,
			   theTextFieldProxy);
    }

    Component createComponent() {
	String name = createComponentName(COMPONENT_TYPE);
	TextBoxFullDisplay fullDisplay =
	    new TextBoxFullDisplay(theMidletInfo.drawInfo, theFeature);
	ListItemDisplay itemDisplay = ListItemDisplay.NULL_ITEM_DISPLAY;
	
	// Create the 3 pieces and put them together
	// TextBox doesn't need an item display because it doesn't use a list
	GuiControl guiControl = new GuiControl(itemDisplay, fullDisplay);
	ListView listView = new ListView(guiControl);
	// theModel stays null until this runs, which is why the *Impl methods check it.
	theModel = new TextBoxModel(name, theFeature);
	
	return new Component(theModel, listView,
			     new ComponentController(name),
			     theMidletInfo.appProxy);
    }

    void dispose() {
	// Remove the item proxies from the msgQueue.
	theMidletInfo.messageQueue.removeProxy(theTextFieldProxy);
	super.dispose();
    }
}
