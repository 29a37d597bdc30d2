package cip.edge;

/**
 * Java class to encapsulate native code for EDGE functionality.
 */

public final class NativeEdge {

    // 1. Huron Section
    public native static int regInHuronMode(String activationCode);//Initiate the Huron connection process.
    
    // 2. Edge Section
    public native static int regInCollabEdgeMode(String domain, String jid, String passwd);
    
    //To set the service domain
    public native static int regInSetDomain(String domainName);
	
    //To sign in using username and password
    public native static int regInEdgeMode(String hedgeUsername, String hedgePassword);
    
    //To get Edge config file
    public native static String getEdgeConfigFile();
    
    //To get service domain
    public native static String getDomain(); 
    
    //Store CE credentials
    public native static int storeCredentials();
    
    //Clear CE credentials
    public native static int clearCredentials();
    
    // 3. CTM Section
    public native static String readQRCodeFromImage(String filepath, int minLength, int maxLength, int TryHard);

    public native static int resetServiceMode(int postChange);	

    // Static constructor to load the native library
    static {
        // A failure to load the library is only printed, so the class still initializes, and each
        // native method then throws UnsatisfiedLinkError when called. Callers treat int results of
        // 0 or 100 as success.
        try {
            System.loadLibrary( "EdgeNative" ); 
        } catch (Throwable t) {
        	t.printStackTrace();
        }
    }
}
