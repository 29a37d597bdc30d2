package cip.userio;

/**
* Enumeration for all event types.
*/

final class NativeEventTypes {
	/**
	 * Native event type codes, with 0 marking an invalid event. Code 11 is not assigned, so VIDEO
	 * is 12 rather than the value after SCREENCTRL.
	 */
	static final int EVENTTYPE_INVALID = 0;
	static final int DTMF              = 1;   
	static final int NAVIGATION        = 2;   
	static final int LINE              = 3;
	static final int GANGOFFOUR        = 4;   
	static final int SOFT              = 5;   
	static final int MEDIA             = 6;
	static final int HOOK_SWITCH         = 7;
	static final int MWL=8;
	static final int R2D=9;
	
	// Event type for screen controls.
	static final int SCREENCTRL = 10;
	
	// Event type for video events.
	static final int VIDEO = 12;
	
	static final int CHAR	= 13;
	static final int APPLICATION    = 14;
	static final int CALLSERVICES = 15;
	static final int PAGING = 16;
        static final int BEIGNETSPECIFIC = 17;
        static final int SESSION= 18;
		static final int SHUTTER= 19; // shutter events
    
   private NativeEventTypes() {}
}
