package cip.callui;

import cip.props.IntegerProperty;

/**
 * Keeps track of the DialString mode the system is in.
 * The two modes are URL and Numeric (e.g. phone number).
 */
public class InputModeProperty extends IntegerProperty {
	
	
	
	public static final int NUMERIC = 0;
	
	public static final int URL = 1;
    /** Default constructor */
	public InputModeProperty() { 
		// Starts in NUMERIC, which is 0.
		setValue(NUMERIC);	 			
    }
    
    /** Constructor with specific mode */
	public InputModeProperty(int inputMode) { 
		// The value is stored as given. Nothing limits it to NUMERIC or URL.
		setValue(inputMode);	 			
    }
    
    /** Returns numeric status  
      *  @return true if in numeric mode
      */ 
	public boolean isNumeric() {
		// Any value above zero counts as non-numeric. Zero and negative values return true.
		if(getValue() > 0)
			return false;
		else
			return true;
	}
            
   /** Sets the input mode */
	public void setInputMode(int inputMode) {   		
		setValue(inputMode);		
	}
   	
   	/** Returns String representation of this object
      * @return String representation of this object
      */
	public String getString() {
		// Values other than NUMERIC and URL fall back to the superclass string.
		if (getValue() == NUMERIC)
			return "Numeric";
		else if (getValue() == URL)
			return "URL";	
		else
			return super.toString();
	}
	
	public int getClassVersion() {
		return 1;
	}
    
}
