package cip.callui;

public class DialStringHandler {
	
	//Maximum username or phone number length
    public final static int MAX_URI_USERINFO_LENGTH = 47;

	//Maximum directory number length
    public final static int MAX_DN_LENGTH = 50;
    
	/**
	 * Returns true if this is a valid DialString 
	 *  
	 */
	public static boolean validDN(String dialnum){
		// A null or empty string counts as valid. A string longer than MAX_DN_LENGTH stays invalid
		// because the loop never runs.
		boolean valid=false;

		if (null == dialnum || 0 == dialnum.length()) {
			valid = true;
		} else if(dialnum.length() <=MAX_DN_LENGTH) {
			for (int i = 0; i < dialnum.length(); i++) {
				char c = dialnum.charAt(i);
                // Only digits, '*', '#' and '+' are accepted, so "+1*2#" passes and "12a" stops at
                // 'a'.
                valid = ('0' <= c && c <= '9') || ('*' == c) || ('#' == c) 
						|| ('+' == c);
				if (! valid) {
					break; 
				}
			}
		}
		return valid;  
	}

	/** Maximum dialString length */
	public final static int MAX_URI_LENGTH = 254;
	
	/**
	 * Returns true if this is a valid SIP URI
	 *	@param dialnum dial string
     * @param strictUserInfo true to allow any printable ASCII except '@' in the user info
	 *  @return true if valid
	 */
	public static boolean validURI(String dialnum, boolean strictUserInfo){
		boolean valid = false;

		
		if (null == dialnum || 0 == dialnum.length()) {
			valid = true;
		} else {

			/* Break dialnum into user info and domain components */
			int atIndex = dialnum.indexOf('@');
			int dialLength = dialnum.length();

			int userInfoLength = atIndex < 0 ? dialLength : atIndex;
			int domainLength = atIndex < 0 ? 0 : dialLength - userInfoLength - 1;

			// User info must be 1 to 47 characters, the domain at least 1, and the whole string at
			// most MAX_URI_LENGTH.
			if (userInfoLength == 0 || userInfoLength > MAX_URI_USERINFO_LENGTH
					|| domainLength < 1 || dialLength > MAX_URI_LENGTH) {
				return false;
			}

			/* Verify the user info characters */
			if (strictUserInfo) {
				/* Reject '@' and non-printable ASCII */
				for (int i = 0; i < userInfoLength; i++) {
					char c = dialnum.charAt(i);
					valid = ' ' <= c && c <= '~' && '@' != c;
					if (!valid) {
						return valid;
					}
				}
			} else {
				for (int i = 0; i < userInfoLength; i++) {
					char c = dialnum.charAt(i);
					valid = ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')
							|| ('0' <= c && c <= '9') || ('.' == c)
							|| ('-' == c) || ('_' == c) || ('\\' == c) || ('!' == c)
							|| ('~' == c) || ('*' == c) || ('\'' == c)
							|| ('?' == c) || ('/' == c) || ('&' == c)
							|| ('=' == c) || ('+' == c) || ('$' == c)
							|| (',' == c) || ('%' == c);
					if (!valid) {
						return valid;
					}
				}
			}

			/* Verify the domain characters */
			for (int i = atIndex + 1; i < dialLength; i++) {
				char c = dialnum.charAt(i);
				valid = ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')
						|| ('0' <= c && c <= '9') || ('-' == c) || ('.' == c)
						|| (':' == c) || ('[' == c) || (']' == c);
				if (!valid) {
					break;
				}
			}
		}

		return valid;
	}

	/**
	 * Returns true if the speed dial string is the right format
	 * @param dialnum, dial string
	 * @return  true if valid
	 */
	public static boolean isAbbrDialStringValid(String dialnum) {		
		// Only the length (1 to 3) and the absence of '+', '*' and '#' are checked. Other
		// characters are not examined.
		return (dialnum != null)
				&& (dialnum.length() > 0)
				&& (dialnum.length() <= MAX_SPEED_DIAL_DIGITS)
				&& (dialnum.indexOf("+") < 0)
				&& (dialnum.indexOf("*") < 0)
				&& (dialnum.indexOf("#") < 0);
	}
	
	private final static int MAX_SPEED_DIAL_DIGITS = 3;
	
	/**
	 * Appends the domain if not a valid dial string
	 * @param 		dialString, dialString which is ID 
	 * @param 		domain , domain to append if dialString is not valid
	 * @return 		dialing String, updated dial string
	 */
	public static String updateDialStringWithDomain(String dialString, String domain) {
		String dialingString = dialString;
		// A null or empty domain or dial string is returned unchanged.
		if( !((domain == null) ||(domain.length()==0) || (dialString == null) || (dialString.length() == 0))  ) {
			if (dialString.indexOf('@') == (dialString.length() - 1) ) {
				dialingString = dialString + domain;
			} else if(!DialStringHandler.validDN(dialString) && !(dialString.indexOf('@') != -1)) {
				//append if dialString is not valid dial number and also there is no '@' inside the string
				String domainToAppend = "@" + domain;
				dialingString = dialString + domainToAppend;
			}
		}
		return dialingString; 
	}
	

}
