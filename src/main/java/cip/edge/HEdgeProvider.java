/*
 * Signs the device in to the Edge gateway (a service domain, then a username and password) or to
 * Huron (an activation code) through native calls. It tracks progress in EdgeStateProperty and
 * keeps the last native error code and a localized message in shared static fields. The two signIn
 * methods start worker threads and return at once, so callers learn the outcome only from the
 * state property and the error getters. The debug-shell variants do the same work synchronously
 * and return a result string. On success, each sign-in path switches the access mode and calls
 * SipConfig.fetchConfig. Credentials are staged as provisional property values and committed
 * later, while resetEdgeInfo and setCECredentialsPersistent clear credentials or record the
 * persistence choice in a file.
 */
package cip.edge;

import cip.callagent.CallAgent;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.SipConfig;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handles sign-in to the CE (Edge) and Huron services and keeps the last error.
 */
public final class HEdgeProvider {

    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls still
     * create only one object.
     */
    private static HEdgeProvider hedgePro = null;
    
    /**
     * The last error message shown for a failed sign-in. It keeps its previous text when a mapper
     * is given EDGE_NO_ERROR or setHedgeErrorMsg is given a blank string.
     */
    private static String hedge_error_msg = null;
    /**
     * The last native error code; the success paths reset it to EDGE_NO_ERROR but leave the
     * message untouched.
     */
    private static int hedge_error_code = 0;
        
    public static final String VPN_Feature_Name = "VPN";
    
    public static final String Enterprise_Feature_Name = "Enterprise";
       
    public static final String CE_FEATURE_NAME = "Mobile Remote Access";
    
    public static final String HURON_FEATURE_NAME = "Cisco Cloud UC";
        
    // Native EDGE codes (session layer)
    public static final int EDGE_NO_ERROR = 0;
    /**
     * Native calls report success as either 0 or 100, and every success check below accepts both
     * values.
     */
    public static final int EDGE_HTTP_NO_ERROR = 100;
    
    // Native EDGE codes (Huron section)
    public static final int HURON_TLS_AUTH_ERROR = 161;
    /**
     * These Huron codes reuse numbers from the CE table (161, 163, 164), so the same code gets a
     * different message depending on whether setCEErrorMsg or setHuronErrorMsg reads it.
     */
    public static final int HURON_NETWORK_ERROR = 163;
    public static final int HURON_INTERNAL_ERROR = 164;
    public static final int HURON_VALIDATION_ERROR = 165;
    public static final int HURON_PROTOCOL_ERROR = 166;

    
    // CE native error codes
    public static final int CE_ERROR_EDGE_UNABLE_AUTH_CERT = 161;
    public static final int CE_ERROR_DNSSRV_ERROR = 156;
    public static final int CE_ERROR_CFG_NO_V4_SVR = 162;
    public static final int CE_ERROR_EDGE_NETWORK_ERROR = 163;
    
    public static final int CE_ERROR_HTTP_CONNECTION_ERROR = 102; 
    public static final int CE_ERROR_HTTP_READ_ERROR = 105; 
    public static final int CE_ERROR_HTTP_PROTOCOL_ERROR = 106; 

    public static final int CE_ERROR_HTTP_503_BUSY_ERROR = 107;  
    public static final int CE_ERROR_HTTP_FNF_404 = 101; 
    public static final int CE_ERROR_HTTP_401_ERROR = 108;
    public static final int CE_ERROR_HTTP_403_ERROR = 109;
    public static final int CE_ERROR_HTTP_407_ERROR = 110;    
    
    public static final int CE_ERROR_INTERNAL_ERROR = 164;
    public static final int CE_ERROR_BASE64ENC_ERROR = 155;
    /**
     * Code 154 is mapped in both setCEErrorMsg and setHuronErrorMsg.
     */
    public static final int EDGE_CLIENT_CONNECT = 154;

    public static synchronized HEdgeProvider getInstance() {
        if (hedgePro == null) {
            hedgePro = new HEdgeProvider();
        }
        return hedgePro;
    }

    private HEdgeProvider() {
    }
    
    /**
     * This function is used to set CE domain name
     */
    public boolean setServiceDomain(String domain) {
    	// Without Edge/Huron support the native call is skipped and false is returned without
    	// touching the error fields. A native failure records its code and message through
    	// setCEErrorMsg.
    	boolean edgeSupport = DeviceNetworkCapabilities.supportsEdgeHuron();
    	EdgeUtilities.debug("Edge setServiceDomain() --- edgeSupport:" + edgeSupport);
    	if (edgeSupport) {
    		int retVaule = NativeEdge.regInSetDomain(domain);
    		if (retVaule == EDGE_NO_ERROR || retVaule == EDGE_HTTP_NO_ERROR) {
    			return true;
    		} else {
    			setCEErrorMsg(retVaule); 
    			EdgeUtilities.warn("Edge setServiceDomain() --- failed retVaule=" + retVaule) ;
    		}
    	}
    	return false;
    }

    /**
     * The service domain is not set here; on success, the runnable commits whatever provisional
     * service domain value is already staged.
     */
    public void signIn(String userName, String passwd) {
        boolean edgeSupport = DeviceNetworkCapabilities.supportsEdgeHuron();
        EdgeUtilities.debug("Edge signIn --- edgeSupport:" + edgeSupport);
        if (edgeSupport){
            Runnable edgeSignRunnable = getEdgeSignInRunnable(userName, passwd); 
            new Thread(edgeSignRunnable).start();
        }

    }

    /**
     * Huron sign-in needs both the general Edge/Huron capability and the Huron capability.
     */
    public void signIn(String activationCode) {
        boolean huronSupport = DeviceNetworkCapabilities.supportsEdgeHuron() &&
                DeviceNetworkCapabilities.supportsHuron();
        EdgeUtilities.debug("Huron signIn --- huronSupport:" + huronSupport);
        if (huronSupport){
            Runnable edgeSignRunnable = getHuronSignInRunnable(activationCode); 
            new Thread(edgeSignRunnable).start();
        }

    }

    /**
     * Set service domain name first, then validate username and password with RegInEdgeMode.
     * On success the SipConfig fetch is started.
     * 
     * @return error string(error:) or success
     */
    public String signInFromDebugsh(String domain, String username, String passwd) {
        // Checks run in order and the first failing one returns its message, so for example an
        // unsupported device reports that even when the arguments are also invalid.
        if (!DeviceNetworkCapabilities.supportsEdgeHuron()) {            
            return "error: does not support CE";
        } else if (!EdgeUtilities.isModeUnknown()) {
            // Sign-in is refused unless the access mode is still unknown; the message shows the
            // current mode.
            return "error: phone is working in " + DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false) + ", pls try again after run \"reset servicemode\"";
        } else if (domain == null || domain.trim().length() == 0 || isServiceDomain(domain) == false) {
            // isServiceDomain also rejects a string that is a valid activation code, so a code
            // entered as a domain lands here.
            return "error: invalid service domain";
        } else if (username == null || username.trim().length() == 0) {
            return "error: invalid username";
        } else if (passwd == null || passwd.trim().length() == 0) {
            return "error: invalid password";
        }
        
        // On failure, setServiceDomain has already stored the native error in the shared fields.
        if (setServiceDomain(domain) == false) {
        	return "error: service domain can not be set";
        }
        
        String retString = "";
        // 2: connecting
        EdgeStateProperty.setState(EdgeStateProperty.CONNECTING);
        // The mode is switched to Edge before the native call, unlike the background runnable,
        // which switches only after success.
        EdgeUtilities.changeToEdgeMode();

        // Validate username and password through Edge_gateway
        int regInEdgeModeErrorCode = NativeEdge.regInEdgeMode(username, passwd);
        // On failure this path reverts to undefined mode and sets IDLE rather than CONNECT_ERROR,
        // and it does not update the error fields; only the returned string carries the code.
        if((regInEdgeModeErrorCode != EDGE_NO_ERROR) && (regInEdgeModeErrorCode != EDGE_HTTP_NO_ERROR)){
            retString = "error: " + regInEdgeModeErrorCode;
            EdgeUtilities.changeToUndefinedMode();
            EdgeStateProperty.setState(EdgeStateProperty.IDLE);
        } else {
            // The values are stored only as provisional values, and persistentEdgeInfo commits the
            // user id and password later.
            PropertyHelper.setProvisionalValue("device.settings.config.edge.servicedomainname", domain);
            PropertyHelper.setProvisionalValue("device.settings.config.edge.userid", username);
            PropertyHelper.setProvisionalValue("device.settings.config.edge.password", passwd);
            retString = "success";
            
            // 3: connected
            EdgeStateProperty.setState(EdgeStateProperty.CONNECTED);
            
            //Start a connected thread
            Thread connectedThread = new Thread() {
                public void run() {
                    SipConfig.fetchConfig();
                }
            };
            // The config fetch runs on its own thread, so "success" is returned without waiting
            // for it.
            connectedThread.start();
        }
        
        return retString;
    }
    
    /**
     * Validate the activation code with RegInHuronMode.
     * On success the SipConfig fetch is started.
     *  
     * @return error string(error:) or success
     */
    public String signInFromDebugsh(String code) {
        boolean huronSupport = DeviceNetworkCapabilities.supportsEdgeHuron() && DeviceNetworkCapabilities.supportsHuron();
        if (!huronSupport) {
            return "error: does not support huron";
        } else if (!EdgeUtilities.isModeUnknown()) {
            return "error: phone is working in " + DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false) + ", pls try again after run \"reset service mode\"";
        } else if (isActivationCode(code) == false) {
            return "error: invalid activation code";
        }
        
        String retString = "";
        EdgeStateProperty.setState(EdgeStateProperty.CONNECTING);
        // Huron mode is set before the native call and reverted to undefined if the call fails.
        EdgeUtilities.changeToHuronMode();

        // Validate activation code
        int regInHuronModeErrorCode = NativeEdge.regInHuronMode(code);
        // As in the Edge debug path, failure leaves the shared error fields unchanged and returns
        // the code in the string.
        if((regInHuronModeErrorCode != EDGE_NO_ERROR) && (regInHuronModeErrorCode != EDGE_HTTP_NO_ERROR)){
            EdgeUtilities.changeToUndefinedMode();
            retString = "error: " + regInHuronModeErrorCode;
            EdgeStateProperty.setState(EdgeStateProperty.IDLE);
        } else {
            retString = "success";
            EdgeStateProperty.setState(EdgeStateProperty.CONNECTED);
            
            //Start a connected thread
            Thread connectedThread = new Thread() {
                public void run() {
                    SipConfig.fetchConfig();
                }
            };
            connectedThread.start();
        }
        
        return retString;
    }
        
    /**
     * Builds the body of the background Edge sign-in thread. It calls the native registration,
     * then either reverts the mode, records the error and sets CONNECT_ERROR, or commits the
     * staged domain, enters Edge mode and fetches the SIP config.
     */
    protected Runnable getEdgeSignInRunnable(final String username, final String password) {
        return new Runnable() {
            public void run() {
                EdgeStateProperty.setState(EdgeStateProperty.CONNECTING);
            	
                int regInEdgeModeErrorCode = NativeEdge.regInEdgeMode(username, password);

                if ((regInEdgeModeErrorCode != EDGE_NO_ERROR) && (regInEdgeModeErrorCode != EDGE_HTTP_NO_ERROR)) {
                	EdgeUtilities.warn("Edge_Gateway connection failed,Error_code=" + regInEdgeModeErrorCode);
                    EdgeUtilities.changeToUndefinedMode();
                    // The stored message is what getHedgeErrorMsg returns to the UI after the
                    // CONNECT_ERROR state is set on the next line.
                    setCEErrorMsg(regInEdgeModeErrorCode);
                    // 4: connect error
                    EdgeStateProperty.setState(EdgeStateProperty.CONNECT_ERROR);
                } else {
                    EdgeUtilities.debug("Successfully connected to the Edge_Gateway");
                    hedge_error_code = EDGE_NO_ERROR;
                    // Only the service domain is committed here; the user id and password stay
                    // provisional until persistentEdgeInfo runs.
                    PropertyHelper.commitProvisionalStringProperty("device.settings.config.edge.servicedomainname");
                    EdgeUtilities.changeToEdgeMode();
                    EdgeStateProperty.setState(EdgeStateProperty.CONNECTED);
                    // Sets the header prompt to phrase 1401 before the config fetch, which then
                    // runs synchronously on this worker thread.
                    CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));

                    // Starts the SipConfig process
                    SipConfig.fetchConfig();
                }
            }
        };
    }
    
    
    /**
     * Builds the body of the background Huron sign-in thread, mirroring the Edge runnable but
     * using the Huron error mapping.
     */
    protected Runnable getHuronSignInRunnable(final String code) {
        return new Runnable() {
            public void run() {
                // A device already in Edge mode gets an error message built from the code and
                // CONNECT_ERROR, with no native call; the error code field is left as it was.
                if (EdgeUtilities.isInEdgeMode() == true) {
                	//If device works in Edge mode, it will not do RegInHuronMode
                	setHedgeErrorMsg(PhraseTags.EDGE_ERROR_MSG_INVALID_VALUE.toString(code));
                    EdgeStateProperty.setState(EdgeStateProperty.CONNECT_ERROR);
            	} else {
        	        EdgeStateProperty.setState(EdgeStateProperty.CONNECTING);

        	        int regInHuronModeErrorCode = NativeEdge.regInHuronMode(code);
                    if ((regInHuronModeErrorCode != EDGE_NO_ERROR) && (regInHuronModeErrorCode != EDGE_HTTP_NO_ERROR)) {
                    	EdgeUtilities.warn("Edge_Gateway connection failed,Error_code=" + regInHuronModeErrorCode);
                        EdgeUtilities.changeToUndefinedMode();
                        // Uses the Huron table, so code 161 here means a TLS authentication
                        // failure rather than a certificate failure.
                        setHuronErrorMsg(regInHuronModeErrorCode);
                        EdgeStateProperty.setState(EdgeStateProperty.CONNECT_ERROR);
                    } else {
                        EdgeUtilities.debug("Successfully connected to the Huron");
                        hedge_error_code = EDGE_NO_ERROR;
         
                        EdgeUtilities.changeToHuronMode();
                        EdgeStateProperty.setState(EdgeStateProperty.CONNECTED);
                        CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
                                            		
                        // Starts the SipConfig process
                        SipConfig.fetchConfig();
                    }
                }
            }
        };
    }

    /**
     * Reads the shared error code written by the mappers and the sign-in threads.
     */
    protected static int getHedgeErrorCode() {
        return hedge_error_code;
    }
    
    protected static String getHedgeErrorMsg() {
        return hedge_error_msg;
    }

    /**
     * Maps a CE native code to a phrase and stores both. For example, 163 or 102 gives phrase
     * 5122, 101 gives 5125, and 0 stores the code while keeping the old message. Any unlisted
     * code, including 100, falls to the default phrase 5120.
     */
    public static void setCEErrorMsg(int errorCode) {
    	hedge_error_code = errorCode;
        EdgeUtilities.warn("[setCEErrorMsg] errorCode: " + errorCode);
            
        switch (errorCode) {
	        case CE_ERROR_CFG_NO_V4_SVR:
	        case CE_ERROR_DNSSRV_ERROR:
	            hedge_error_msg = PhraseTags.getPhraseText(5124);
	            break;
	        case CE_ERROR_HTTP_FNF_404:
	        case CE_ERROR_HTTP_401_ERROR:
	        case CE_ERROR_HTTP_403_ERROR:
	        case CE_ERROR_HTTP_407_ERROR:
	            hedge_error_msg = PhraseTags.getPhraseText(5125);
	            break;
	            
	        // Code 161 has the same number as HURON_TLS_AUTH_ERROR, but this table maps it to
	        // phrase 5121.
	        case CE_ERROR_EDGE_UNABLE_AUTH_CERT:
	            hedge_error_msg = PhraseTags.getPhraseText(5121);
	            break;
	            
	        case CE_ERROR_EDGE_NETWORK_ERROR: 
	        case CE_ERROR_HTTP_CONNECTION_ERROR:
	        case CE_ERROR_HTTP_READ_ERROR:  
	            hedge_error_msg = PhraseTags.getPhraseText(5122);
	            break;	                         
	        case CE_ERROR_BASE64ENC_ERROR:
	        case CE_ERROR_INTERNAL_ERROR:
	            hedge_error_msg = PhraseTags.getPhraseText(5120);
	            break;
	        case CE_ERROR_HTTP_503_BUSY_ERROR:
	        case CE_ERROR_HTTP_PROTOCOL_ERROR:
	        case EDGE_CLIENT_CONNECT:
	            hedge_error_msg = PhraseTags.getPhraseText(5123);
	            break;
	        case EDGE_NO_ERROR: // Edge no error
	            break;
        	default:            	
	            hedge_error_msg = PhraseTags.getPhraseText(5120);
        }
    }
    
    /**
     * Maps a Huron native code to a phrase. For example, 166 gives 5090, 154 gives 5091, and any
     * code not listed, including 0, gives the generic phrase 5088.
     */
    public static void setHuronErrorMsg(int errorCode) {
        hedge_error_code = errorCode;
        EdgeUtilities.warn("[setHuronErrorMsg] errorCode: " + errorCode);

        if (errorCode == HURON_TLS_AUTH_ERROR) {
            hedge_error_msg = PhraseTags.getPhraseText(5089);
        } else if (errorCode == HURON_NETWORK_ERROR || errorCode == HURON_PROTOCOL_ERROR) {
            hedge_error_msg = PhraseTags.getPhraseText(5090);
        } else if (errorCode == HURON_INTERNAL_ERROR || errorCode == EDGE_CLIENT_CONNECT) {
            hedge_error_msg = PhraseTags.getPhraseText(5091);
        } else if (errorCode == HURON_VALIDATION_ERROR) {
            hedge_error_msg = PhraseTags.getPhraseText(5092);
        } else {
            hedge_error_msg = PhraseTags.getPhraseText(5088);
        }
    }    
    
    /**
     * Null or blank text is ignored, so the previous message survives.
     */
    public static void setHedgeErrorMsg(String errorMsg) {
    	if (errorMsg != null && errorMsg.trim().length() > 0) {
    		hedge_error_msg = errorMsg;
    	}
    }
    
    /**
     * Returns false for null or blank text and for text equal to phrases 720, 5083 or 5099, so
     * those three messages are not treated as errors.
     */
    public static boolean isErrorMsg(String errorMsg) {
    	if (errorMsg == null || errorMsg.trim().length() == 0) {
    		return false;
    	}
    	
    	if (errorMsg.equals(PhraseTags.getPhraseText(720)) || 
    	    	errorMsg.equals(PhraseTags.getPhraseText(5083)) || 
    	    	errorMsg.equals(PhraseTags.getPhraseText(5099)))
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Accepts only ASCII '0' to '9', unlike Character.isDigit, which also accepts other Unicode
     * digits.
     */
    private static boolean isDigit(char ch) {
        if (ch >= '0' && ch <= '9') {
            return true;
        }
        
        return false;
    }
    
    /**
     * Accepts exactly 16 digits, or 19 characters with '-' at indexes 4, 9 and 14 and digits
     * elsewhere. For example, "1234-5678-9012-3456" passes, while "1234567890123456789" fails
     * because index 4 is not '-'.
     */
    public static boolean isActivationCode(String code) {
    	if (code == null || (code.length() != 16 && code.length() != 19)) {
    		return false;
    	} else if (code.length() == 16) {
    		for (int i = 0; i < code.length(); i++) {
    			if (isDigit(code.charAt(i)) == false) {
    				return false;
    			}
    		}
            return true;
    	} else if (code.length() == 19) {
    		for (int i = 0; i < code.length(); i++) {
    			if (i == 4 || i == 9 || i == 14) {
    				if (code.charAt(i) != '-') {
    					return false;
    				}
    			} else if (isDigit(code.charAt(i)) == false) {
    				return false;
    			}
    		}
            return true;
    	}
    	
    	return false;
    }
    
    /**
     * A label must start with a letter and end with a letter or digit, with letters, digits or '-'
     * between. A one-character label passes only if it is a letter, so "a" passes and "1" fails.
     * Character.isLetter also accepts non-ASCII letters.
     */
    private static boolean isValidDomainLabel(String label) {
    	if (label == null || label.length() == 0) {
    		return false;
    	}
    	
		for (int i = 0; i < label.length(); i++) {
			char ch = label.charAt(i);
			if (i == 0 && Character.isLetter(ch) == false) { //Start letter
				return false;
			} else if (i == label.length() - 1 && Character.isLetterOrDigit(ch) == false) { //End must be letter or digit
				return false;
			}  else if (i != 0 && i != label.length() - 1 && Character.isLetterOrDigit(ch) == false && ch != '-') {
				return false;
			}
		}    		

        return true;
    }
    
    /**
     * The activation-code test comes first so a 16-digit string is never taken for a domain. After
     * that, one bad label rejects the whole name; for example, "voice.example.com" passes and
     * "voice.-x.com" fails.
     */
    public static boolean isServiceDomain(String domain) {
    	if (isActivationCode(domain)) {
    		return false;
    	} else if (domain == null || domain.length() <= 0) {
    		return false;
    	}
    	
    	String[] labels = StringUtil.split(domain, '.');    	
    	for (int i = 0; i < labels.length; i++) {
    		if (isValidDomainLabel(labels[i]) == false) {
                return false;
    		}
    	}
    	
        return true;
    }
    
    /**
     * Commits the user id and password staged by the Edge debug-shell path; the domain is
     * committed separately on sign-in success.
     */
    public static void persistentEdgeInfo() {
    	PropertyHelper.commitProvisionalStringProperty("device.settings.config.edge.userid");
    	PropertyHelper.commitProvisionalStringProperty("device.settings.config.edge.password");
    }
    
    /**
     * Clears the persisted CE username/password and optionally the service domain.
     */
    public static void removePersistentEdgeInfo(boolean removeServiceDomain) {
    	// The service domain is cleared only on request and with a different last argument than
    	// the user id and password commits below.
    	if (removeServiceDomain) {
    		EdgeUtilities.debug("[removePersistentEdgeInfo] to clear CE service-domain/username/password");
    		PropertyHelper.commitStringProperty("device.settings.config.edge.servicedomainname", "", true);
    	} else {
    		EdgeUtilities.debug("[removePersistentEdgeInfo] to clear CE username/password");
    	}
    	
        PropertyHelper.commitStringProperty("device.settings.config.edge.userid", "", false);
        PropertyHelper.commitStringProperty("device.settings.config.edge.password", "", false);        
    }
    
    /**
     * Prefers a pending provisional value over the committed one, so the getters below see staged
     * credentials before they are committed. It returns "" for a null, empty or unknown id, and
     * casts without checking that the property is a StringProperty.
     */
    public final static String getStringPropertyValue(String id) {
        if (id == null || id.length() <= 0 || Property.propertyExists(id) == false) {
        	return "";
        }
        
        StringProperty prop = (StringProperty) Property.getProperty(id);
        String result = null;
        
        if (prop.getProvisionalIF() != null && prop.getProvisionalIF().hasProvisionalValue() == true) {
            result = (String)prop.getProvisionalIF().getProvisionalValue();
        } else {
            result = prop.getValue();
        }

        return result;
    }
    
    public final static String getServiceDomain() {
        return getStringPropertyValue("device.settings.config.edge.servicedomainname");
    }
    
    public final static String getUserName() {
        return getStringPropertyValue("device.settings.config.edge.userid");
    }
    
    public final static String getPassword() {
        return getStringPropertyValue("device.settings.config.edge.password");
    }
    
    /**
     * Clears all three properties and the native credentials, then deletes the persistence flag
     * file. A missing file just ends the method, and a failed delete is logged only.
     */
    public  final static void resetEdgeInfo() {
    	removePersistentEdgeInfo(true);
    	NativeEdge.clearCredentials();
    	
    	//Clean the configuration settings from /usr/local/etc
        File persistentFile = new File(CE_CREDENTIALS_PERSISTENT_CFG_FILE);
        if (persistentFile.exists() == false) {
            return;
        } else {
            boolean deleted = persistentFile.delete();
            if (deleted) {
                EdgeUtilities.debug("[clearEdgeInfo] CE user credentials persistent config file is successfully deleted");
            } else {
                EdgeUtilities.warn("[clearEdgeInfo] CE user credentials persistent config file can not be deleted");
            }
        }    
    }
    
    public final static String CE_CREDENTIALS_PERSISTENT_CFG_FILE = "/usr/local/etc/ce_credentials_persistent.conf";
    /**
     * Writes isPersistent as a single byte (FileOutputStream.write keeps the low eight bits) to
     * the flag file. It then clears the native credentials for 0 and stores them for any other
     * value.
     */
    public static void setCECredentialsPersistent(int isPersistent) {
        FileOutputStream output = null;

        try {
            EdgeUtilities.debug("[setCECredentialsPersistent] change \"CE user credentials persistent\" to " + isPersistent);
            
        	output = new FileOutputStream(CE_CREDENTIALS_PERSISTENT_CFG_FILE);
            output.write(isPersistent);
            // Forces the byte to storage before the native credential call runs.
            output.getFD().sync();
            
            if (isPersistent == 0) {
            	int retValue = NativeEdge.clearCredentials();            	
            	EdgeUtilities.debug("[setCECredentialsPersistent] clear credentials, return value:" + retValue);
            } else {
            	int retValue = NativeEdge.storeCredentials();
            	EdgeUtilities.debug("[setCECredentialsPersistent] store credentials, return value:" + retValue);
            }
        } catch (Throwable t) {
        	// Any failure, including one from the native calls, is logged and not rethrown; the
        	// stream is still closed in the finally block.
        	EdgeUtilities.warn(t);
        } finally {
        	if (output != null) {
        		try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
    }
    
}
