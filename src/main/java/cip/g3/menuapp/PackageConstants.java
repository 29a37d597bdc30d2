/*
 * Package-wide constants for the menu application: an initial URI string, integer help ids from
 * 6000 to 6054 keyed by key, menu and information topic, three menu-name strings, and three XSI
 * header names.
 */
package cip.g3.menuapp;

final class PackageConstants
{

	/**
	 * Written in the Scheme:Name form that MenuAppModel also uses for its Key: URIs.
	 */
	public static final String INIT_URI = "Init:Applications" ;

	/**
	 * The DTMF ids run 6000 to 6009 in digit order, followed by pound and star; 6012 is not
	 * assigned.
	 */
	static final int DTMF_0_HELP_ID	          			= 6000;
	static final int DTMF_1_HELP_ID	          			= 6001;
	static final int DTMF_2_HELP_ID	        			= 6002;
	static final int DTMF_3_HELP_ID	        			= 6003;
	static final int DTMF_4_HELP_ID	        			= 6004;
	static final int DTMF_5_HELP_ID	         			= 6005;
	static final int DTMF_6_HELP_ID	         			= 6006;
	static final int DTMF_7_HELP_ID	        			= 6007;
	static final int DTMF_8_HELP_ID	        			= 6008;
	static final int DTMF_9_HELP_ID	        			= 6009;
	static final int DTMF_POUND_HELP_ID	   				= 6010;
	static final int DTMF_STAR_HELP_ID	   				= 6011;
   
	/**
	 * Navigation ids resume at 6013, after the unassigned 6012.
	 */
	static final int NAV_UP_HELP_ID	   					= 6013; 
	static final int NAV_DOWN_HELP_ID	   				= 6014;
																					
	static final int SELECT_HELP_ID	   					= 6020;
	/**
	 * Equal to the help id that MenuAppModel passes when it creates the Exit soft key.
	 */
	static final int EXIT_HELP_ID	   					= 6021;
	static final int MORE_HELP_ID	   					= 6022;

	/**
	 * Top-level menu ids occupy 6030 to 6035.
	 */
	static final int MENU_HELP_ID	   					= 6030;
	static final int SETTINGS_HELP_ID	   				= 6031; 
	static final int MESSAGES_HELP_ID	   				= 6032;
	static final int DIRECTORIES_HELP_ID	    		= 6033;
	static final int SERVICES_HELP_ID	   				= 6034;
	static final int HELP_HELP_ID	   					= 6035;
	
	// model information
	static final int MODEL_NUMBER_HELP_ID				= 6036;
	static final int MAC_ADDRESS_HELP_ID	 			= 6037; 
	static final int LOAD_FILE_HELP_ID	    			= 6038;   
	static final int BOOT_LOAD_ID_HELP_ID  				= 6039;
	static final int SERIAL_NUMBER_HELP_ID				= 6040;
	static final int MIC_HELP_ID						= 6041;
	static final int LSC_HELP_ID						= 6042;
	static final int PROTOCOL_HELP_ID					= 6043;
	static final int MODEL_INFORMATION_HELP_ID			= 6044;
	
	static final int IP_ADDRESS_HELP_ID	    			= 6045;
	static final int RINGS_HELP_ID	   					= 6046;

	static final int USER_PREFERENCES_HELP_ID	   		= 6047; 
	
	static final int CALL_CLEARED_TIMEOUT	   			= 6048; 
	
	/**
	 * Call-history ids start at 6050; 6049 is not assigned.
	 */
	static final int CLEAR_HELP_ID	   					= 6050; 
	static final int MISSED_CALLS_HELP_ID	   			= 6051; 
	static final int RECEIVED_CALLS_HELP_ID	    		= 6052; 
	static final int PLACED_CALLS_HELP_ID	    		= 6053; 
    static final int INTERCOM_HISTORY_HELP_ID			= 6054; 
	
    
	/**
	 * Menu names for model information, network and rings; RINGS_MENU is package-private, while
	 * the other two are public.
	 */
	public final static String MODEL_INFO_MENU	= "ModelInfo";
	public final static String NETWORK_MENU	= "Network";
	final static String RINGS_MENU	= "Rings";

 /**
  * The trailing marker comments tell string-externalization tooling to leave these literals as
  * they are.
  */
 public static final String XSI_SUPPORTED_SDK_VERSION_HDR	= "x-CiscoIPPhoneSDKVersion"; //$NON-NLS-1$
 public static final String XSI_DISPLAY_CAPABILITIES_HDR	= "x-CiscoIPPhoneDisplay"; //$NON-NLS-1$
 public static final String XSI_DEVICE_MODEL_NAME_HDR		= "x-CiscoIPPhoneModelName"; //$NON-NLS-1$

}
