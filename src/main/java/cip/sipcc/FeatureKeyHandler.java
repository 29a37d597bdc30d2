/*
 * Builds the softkey layout for each call state from XML configuration and hands copies of it,
 * with a per-key enabled flag, to the call-control listener. processFile parses a file into a
 * definitions array and a Hashtable from set name to Feature[]. createDefault fills the default
 * tables from a bundled file; a TFTP result arriving through the proxy made in setMessageQueue
 * drives processSKFileAndAplly, which fills the download tables, derives extra sets when
 * useRTLikeSoftkeyTemplate() is true, and switches activeSet. Lookups such as selectFeatureKeySet,
 * getFeatureSet and buildFeatureKeysetState pick a table from activeSet, ccmMode and
 * FeatureController.isCME(); the SRST and CME tables are masked copies of the default or
 * downloaded ones. addCcListener and setMessageQueue must run before a download completes, because
 * the completion path dereferences ccListener, mgmtHandler and tftpListener.
 */
package cip.sipcc;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.cfg.DeviceOtherCapabilities;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.StatusProperty;
import cip.skin.ImageResource;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.JarFileUtil;
import cip.xml.NewXmlSoftKeyCfgObject;
import cip.xml.NewXmlSoftKeyDef;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;
import cip.xml.XmlSoftKey;
import cip.xml.XmlSoftKeySet;
import cip.xml.XmlSoftKeySetsElement;
import cip.xml.XmlTypeSoftKeyElement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The FeatureKeyHandler service defined interfaces to load and download feature
 * key sets, and obtain feature key list for different call states.
 *
 */
public class FeatureKeyHandler {

    // Max No of soft key definitions
    private static final int MAX_DEFS=256;

    // Max No of soft keys associated with a set
    private static final int MAX_SK_PER_SET=16; 

    // Default set active
    private static final int SK_SET_DEFAULT=0x01;

    // Downloaded set active
    private static final int SK_SET_DNLD=0x02;

    // Not ready, don't use
    private static final int SK_SET_NONE=0x00;
  
    // XML defined state
    public static final int SK_UNMASK=0x01;

    // Disable in state
    public static final int SK_MASK=0x02;
  
    //default keyset file name
    private static final String DEFAULT_KEYSET = "default_keyset.xml";

    // Default type soft key set
    static final int SET_TYPE_DEFAULT=0;

    // Downloaded type soft key set
    private static final int SET_TYPE_DNLD=1;

    //LineHandle State Display Name
    public static final String HOME_SET = "HOME";
    /**
     * Set names used as keys of the tables. getSetName maps XML state ids onto most of them, and
     * an "On Hook" set becomes HOME, not ONHOOK. Names such as DIALINGNOBKSP, CALLPRESERVATION,
     * OFFHOOKMLPP and RINGOUTXFER may also be produced by the derived-set code after a file is
     * parsed.
     */
    public static final String IDLE_SET = "IDLE";
    public static final String ONHOOK_SET = "ONHOOK";
    public static final String ONHOOK_FORWARDED_SET = "ONHOOKFORWARDED";
    public static final String OFFHOOK_SET = "OFFHOOK";
    public static final String OFFHOOK_MLPP_SET = "OFFHOOKMLPP";
    public static final String OFFHOOK_CONSULT_SET = "OFFHOOKCONSULT";
    public static final String OFFHOOK_CONSULT_MLPP_SET = "OFFHOOKCONSULTMLPP";
    public static final String RINGOUT_SET = "RINGOUT";
    public static final String RINGIN_SET = "RINGIN";
    public static final String DIALING_SET = "DIALING";
    public static final String DIALING_NO_BKSP_SET = "DIALINGNOBKSP";
    public static final String DIALING_CONSULT_SET = "DIALINGCONSULT";
    public static final String CONNECTED_SET = "CONNECTED";
    public static final String CONNECTED_XFER_SET = "CONNECTEDXFER";
    public static final String CONNECTED_CONF_SET = "CONNECTEDCONF";
    public static final String HOLD_SET = "HOLD";
    public static final String CONFD_SET = "CONFD";
    public static final String RIU_SET = "RIU";
    public static final String CALL_PRESERVATION_SET = "CALLPRESERVATION";
    public static final String CONNECTEDNOFEAT_SET = "CONNECTEDNOFEAT";
    /**
     * Keys of menuListSets rather than of the softkey tables; addMlppLists fills both lists and
     * getFeatureListSet reads them.
     */
    public static final String OFFHOOK_MLPP_UNCLASSIFIED_SET = "OFFHOOKMLPPUNCLASSIFIED";
    public static final String OFFHOOK_MLPP_CLASSIFIED_SET = "OFFHOOKMLPPCLASSIFIED";
    /**
     * selectFeatureKeySet and getFeatureSet build the HOLDREVERTED, PARKREVERTED and FACCMC sets
     * in code on every call. A set of these names loaded from XML is therefore not consulted by
     * those two methods, although buildFeatureKeysetState and containsSoftKeyEvent still look it
     * up in the tables.
     */
    public static final String HOLDREVERTED_SET = "HOLDREVERTED";
    public static final String FAC_CMC_SET = "FACCMC";
    public static final String OFFHOOK_NOSPEED = "OFFHOOKNOSPEED";
    public static final String OFFHOOK_NOFEAT = "OFFHOOKNOFEAT";
    public static final String CALL_PRESERVATION_VIDEO_SET = "CALLPRESERVATIONVIDEO";
     
    public static final String CALL_FEATURE_DEFAULT        = "DEFAULT";
    public static final String BUSY_SET = "BUSY";
    public static final String LOCAL_CONF_SET = "LOCALCONF";
    public static final String PARKED_SET = "PARK";
    public static final String PARK_REVERTED_SET = "PARKREVERTED";
    public static final String PARK_RETRIEVED_SET = "PARKRETRIEVED";
    public static final String ACTIVECALLS_SET = "ACTIVECALLS";
    public static final String CONFLIST_SET = "CONFLIST";
    public static final String REORDER_SET = "REORDER";
    public static final String CONNECTED_VIDEO_SET = "CONNECTEDVIDEO";
    public static final String TERMINATION_SET = "TERMINATION";
    public static final String RINGOUT_XFER_SET = "RINGOUTXFER";
    public static final String RINGOUT_CONF_SET =  "RINGOUTCONF";
    public static final String PROCEED_SET = "PROCEED";
    public static final String ONHOOKDIALING_SET = "ONHOOKDIALING";
    public static final String OFFHOOK_MLPP4_SET = "OFFHOOKMLPP4";
    public static final String OFFHOOK_MLPP5_SET = "OFFHOOKMLPP5";
    


    /**
     * Set name to Feature[] from the bundled default file. createDefault fills it, and it is the
     * fallback whenever useRTLikeSoftkeyTemplate() is true and the chosen table lacks a name.
     */
    private Hashtable defaultSets = new Hashtable();

    /**
     * Definitions of the default file, stored by their 1-based position in the XML, so processFile
     * never writes index 0. addSoftkeyDef may use index 1 only if that slot is still empty.
     * cnfFlavorIsLocalConf, appendKey and addCallPreservationSet scan this array, not the sets.
     */
    private Feature[] defaultDefs=new Feature[MAX_DEFS];

    /**
     * Set name to Feature[] from the downloaded file. processFile adds to it without clearing it,
     * so a name absent from a newer file keeps the array from an earlier download until
     * cleanupDnldSet or cleanup runs.
     */
    private Hashtable dnldSets= new Hashtable();


    /**
     * Same position layout as defaultDefs, for the downloaded file. Neither cleanup method clears
     * it, so slots beyond the last definition of a newer file keep entries from an earlier one.
     */
    private Feature[] dnldDefs=new Feature[MAX_DEFS];


    // list boxes associated with soft keys or softkeyless lists
    private Hashtable menuListSets = new Hashtable();

    // SRST mode state table support
    
    private Hashtable srstSets= new Hashtable();

    // CME mode state table support
    private Hashtable cmeSets = new Hashtable();

    // phrase ids of the labels of features not supported in SRST mode
    private int[] srstFeatureMasks = {
            114, 116, 117, 159, 160, 161, 162, 164, 165, 180, 43, 176, 118, 191, 175, 192,
            4512, 60, 100, 4397, 1234, 100, 589
	};

    // phrase ids of the labels of features not supported in CME mode
    private int[] cmeFeatureMasks = { 
            159, 160, 161, 162, 164, 4512, 4397, 100, 589
	};


    //Current set active
    private int activeSet = SK_SET_NONE;

    //Previous set active
    private int prevSet = SK_SET_NONE;

    //call control class listener
    private ICallControl ccListener;

    // call control management
    private CcMgmtIF mgmtHandler;

    // TFTP listener
    private ITftpListener.Proxy tftpListener;

    //Local file name
    private String localFileName;

    // member var for current ccm mode
    private int ccmMode;


    // availability of conference list, barge and cbarge in the downloaded sets
    private static boolean cnfListEnabled = false;
    /**
     * Static, so every instance shares them. genRemoteInUseSets sets barge and cbarge from the
     * downloaded RIU set, and genConnectedSets sets the conference-list flag.
     */
    private static boolean bargeEnabled = false;
    private static boolean cbargeEnabled = false;

    /**
     * Recorded by downloadSoftkeyFile for the asynchronous TFTP result. When true,
     * processSKFileAndAplly does not call mgmtHandler.skDnldDone(), and a result that arrives
     * while calls are observed is parked instead of processed.
     */
    private boolean applyOnly = false;

    // Used only if applyOnly is true.
    private boolean processSKFileAndApllyPending = false;
    /**
     * Last TFTP result. The callback in setMessageQueue writes these fields, and
     * processSKFileAndAplly and processTftpError read them. They stay valid between a parked
     * result and the later processSKFileAndAplly call.
     */
    private String srcFilenamePending;
    private String destFilenamePending;
    private int errorCodePending;

    // array to map capabilities to soft keys - RT like softkey template. 
    public static final int MAX_CAP_KEY_LIST_SIZE = 33;
    /**
     * Thirty rows, of which the static block fills 0 to 28. Row 29 stays null, so
     * mapCapabilityToSoftkeys(29) returns null, just as an index of 30 or more does.
     */
    private static int [][] capabilityToSoftKeys  = new int[30][];

    static {
        /*
         * match the capabilities to the softkeys 
         * according to the rt template
         */
        capabilityToSoftKeys[0] = new int[1];
        capabilityToSoftKeys[0][0] = 2;

        capabilityToSoftKeys[1] = new int[1];
        capabilityToSoftKeys[1][0] = 11;

        capabilityToSoftKeys[2] = new int[1];
        capabilityToSoftKeys[2][0] = 31;

        capabilityToSoftKeys[3] = new int[1];
        capabilityToSoftKeys[3][0] = 9;

        capabilityToSoftKeys[4] = new int[1];
        capabilityToSoftKeys[4][0] = 3;

        capabilityToSoftKeys[5] = new int[1];
        capabilityToSoftKeys[5][0] = 10;

        capabilityToSoftKeys[6] = new int[1];
        capabilityToSoftKeys[6][0] = 5;

        capabilityToSoftKeys[7] = new int[1];
        capabilityToSoftKeys[7][0] = 100;

        capabilityToSoftKeys[8] = new int[1];
        capabilityToSoftKeys[8][0] = 8;

        capabilityToSoftKeys[9] = new int[1];
        capabilityToSoftKeys[9][0] = 0;

        // Rows 10, 11, 17 and 18 hold more than one value. Callers receive the whole row, so
        // capability 11 yields the three values 101, 104 and 13.
        capabilityToSoftKeys[10] = new int[2];
        capabilityToSoftKeys[10][0] = 4;
        capabilityToSoftKeys[10][1] = 28;

        capabilityToSoftKeys[11] = new int[3];
        capabilityToSoftKeys[11][0] = 101;
        capabilityToSoftKeys[11][1] = 104;
        capabilityToSoftKeys[11][2] = 13;

        capabilityToSoftKeys[12] = new int[1];
        capabilityToSoftKeys[12][0] = 0;

        capabilityToSoftKeys[13] = new int[1];
        capabilityToSoftKeys[13][0] = 37;

        capabilityToSoftKeys[14] = new int[1];
        capabilityToSoftKeys[14][0] = 17;

        capabilityToSoftKeys[15] = new int[1];
        capabilityToSoftKeys[15][0] = 34;

        capabilityToSoftKeys[16] = new int[1];
        capabilityToSoftKeys[16][0] = 18;

        capabilityToSoftKeys[17] = new int[2];
        capabilityToSoftKeys[17][0] = 14;
        capabilityToSoftKeys[17][1] = 47;

        capabilityToSoftKeys[18] = new int[2];
        capabilityToSoftKeys[18][0] = 21;
        capabilityToSoftKeys[18][1] = 32;

        capabilityToSoftKeys[19] = new int[1];
        capabilityToSoftKeys[19][0] = 1;

        capabilityToSoftKeys[20] = new int[1];
        capabilityToSoftKeys[20][0] = 71;

        capabilityToSoftKeys[21] = new int[1];
        capabilityToSoftKeys[21][0] = 20;

        capabilityToSoftKeys[22] = new int[1];
        capabilityToSoftKeys[22][0] = 22;

        capabilityToSoftKeys[23] = new int[1];
        capabilityToSoftKeys[23][0] = 27;

        capabilityToSoftKeys[24] = new int[1];
        capabilityToSoftKeys[24][0] = 15;

        capabilityToSoftKeys[25] = new int[1];
        capabilityToSoftKeys[25][0] = 74;

        capabilityToSoftKeys[26] = new int[1];
        capabilityToSoftKeys[26][0] = 30;

        capabilityToSoftKeys[27] = new int[1];
        capabilityToSoftKeys[27][0] = 16;

        capabilityToSoftKeys[28] = new int[1];
        capabilityToSoftKeys[28][0] = 28;
    }
  

    private static FeatureKeyHandler instance;


    /**
     * Gets the feature key handler service instance.
     * 
     * @return FeatureKeyHandler instance 
     */
    public static FeatureKeyHandler getInstance() {
        // Created on the first call and returned from then on. The constructor is also public; any
        // other instance made with it has its own tables and state, while the three class-level
        // flags are shared.
        if (instance == null) {
            instance = new FeatureKeyHandler();
        }
        return instance;
    }
  
    public FeatureKeyHandler() {
    }
   
    /**
     * Returns the stored row itself, so a caller that writes into it changes the result of every
     * later call for that capability. A negative argument is not range-checked and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int [] mapCapabilityToSoftkeys(int capability) {
      if (capability >= 30) {
         return null;
      }
      else {  // assumes a valid index
        return capabilityToSoftKeys[capability];
      }
    }

    /**
     * Adds a call control listener.
     * @param ccListener The Call Control    
     * @param mgmtHandler The management handler/listener  
     */
    public void addCcListener(ICallControl ccListener, CcMgmtIF  mgmtHandler) {
        // Both references are needed later. selectFeatureKeySet and selectFeatureListSet push
        // their results to ccListener, and download completion is reported to mgmtHandler; without
        // this call those paths throw NullPointerException.
        this.ccListener = ccListener;
        this.mgmtHandler  = mgmtHandler;
    }
  
    /**
     * Cleans up softkey sets loaded from XML files
     */
    public void cleanup() {
        // Only the four set tables are emptied; the definition arrays, menuListSets and activeSet
        // are kept. If activeSet still marks a loaded table, selectFeatureKeySet then finds no set
        // and sends an empty array to the listener.
        defaultSets.clear();
        dnldSets.clear();
        srstSets.clear();
        cmeSets.clear();
    }

    /**
     * Cleans up softkey sets loaded from XML files
     */
    public void cleanupDnldSet() {
        // activeSet is not changed. If it is SK_SET_DNLD, lookups now miss, except where
        // useRTLikeSoftkeyTemplate() lets them fall back to defaultSets.
        dnldSets.clear();
    }

    /**
     * Switches lookups to the default tables. With saveCurSet, the current activeSet is kept for
     * restorePrevSet; without it, any value saved earlier stays.
     */
    public void activateDefaultSet(boolean saveCurSet) {
        if ( saveCurSet == true ) {
            prevSet = activeSet;
        }
        activeSet=SK_SET_DEFAULT;

        // mergeWholeSet only adds names the SRST and CME tables lack, so sets already copied there
        // from a download are kept. maskSRSTCMESet then recomputes the enabled flag of every key
        // in both tables, with the URI dial check done only for SRST.
        if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		// merge the srst and whole hash tables
		mergeWholeSet( defaultSets, srstSets );
		mergeWholeSet( defaultSets, cmeSets );
		
		// generate help softkeys
		maskSRSTCMESet(srstSets, srstFeatureMasks, true  );
		maskSRSTCMESet(cmeSets, cmeFeatureMasks, false );
	}

    }
 
    /**
     * Restore to the previous feature key set.
     * 
     * @return int 0 to restore, otherwise failure
     */
    public int restorePrevSet(){  
        // Returns 0 and reinstates the saved activeSet once. prevSet is reset, so a second call
        // without another activateDefaultSet(true) returns -1.
        if (prevSet != SK_SET_NONE) {
            activeSet = prevSet;
            prevSet = SK_SET_NONE;
        
            if ( activeSet == SK_SET_NONE ) {  
                activeSet=SK_SET_DEFAULT;
                if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
  			// merge the srst and whole hash tables
			mergeWholeSet( defaultSets, srstSets );
			mergeWholeSet( defaultSets, cmeSets );
		
			// generate help softkeys
			maskSRSTCMESet(srstSets, srstFeatureMasks, true  );
			maskSRSTCMESet(cmeSets, cmeFeatureMasks, false );
		}
            }
    
            return 0;
        }

        return -1;
    }
   
    /**
     * Gets feature set associated with the specified state.
     * 
     * @param handle  The call or line handle
     * @param setName The identifier for the state/set
     * @param flags A bit mask of enabled and available keys
     */
    public void selectFeatureKeySet(CallHandle handle, String setName, int flags) {
        // cleanup
        Feature[] featureSet = null;
        // With no tables loaded, the listener is not called at all. A missing set, by contrast,
        // sends an empty array.
        if (activeSet == SK_SET_NONE) { 
            return;
        }
        
        // A two-slot array with slot 0 empty and Answer in slot 1, created fresh on each call
        // whatever the loaded tables hold. PARKREVERTED below gets the same layout.
        if (setName.equals(FeatureKeyHandler.HOLDREVERTED_SET)) {   //Hold Reverted
            ApplicationFeature[] reverted = new ApplicationFeature[2];
            reverted[0] = null;
            reverted[1] = Features.createApplicationFeature(Features.ANSWER);
            featureSet = reverted;
        }
	else if ( setName.equals(FeatureKeyHandler.PARK_REVERTED_SET) ) {
            ApplicationFeature[] reverted = new ApplicationFeature[2];
            reverted[0] = null;
            reverted[1] = Features.createApplicationFeature(Features.ANSWER);
            featureSet = reverted;           
	}
        else if(setName.equals(FeatureKeyHandler.FAC_CMC_SET)) {// CMC
            // Backspace, Cancel and Submit in that order, also created in code on each call.
            ApplicationFeature[] reverted = new ApplicationFeature[3];
            reverted[0] = Features.createBackspaceFeature();
            reverted[1] = Features.createApplicationFeature(Features.CANCEL);
            reverted[2] = Features.createApplicationFeature(Features.SUBMIT);
            featureSet = reverted;           
        }
        else {
            // Table choice, shared with getFeatureSet and buildFeatureKeysetState. Downloaded,
            // with the template: ccmMode 0 without CME reads dnldSets, 1 reads srstSets, 0 with
            // CME reads cmeSets, any other mode reads nothing, and every miss falls to
            // defaultSets. Downloaded, without the template: dnldSets only, with no fallback.
            // Default active, with the template: the SRST or CME table first, then defaultSets.
            // Default active, without the template: defaultSets alone.
            if ( activeSet == SK_SET_DNLD ) {
                if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if ( ccmMode == 0 && !FeatureController.isCME() ) {
                        featureSet = (Feature[])dnldSets.get(setName);
                    }
                    else if ( ccmMode == 1 ) {  // SRST
                        featureSet = (Feature[])srstSets.get(setName );
                    } else if ( ccmMode == 0 && FeatureController.isCME() ) {
                        featureSet = (Feature[])cmeSets.get(setName );
                    }
                    // did not find it; use the default
                    if ( featureSet == null ) { 
                        featureSet = (Feature[])defaultSets.get(setName);
                    }
                } else {
                    featureSet = (Feature[]) dnldSets.get(setName);
                }
            } else {
                if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {

                    if ( ccmMode == 1 ) {  // SRST
                        featureSet = (Feature[])srstSets.get(setName);
                    } else if ( ccmMode == 0 && FeatureController.isCME() ) {
                        featureSet = (Feature[])cmeSets.get(setName);
                    }
                    // did not find it; use the default
                    if ( featureSet == null ) { 
                        featureSet = (Feature[])defaultSets.get(setName);
                    }
                } else {
                    featureSet = (Feature[])defaultSets.get(setName);
                }
            }
        }


        // An unknown name still calls the listener, passing a zero-length array.
        if (featureSet == null) {  
     		if (TraceDefaults.checkLevel(Level.INFO))
        		TraceDefaults.tr.info(this.getClass().getName()," ","selectFeatureKeySet(): set empty for setname="+setName+" activeSet="+activeSet);
                ApplicationFeature[] featureSet1 = new ApplicationFeature[0];        
                ccListener.selectFeatureSet(handle, featureSet1);
            return;
        }
            ApplicationFeature[] newFeatureSet = new ApplicationFeature[featureSet.length];
            // Bit i of flags governs slot i, because mask shifts right once per slot. Example:
            // flags 5 (binary 101) enables slots 0 and 2 and disables slot 1 and every slot from 3
            // on, since mask reaches 0. The shift keeps the sign, so flags -1 enables every slot
            // however long the set is.
            for (int i=0, mask=flags; i < featureSet.length; i++, mask >>= 1)
            {
                if (featureSet[i] != null )
                {
                    // The changes below apply to the result of copy(), not to the entry held in
                    // the table.
                    newFeatureSet[i] = (ApplicationFeature)featureSet[i].copy();
		 // Phrase 586 replaces the label of an End key in OFFHOOK, DIALING and OFFHOOKCONSULT, and
		 // in any set whose name ends with CONNECTEDXFER, CONNECTEDNOFEAT or CONNECTEDCONF. The
		 // key is recognised by equals() against a new ENDCALL application feature or against
		 // CallControlFeature.END.
		 if(((newFeatureSet[i].equals(Features.createApplicationFeature(Features.ENDCALL))) || 
                         (newFeatureSet[i].equals(CallControlFeature.END))) && 
                         (setName.equals(FeatureKeyHandler.OFFHOOK_SET) || setName.equals(FeatureKeyHandler.DIALING_SET) || setName.equals(FeatureKeyHandler.OFFHOOK_CONSULT_SET) || setName.endsWith(FeatureKeyHandler.CONNECTED_XFER_SET) || setName.endsWith(FeatureKeyHandler.CONNECTEDNOFEAT_SET) || setName.endsWith(FeatureKeyHandler.CONNECTED_CONF_SET)))  {
						//change the label
						String label = PhraseTags.getPhraseText(586);
				  		newFeatureSet[i].setLabel(label);
		}
               if (((newFeatureSet[i].equals(Features.createApplicationFeature(Features.ENDCALL))) ||
                        (newFeatureSet[i].equals(CallControlFeature.END))) &&  
				(setName.equals(FeatureKeyHandler.CONNECTED_SET) || setName.equals(FeatureKeyHandler.RINGOUT_SET))) {
			newFeatureSet[i].setEnabled(true);
		}
               if((newFeatureSet[i].equals(CallControlFeature.RESUME)) && (setName.equals(FeatureKeyHandler.PARKED_SET) ) ) {
			newFeatureSet[i].setEnabled(true);
		}
		 // With useRTLikeSoftkeyTemplate() true, in SRST (ccmMode 1) or CME mode a key whose
		 // getRawEnabled() is false stays disabled whatever its bit says; maskSRSTCMESet is what
		 // disables such keys in those tables. In every other case, bit 0 of mask decides.
		 if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
               {
                                            if( ccmMode == 1 && !newFeatureSet[i].getRawEnabled()) {   // SRST
                                                newFeatureSet[i].setEnabled(false);
                                             } else if ( ccmMode == 0 && FeatureController.isCME() && !newFeatureSet[i].getRawEnabled()) {
                                                newFeatureSet[i].setEnabled(false);
                                             } else {
                                                newFeatureSet[i].setEnabled( (mask&0x01)==0x01 ? true:false );
                                             }
                } else {
                    newFeatureSet[i].setEnabled( (mask&0x01)==0x01 ? true:false );
               }
               // Without the template, a cleared bit also empties the slot, so the key leaves the
               // layout instead of being sent disabled. With the template it is sent disabled.
               if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                   if( (mask&0x01)==0x01 ? false:true ) {
                       newFeatureSet[i] = null;  
                   }
               }
            } else  
                newFeatureSet[i] = null;  
        }
        // The array keeps the stored set's length, with null in each empty slot.
        ccListener.selectFeatureSet(handle, newFeatureSet);
    }

    public Feature[] getFeatureListSet( String name ) {
        Feature[] featureList;

        // Returns the stored array itself. Only the two MLPP lists from addMlppLists are kept
        // here, so any other name gives null, as does any name before createDefault has run.
        featureList = (Feature[])menuListSets.get(name);
        return( featureList );

    }

    /**
     * Gets feature list set associated with specified state.
     * 
     * @param handle   The Call or Line handle
     * @param featureList The identifier for the state/set 
     * @param flags A bit mask of enabled and available keys
     */
    public void selectFeatureListSet( CallHandle handle, CallControlFeatureList featureList, int flags ) {

        // cleanup
        if ( featureList == null ) {
            // A null list, or a list without a feature set, returns without calling the listener.
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.info(this.getClass().getName()," ","selectFeatureListSet(): featureList is null.");
	      }
            return;
        }


        // Works on the feature set carried by featureList, not on the tables, so activeSet and
        // ccmMode play no part.
        Feature[] featureSet = featureList.getFeatureSet();

        if (featureSet == null) {  
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.info(this.getClass().getName()," ","selectFeatureListSet(): set empty for setname="+featureList.getFeatureSetName());
            }

            return;
        }

        ApplicationFeature[] newFeatureSet = new ApplicationFeature[ featureSet.length ];
        // Same bit-per-slot rule as selectFeatureKeySet, but a cleared bit only disables the key
        // and never empties the slot. Each non-null entry's copy is cast to CallControlFeature, so
        // an entry whose copy has another class throws ClassCastException.
        for (int i=0, mask=flags; i < featureSet.length; i++, mask >>= 1) {
            if (featureSet[i] != null ) { 
                newFeatureSet[i] = (CallControlFeature)featureSet[i].copy();
                newFeatureSet[i].setEnabled( (mask&0x01)==0x01 ? true:false );
            }
            else  {
                newFeatureSet[i] = null;  
            }
        }

        // The caller's list object is changed in place: its set is replaced by the enabled copies
        // before the list goes to the listener.
        featureList.setFeatureSet( newFeatureSet );
        
        ccListener.selectFeatureList( handle, featureList );

    }

    /**
     * Gets feature set associated with specified state.
     * 
     * @param setName The identifier for the state/set
     * @return Feature[]  The enabled feature set
     */
    public Feature[] getFeatureSet(String setName)
    {
        // cleanup
        Feature[] featureSet = null;
        // Returns null when no tables are loaded or the set is missing. Table choice and the
        // built-in HOLDREVERTED, PARKREVERTED and FACCMC sets follow selectFeatureKeySet, and the
        // result is a fresh array of copy() results.
        if (activeSet == SK_SET_NONE)
            { 
            return null;
        }
        
        if (setName.equals(FeatureKeyHandler.HOLDREVERTED_SET))//Hold Reverted
             {
            ApplicationFeature[] reverted = new ApplicationFeature[2];
            reverted[0] = null;
            reverted[1] = Features.createApplicationFeature(Features.ANSWER);
            featureSet = reverted;
        }
        else if ( setName.equals(FeatureKeyHandler.PARK_REVERTED_SET) )
            {
            ApplicationFeature[] reverted = new ApplicationFeature[2];
            reverted[0] = null;
            reverted[1] = Features.createApplicationFeature(Features.ANSWER);
            featureSet = reverted;           
        }
        else if(setName.equals(FeatureKeyHandler.FAC_CMC_SET))
          {
            ApplicationFeature[] reverted = new ApplicationFeature[3] ;
            reverted[0] = Features.createBackspaceFeature();
            reverted[1] = Features.createApplicationFeature(Features.CANCEL);
            reverted[2] = Features.createApplicationFeature(Features.SUBMIT);           
            featureSet = reverted;           
        }
        else if ( activeSet == SK_SET_DNLD )
            {
           if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                if ( ccmMode == 0 && !FeatureController.isCME() ) {
                    featureSet = (Feature[])dnldSets.get(setName);
                }
                else if ( ccmMode == 1 ) {  // SRST
                    featureSet = (Feature[])srstSets.get(setName );
                } else if ( ccmMode == 0 && FeatureController.isCME() ) {
                    featureSet = (Feature[])cmeSets.get(setName );
                }
                // did not find it; use the default
                if ( featureSet == null ) { 
                    featureSet = (Feature[])defaultSets.get(setName);
                }
            } else {
                featureSet = (Feature[]) dnldSets.get(setName);
            }
        }
        else 
        {
            // same thing here 
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                if ( ccmMode == 1 ) {  // SRST
                    featureSet = (Feature[])srstSets.get(setName);
                } else if ( ccmMode == 0 && FeatureController.isCME() ) {
                    featureSet = (Feature[])cmeSets.get(setName);
                }
                // did not find it; use the default
                if ( featureSet == null ) { 
                    featureSet = (Feature[])defaultSets.get(setName);
                }
            } else {
                featureSet = (Feature[]) defaultSets.get(setName);
            }
           
        }

        if (featureSet == null) 
        {  
               if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(this.getClass().getName()," ","selectFeatureKeySet(): set empty for setname="+setName +" activeSet="+activeSet);
                return null;
        }
        
        // There is no mask here, unlike selectFeatureKeySet: every key is enabled. The exception
        // is the template in SRST or CME mode, where a key whose getRawEnabled() is false is
        // disabled.
        ApplicationFeature[] newFeatureSet = new ApplicationFeature[featureSet.length];
        for (int i=0; i < featureSet.length; i++)
        {
              if (featureSet[i] != null ) {
                    newFeatureSet[i] = (ApplicationFeature)featureSet[i].copy();                
                    newFeatureSet[i].setEnabled( (true) );
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
                    {
                            if( ccmMode == 1 && !newFeatureSet[i].getRawEnabled()) {   // SRST
                                newFeatureSet[i].setEnabled(false);
                           } else if ( ccmMode == 0 && FeatureController.isCME() && !newFeatureSet[i].getRawEnabled()) {
                                newFeatureSet[i].setEnabled(false);
                           } else {
                                newFeatureSet[i].setEnabled( true);
                           }
                    } else {
                        newFeatureSet[i].setEnabled( true );
                    }
                     
              }
              else  
                newFeatureSet[i] = null;    
        }
        return newFeatureSet;
    }


    public int getCcmMode() {
       return ccmMode;
   }

    /**
     * Scans the definitions of the active file, not its sets. Returns true as soon as any
     * definition carries Integer data 101 or 104, passing over other data types; returns false
     * when nothing is loaded.
     */
    public boolean cnfFlavorIsLocalConf() {
        Feature[] set = null;
        if (activeSet == SK_SET_NONE) 
            return false;
        
        if (activeSet == SK_SET_DNLD)
	      set = dnldDefs;
        else 
            set = defaultDefs;

        for (int i=0; i < set.length; i++)
        {    
          if ((set[i] != null) && (set[i].getData() instanceof Integer))
          {
  		    int event = ((Integer)set[i].getData()).intValue();
		    if (( event == 101)||(event == 104))
		    return true;
          }

        }
        return false;
    }
    /**
     * Builds bit mask (softkeys enable states) associated with specified state.
     * 
     * @param mode   The filter mode 
     * @param setName   The identifier for the state/set
     * @param events   A list of event identifiers
     * @param numEvents   The number of entries of events to check
     * @return int A bit mask
     */
    public int buildFeatureKeysetState(int mode, String setName, int[] events, int numEvents)
    {
    	// Returns -1 when nothing is loaded or the set is missing; as an int mask, that value has
    	// every bit set. The table is chosen as in selectFeatureKeySet, except that no set names
    	// are built in code here.
    	Feature[] set = null;
    	int mask = 0x0000;
    	boolean found  = false;
    	if (activeSet == SK_SET_NONE) 
    		return -1;
    	
    	if (activeSet == SK_SET_DNLD)
         {
        if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) { 
            if ( ccmMode == 0 && !FeatureController.isCME() ) {
                set = (Feature[])dnldSets.get(setName);
            }
            else if ( ccmMode == 1 ) {  // SRST
                set = (Feature[])srstSets.get(setName );
            } else if ( ccmMode == 0 && FeatureController.isCME() ) {
                set = (Feature[])cmeSets.get(setName );
            }
            // did not find it; use the default
            if ( set == null ) { 
                set = (Feature[])defaultSets.get(setName);
            }  
    		} else {
			set = (Feature[]) dnldSets.get(setName);
		}
    
        }
    	else 
          {
            // same thing here 
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                if ( ccmMode == 1 ) {  // SRST
                    set = (Feature[])srstSets.get(setName);
                } else if ( ccmMode == 0 && FeatureController.isCME() ) {
                    set = (Feature[])cmeSets.get(setName);
                }
                // did not find it; use the default
                if ( set == null ) { 
                    set = (Feature[])defaultSets.get(setName);
                }
            } else {
                set = (Feature[]) defaultSets.get(setName);
            }
    		
          }

        
    	if (set == null)
    		return -1;
    	
    	// Bit i reflects slot i. An entry whose class is exactly ApplicationFeature always sets
    	// its bit. An entry with Integer data sets its bit if that data is among the first
    	// numEvents events and mode is SK_UNMASK, or if it is absent and mode is SK_MASK. Example:
    	// slots with data 9, null, 3 and events {3} give 4 under SK_UNMASK and 1 under SK_MASK.
    	// For slot 32 onward, 1<<i wraps to bit i-32.
    	for (int i=0; i < set.length; i++)
    	{
    		if (set[i] != null)
            {
                if (set[i].getClass() == ApplicationFeature.class) 
    			    mask |= (1<<i);
                
                else if ((set[i].getData() instanceof Integer) && (set[i] != null) && (set[i].getData() instanceof Integer))
    		    {
    			int data = ((Integer)set[i].getData()).intValue();    		    
    			for (int j=0; j < numEvents; j++) {
    				int data1 = events[j];
    				if (data == data1)
                          {
    					found = true;
    				    break;
    			   }
                        }
    		    
    		    if (found){
        		    if (mode == SK_UNMASK)
    			          mask |= (1<<i);
    		       found = false;
                   }
                else {                			
        		    if (mode == SK_MASK)
    			          mask |= (1<<i);
                   }
    		    }
            }
        }
    	return mask;
    }


    /**
     * Counts non-null entries among the first MAX_SK_PER_SET (16) positions. A null list gives 0,
     * and an array shorter than 16 throws ArrayIndexOutOfBoundsException.
     */
    private int numKeyDefsInSet( String[] list ) {

        if( list == null )
            return(0);
  
        int i, retval;

        retval=0;
        for(i=0; i<MAX_SK_PER_SET; i++) {
            if( list[i] != null )
		      retval++;
	    }

        return( retval );

      }

    /**
     * Persists the stamp through the property manager and commits it; if the property is not
     * registered, nothing happens. Failure paths pass the literal text "null".
     */
    public void setCurrSkVer( String verStamp ) {

        StringProperty prop = (StringProperty)SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.softkeys.verstamp");
        if (prop != null)
        {
            prop.setValue(verStamp);
            prop.commit();
        }
        return;
    
    }

    /**
     * Fixed labels for event ids whose text does not come from the XML tag. The empty string
     * returned for every other id tells processFile to derive the label from the tag instead. Ids
     * 106 to 110 use the same phrase ids that addMlppLists gives the precedence constants.
     */
    private String getSoftLabel( int eventID ) {
	switch (  eventID ) {
	    case 10000: return(PhraseTags.getPhraseText(586));
	    case 10001: return(PhraseTags.getPhraseText(1472));
	    case 10002: return(PhraseTags.getPhraseText(1356));
	    case 10003: return(PhraseTags.getPhraseText(4512));
	    case 10008: return(PhraseTags.getPhraseText(589));
		case 100:	return(PhraseTags.getPhraseText(581));
	    case 13:	return(PhraseTags.getPhraseText(152));
	    case 74:	return(PhraseTags.getPhraseText(1234));
	    case 28:	return(PhraseTags.getPhraseText(177));
	    case 71:	return(PhraseTags.getPhraseText(60));	

		// MLPP precedence levels
	    case 110:	return(PhraseTags.getPhraseText(95));	
	    case 109:	return(PhraseTags.getPhraseText(96));	
	    case 108:	return(PhraseTags.getPhraseText(97));	
	    case 107:	return(PhraseTags.getPhraseText(98));	
	    case 106:	return(PhraseTags.getPhraseText(99));	
	   case 32:         return(PhraseTags.getPhraseText(4935));
	   case 10005:         return(PhraseTags.getPhraseText(4397));//URI_DIAL
	   case 10006:         return(PhraseTags.getPhraseText(4031));//SHOW_VIDEO
	   case 10007:         return(PhraseTags.getPhraseText(4032));//SELF_VIEW
       default: return("");
	}
    }
	
	/**
	 * Consulted by processFile only when getFeature has no entry for the id and
	 * useRTLikeSoftkeyTemplate() is true. Id 10000 yields a copy of CallControlFeature.END rather
	 * than the constant, and the precedence ids and 10002 yield dynamic features. Any other
	 * unlisted id gives null, which marks the definition as unknown.
	 */
	private Feature getAppFeature(int eventId) {
		switch (eventId) {
		
			case 10000:	
                            return(CallControlFeature.END.copy());
            case 10001: return(Features.createApplicationFeature(Features.SWAP));
			case 10002: 
                 return(CallControlFeature.createDynamicFeature());
			case 10003: return(Features.createApplicationFeature(Features.ACTIVE_CALLS));
		    case 106:	return(CallControlFeature.createDynamicFeature());
		    case 107:	return(CallControlFeature.createDynamicFeature());
		    case 108:	return(CallControlFeature.createDynamicFeature());
		    case 109:	return(CallControlFeature.createDynamicFeature());
		    case 110:	return(CallControlFeature.createDynamicFeature());
			case 10005: return(Features.createApplicationFeature(Features.URI_DIAL));
			case 10006: // SHOW_VIDEO
			        return(Features.createApplicationFeature(Features.SHOW_VIDEO));
			case 10007: // VIEW_SELF
			        return(Features.createApplicationFeature(Features.SELF_VIEW));
			
			default: return(null);
		}
	}

    /**
     * Parses one soft key file into featureDef (definitions by position) and stateName (set name
     * to keys). Returns 0 on success, and -1 if the file cannot be parsed, its root is not the
     * expected object, no definition is usable or it has no sets. Neither output is cleared first,
     * and definitions already written stay when a later step fails.
     */
    private int processFile(String filename, Hashtable stateName,
            Feature[] featureDef) {
        int errorCode = 0;
        boolean atLeastOne = false;

        // Maps each definition's keyId to its Feature, so the sets, which refer to keys by id, can
        // be resolved. It is local and is emptied before each return.
        Hashtable<String, Feature> keyLabel = new Hashtable<String, Feature>();

        XmlDocument XmlCfg = parseFile(filename);
        if (XmlCfg == null) {
            errorCode = -1;
            return (errorCode);
        }

        if (XmlCfg.getClass() == NewXmlSoftKeyCfgObject.class) {
            NewXmlSoftKeyCfgObject cfg = (NewXmlSoftKeyCfgObject) XmlCfg;
            XmlTypeSoftKeyElement skElement = cfg.getTypeSoftKey();
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr
                        .debug(this.getClass().getName(),
                                " ",
                                "processFile():numdefs="
                                        + skElement.getSoftKeyDefCount()
                                        + " numsets=" + cfg.getSoftKeySetsCount()
                                        + " skverstamp="
                                        + cfg.getVersionStamp());

            // The stamp is stored before any definition is checked, so a file that is later
            // rejected still leaves its stamp.
            setCurrSkVer( cfg.getVersionStamp() );

            Iterator iter = skElement.getSoftKeyDefIter();
            NewXmlSoftKeyDef skDef;
            int tmp, start=101;
            int num = 0;
            long value1;
            // check if definitions in any set are valid
            while (iter.hasNext()) {
                // num counts every definition read, valid or not, so a definition's position in
                // featureDef matches its order in the file. The first definition lands at index 1,
                // and positions of 256 (MAX_DEFS) and beyond are dropped.
                num++;

                skDef = (NewXmlSoftKeyDef) (iter.next());
                int evID = skDef.getEventId();

                  // The tag's high byte decides how its low byte becomes a phrase id. With high
                  // byte 0x1E the low byte is used as is; otherwise 100 is added. Example: tag
                  // 0x1E05 gives 5 and tag 0x0205 gives 105. This phrase is the label only when
                  // getSoftLabel has none.
                  value1 = skDef.getTag() & 0xFF00;
 
		  tmp = skDef.getTag() & 0x00FF;
		  if( value1 == 0x1E00 )
		    start = tmp;
		  else
		    start = (tmp+101)-1;

                String label = getSoftLabel(evID);
                int help = skDef.getHelpId();
                String keyID = skDef.getKeyId();

                if( label.equals("") )
        		label = PhraseTags.getPhraseText(start); 

		if (TraceDefaults.checkLevel(Level.DEBUG)) {

                TraceDefaults.tr.debug(this.getClass().getName(),
                  " ","eventID=" + evID + " label="+label+" helpID="+help+" keyID="+keyID +" tag="+skDef.getTag() +" pos="+num+"tagIdx"+start );
		 }
                // getFeature is tried first. Under the template, ids it lacks fall back to
                // getAppFeature, and 10000 and 10002 are then renumbered to 9 and 100. The
                // suppression check and, for CallControlFeature results, the stored data therefore
                // use those ids.
                Feature feature = getFeature(evID);
                if ( feature == null &&
		      DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    feature = getAppFeature(evID);
                    if (evID == 10000) {
			evID = 9;
		    }
                    else if (evID == 10002) {
			evID = 100;
		    }
                }
                // A skipped definition still uses up its position, leaving that slot of featureDef
                // untouched, and its keyId stays unknown to the sets.
                if ((feature == null) || DeviceOtherCapabilities.suppressFeature(evID)) {
                    // ignoring this keyDef, but continuing
                    TraceDefaults.tr.warn(this.getClass().getName(), " ",
                            "processFile(): ignoring unknown sk def," + " evID="
                                    + evID + "keyID=" + keyID);
                } else if (num >= featureDef.length) {
                    // ignoring this keyDef, no room left for definitions
                    TraceDefaults.tr.warn(this.getClass().getName(), " ",
                            "processFile(): ignoring sk def beyond max defs," + " evID="
                                    + evID + "keyID=" + keyID + " pos=" + num);
                } else {
                    // Only CallControlFeature results get the event id as data; application
                    // features from getAppFeature keep the data they were created with. For ids
                    // that map to a CallControlFeature constant, such as 1 to REDIAL, the data,
                    // label and help values are set on that shared constant, so they apply
                    // wherever it is held.
                    atLeastOne = true;

                    // Preserve DYNAMIC feature event id if supported
                    if (feature instanceof CallControlFeature) {
                        feature.setData(new Integer(evID));
                    }
                    feature.setLabel(label);
                    feature.setHelpIndex(help);

                    // converting evID to application id
                    int newAppId = (evID & 0xffff0000) >> 16;

		    // newAppId, computed above, is the upper 16 bits of the event id. Example: an id of
		    // 0x00030005 gives 3, and any id below 65536 gives 0.
		    if (feature instanceof CallControlFeature) {
		        ((CallControlFeature)feature).setSystemAppId(newAppId);
		    }
                    feature.setHelpAppId(newAppId);

                    // One to one mapping in featureDef to featureList
                    if ( feature.equals(CallControlFeature.CALL_FWD_ALL) && 
                            !ForwardProperty.getInstance(1).getForwardAllNumber().equals("")) {
                    }
                    featureDef[num] = feature;

                    // Hashtable rejects null keys, so a definition without a keyId throws
                    // NullPointerException here. When two definitions share a keyId, the later one
                    // is used for set resolution.
                    keyLabel.put(keyID, featureDef[num]);
                }
            }

            // Without a single usable definition, the sets are not read at all.
            if ((!atLeastOne) || errorCode == -1) {
                // fatal error, cleanup and quit
                TraceDefaults.tr.error(this.getClass().getName(), " ",
                        "processFile(): not a single softkey def is valid");
                errorCode = -1;
                keyLabel.clear();
                return (errorCode);
            }

            // now process the UI sets
            XmlSoftKeySetsElement skssElement = cfg.getSoftKeySets();

            // A file with definitions but no sets returns -1, yet the definitions already written
            // to featureDef remain.
            iter = skssElement.getSoftKeySetIter();

            // Get Soft Keys Sets
            if( skssElement.getSoftKeySetsCount() == 0 ) {
                atLeastOne = false;
                TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile(): no softkey sets found..");
                errorCode = -1;
                keyLabel.clear();
                return(errorCode);
            }
            while (iter.hasNext()) {

                XmlSoftKeySet skSet = (XmlSoftKeySet) iter.next();
                Iterator skIter = skSet.getSoftKeyIter();

                // keys is sized by the declared count, but idx advances only for resolved ids and
                // explicit placeholders. Skipped ids, whether null or unknown, shift later keys
                // left and leave trailing nulls: keys A, unknown X, B give [A, B, null].
                int count = skSet.getSoftKeyCount();
                Feature[] keys = new Feature[count];

                int idx = 0;
                for (int i = 0; i < count; i++) {
                    XmlSoftKey sKeys = (XmlSoftKey) skIter.next();

                    String keyId = sKeys.getKeyId();

                    if( keyId == null )
                        continue;

                    Feature keyDef;
                    keyDef = keyLabel.get(keyId);

                    if (keyDef != null) {
                        // A definition whose Integer data is 0 is placed as an empty slot.
                        if ((keyDef.getData() instanceof Integer)
                                && (((Integer) keyDef.getData()).intValue() == 0))
                            keys[idx++] = null;
                        else
                            keys[idx++] = keyDef;
                    }

                    else if ((keyId.equals( "Null") || keyId.equals( "Undefined")) ) {
                        // The ids "Null" and "Undefined" reserve an empty position.
                        keys[idx++] = null;
                    } else {
                        TraceDefaults.tr.warn(this.getClass().getName(), " ",
                            "processFile():ignoring keyDef:keyID=" + keyId + "From Set No=" + num );
                    }
                } // end  for count/ loop for number of keys for the set

                if (errorCode == -1) {
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                            "processFile():invalid keyID encountered");
                    keyLabel.clear();
                    return (errorCode);
                }

                // getSetName translates the set id. An unrecognised or missing id drops the set,
                // and a recognised one replaces any array already stored under that name.
                String name = null;
                if (skSet.getId() != null)
                    name = getSetName(skSet.getId());
                if (name != null)
                    stateName.put(name, keys);
                else {
                    // no state recognized, ignore this set
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                            "processFile():ignoring unrecognized state name=" + skSet.getId() + "In Set No=" + num );
                }

            }

        } 
        //end item Object
        else {
            // A document of any other root class stores nothing and returns -1.
            errorCode = -1;
            TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "processFile():parsed content is not an XmlSoftkeyCfg object");
        }

        // cleanup
        keyLabel.clear();
        return (errorCode);
    }

    public void createDefault() {
        int errorCode = 0;

        // The bundled XML is written to the cache file system first, because processFile reads
        // from a file path.
        JarFileUtil.getSingleton().generateCacheFileFromResource(DEFAULT_KEYSET,
          "/resources/xml/"+DEFAULT_KEYSET);

        errorCode = processFile(FileSystem.CACHE_FILESYSTEM + DEFAULT_KEYSET, defaultSets,
                defaultDefs);
        
	TraceDefaults.tr.error(this.getClass().getName(),
          " ", "Create Default : DO NOTHING");
        // Only a successful parse adds the MLPP sets and marks the default tables active; on
        // failure activeSet keeps its value. The SRST and CME tables are rebuilt in either case
        // from whatever defaultSets now holds.
        if (errorCode  == 0) {
            addMlppSets(defaultSets, defaultDefs);
            activeSet=SK_SET_DEFAULT;
        }

        // create SRST and CME sets
       copyWholeSet( defaultSets, srstSets );
       // copyWholeSet empties and refills both the SRST and CME tables from defaultSets, so any
       // earlier downloaded content there is gone. Masking then recomputes their enabled flags.
       copyWholeSet( defaultSets, cmeSets );
       maskSRSTCMESet(srstSets, srstFeatureMasks, true );
       maskSRSTCMESet(cmeSets, cmeFeatureMasks, false );
        
       // The MLPP menu lists and the inner feature data are set up whatever the parse result was.
       addMlppLists();
       handleInnerFeature();

    }


    /**
     * Replaces outHash's content. It is cleared, then each set of inHash is stored as a new array
     * whose slots are copy() results or null, so later edits that replace arrays in outHash leave
     * inHash's arrays alone. A null table makes this a no-op.
     */
    private void copyWholeSet( Hashtable inHash, Hashtable outHash ) {
        
        if (( inHash == null ) ||( outHash == null )) 
           return;

        outHash.clear();
        // get the feature
       Enumeration hashKeys = inHash.keys();
       while (hashKeys.hasMoreElements()) {
            String setName = (String)hashKeys.nextElement();
            Feature[] featureSet = (Feature[])inHash.get( setName );
            Feature[] newFeatureSet = new Feature[featureSet.length];
            for (int i=0; i < featureSet.length; i++)
            {
                if (featureSet[i] != null ) { 
                    newFeatureSet[i] = featureSet[i].copy();
                }
                else  {
                    newFeatureSet[i] = null;  
                }
            }
            outHash.put( setName, newFeatureSet ); 
        }
    }




    /**
     * Adds only the set names outHash lacks, copied slot by slot as in copyWholeSet. Names already
     * present keep their arrays and enabled flags.
     */
    private void mergeWholeSet( Hashtable inHash, Hashtable outHash ) {
        
        if (( inHash == null ) ||( outHash == null )) 
           return;

       // get the feature
       Enumeration hashKeys = inHash.keys();
       while (hashKeys.hasMoreElements()) {
            String setName = (String)hashKeys.nextElement();
            if( !outHash.containsKey( setName  ) ) {
       	        Feature[] featureSet = (Feature[])inHash.get( setName );
                Feature[] newFeatureSet = new Feature[featureSet.length];
                for (int i=0; i < featureSet.length; i++)
                {
                    if (featureSet[i] != null ) { 
                        newFeatureSet[i] = featureSet[i].copy();
                    }
                    else  {
                        newFeatureSet[i] = null;  
                    }
                }
                outHash.put( setName, newFeatureSet ); 
            }
        }
    }


     /**
      * The enabled flag of every key in state is recomputed from its label. A key whose label
      * matches, ignoring case, the current phrase text of any id in featureMasks is disabled;
      * every other key is enabled. The match uses label text, so it depends on the phrase language
      * loaded. With checkUriDial, a table without a "DIALING" set skips the URI dial check.
      */
     private void maskSRSTCMESet(Hashtable state, int featureMasks[], boolean checkUriDial ) {
        // Only the SRST call passes checkUriDial. If DIALING has no key with event 100, the URI
        // dial key is taken out and a 100 key labelled with phrase 1356 is added.
        if (checkUriDial && state.get("DIALING") != null) {
            Feature[] dialingSet = (Feature[])state.get("DIALING");
            Feature feature;
            boolean found = false;
            // The probe gets Integer data 100 because isFeature compares Integer-tagged features
            // with equals().
            feature = getFeature(100);
            feature.setData(new Integer(100));
            for(int i=0; i<dialingSet.length; i++) {
                if( isFeature( dialingSet[i], feature  )) {
                    found = true;
                    break;
                } 
            }
            if( !found ) {
                 Feature replaceFeature = getFeature(100).copy();
                 replaceFeature.setLabel(PhraseTags.getPhraseText(1356));
                 replaceFeature.setData( new Integer(100));
                 // indexOfFeature finds the URI dial position in the active table's DIALING set,
                 // not in state. That index is then removed from state's DIALING, and -1 leaves it
                 // unchanged. insertFeature then puts the new key into the first empty slot, or
                 // appends it.
                 shrinkFeature( "DIALING", indexOfFeature( Features.URI_DIAL, "DIALING"), "DIALING", state );
                 insertFeature( "DIALING", replaceFeature, "DIALING", state ); 
            }
        }
        Enumeration hashKeys = state.keys();
        while (hashKeys.hasMoreElements()) {
            String key = (String)hashKeys.nextElement();
            Feature[] featureList = (Feature[])state.get(key);
            for (int i=0; i<featureList.length; i++) {
                Feature feature = featureList[i];
                for (int j=0; j<featureMasks.length; j++) {
                   if(( feature !=  null )&& (feature.getLabel().equalsIgnoreCase( PhraseTags.getPhraseText(featureMasks[j]) ))) {
                       feature.setEnabled(false);
                       break;
                   } else
                   if( feature !=  null ) {
                       feature.setEnabled( true );
                   }
                }
            }
        }
    }
    // get the feature set name associated with the state name
    // Some of the names don't match. However, as long as it's 
    // recognized, we still treat it the same way
    private String getSetName(String stateName) {
        // Matching is exact and case-sensitive. Anything unlisted is traced and returns null,
        // which makes processFile drop the set.
        if( stateName == null )
            return null;
        
        if (stateName.equals("On Hook"))
            return HOME_SET;
                
            if( stateName.equals("Off Hook") )
                return OFFHOOK_SET;
                
            if ( stateName.equals("Digits After First") )
                return DIALING_SET;
              
            if ( stateName.equals("Ring Out") )
                return RINGOUT_SET;
                
            if ( stateName.equals("Connected") )
                return CONNECTED_SET;
                
	     if ( stateName.equals("Connected Video") )
                return CONNECTED_VIDEO_SET;
                
           	
            if ( stateName.equals("Off Hook With Feature") ) 
                return OFFHOOK_CONSULT_SET;
            
            if ( stateName.equals("Connected Transfer") ) 
                return CONNECTED_XFER_SET;
            
            if ( stateName.equals("Connected Conference") ) 
                return CONNECTED_CONF_SET;
            
            if ( stateName.equals("Local Conferenced") ) 
                return CONFD_SET;
            
            if ( stateName.equals("On Hold") ) 
                return HOLD_SET;
            
            if ( stateName.equals("Ring In") )
                return RINGIN_SET;
                
            if ( stateName.equals("Remote In Use") )
                return RIU_SET;
                
            if ( stateName.equals("Connected No Feature") )
                return CONNECTEDNOFEAT_SET;
                
	     if ( stateName.equals("onhookdialing") )
                return ONHOOKDIALING_SET;
                
            if ( stateName.equals("offhookmlpp4") )
                return OFFHOOK_MLPP4_SET;
                
            if ( stateName.equals("offhookmlpp5") )
                return OFFHOOK_MLPP5_SET;
                
            if ( stateName.equals("offhookmlpp") )
                return OFFHOOK_MLPP_SET;
                
            if ( stateName.equals("offhookconsultmlpp") )
             return OFFHOOK_CONSULT_MLPP_SET;

	     if ( stateName.equals("offhooknospeed") )
                 return OFFHOOK_NOSPEED;

	     if ( stateName.equals("offhooknofeat") )
                 return OFFHOOK_NOFEAT;

	     if ( stateName.equals("dialingnobksp") )
                 return DIALING_NO_BKSP_SET;

	     if ( stateName.equals("proceed") )
                 return PROCEED_SET;

	     if ( stateName.equals("busy") )
                 return BUSY_SET;

	     if ( stateName.equals("reorder") )
                 return REORDER_SET;

	     if ( stateName.equals("holdreverted") )
                 return HOLDREVERTED_SET;

	     if ( stateName.equals("park") )
                 return PARKED_SET;

	     if ( stateName.equals("parkreverted") )
                 return PARK_REVERTED_SET;

	     if ( stateName.equals("callpreservation") ) 
                 return CALL_PRESERVATION_SET;

	     if ( stateName.equals("callpreservationvideo") ) 
                 return CALL_PRESERVATION_VIDEO_SET;

	     if ( stateName.equals("ringoutxfer") ) 
                 return RINGOUT_XFER_SET;

	     if ( stateName.equals("ringoutconf") ) 
                 return RINGOUT_CONF_SET;

	     if ( stateName.equals("dialingconsult") ) 
                 return DIALING_CONSULT_SET;

            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(this.getClass().getName(), " ", "Unrecognized State name="  + stateName);
                
            return null;
    }
  
    /**
     * Most ids return a shared CallControlFeature constant, the same object on every call, so a
     * caller that changes it changes it everywhere; the listed dynamic ids return
     * createDynamicFeature(). Id 0 and unlisted ids return null. processFile treats that as
     * unknown, and it makes the probes in indexOfFeature, deleteFeature and replaceFeature throw
     * NullPointerException.
     */
    private CallControlFeature getFeature(int id) {

        switch(id) {
            case 0: return null; 
            case 1: return CallControlFeature.REDIAL; 
            case 2: return CallControlFeature.NEW_CALL; 
            case 3: return CallControlFeature.HOLD;
            case 4: return CallControlFeature.TRANSFER;
            case 5: return CallControlFeature.CALL_FWD_ALL; 
            case 6: return CallControlFeature.CALL_FWD_BUSY; 
            case 7: return CallControlFeature.CALL_FWD_NO_ANS; 
            case 8: 
                // The backspace constant gets its icons and right-to-left flag on every request
                // for id 8.
                CallControlFeature bsp = CallControlFeature.BACKSPACE;
                bsp.setIcon(ImageResource.SOFTKEY_DELETE.getPath());
                bsp.setDisabledIcon(ImageResource.SOFTKEY_DELETE_DISABLED.getPath());
                bsp.setRtl(true);
                return (bsp); 
            case 9: return CallControlFeature.END;
            case 10: return CallControlFeature.RESUME;
            case 11: return CallControlFeature.ANSWER;
            case 12: return CallControlFeature.INFO;
            case 13: return CallControlFeature.CONFERENCE;
            case 14: return CallControlFeature.PARK;
            case 15: return CallControlFeature.JOIN;
            case 16: return CallControlFeature.MEET_ME_CONF;
            case 17: return CallControlFeature.PICKUP;
            case 18: return CallControlFeature.GROUP_PICKUP;
            case 19: return CallControlFeature.createDynamicFeature();
            case 20: return CallControlFeature.CALLBACK;
            case 21: return CallControlFeature.BARGE;
	    case 22: return CallControlFeature.createDynamicFeature();
            case 27: return CallControlFeature.MCID;
            case 28: return CallControlFeature.DIRTRFR;
            case 29: return CallControlFeature.createDynamicFeature();
            case 30: return CallControlFeature.CALL_DETAIL;
            case 31: return CallControlFeature.createDynamicFeature();
            case 32: return CallControlFeature.CBARGE;
	    case 34: return CallControlFeature.createDynamicFeature();
	    case 35: return CallControlFeature.createDynamicFeature();
	    case 37: return CallControlFeature.createDynamicFeature();
	    case 69: return CallControlFeature.createDynamicFeature();
            case 71: return CallControlFeature.ABBRDIAL;
	    case 74: return CallControlFeature.RECORD;
	    case 100: return CallControlFeature.createDynamicFeature();
	    case 101:
	    case 102:
	    case 104: return CallControlFeature.createDynamicFeature();
           case 105: 	     return CallControlFeature.PRECEDENCE_LEVEL;
	    case 10003: return CallControlFeature.ACTIVE_CALLS;
           case 10008: return CallControlFeature.EXIT;
	    case 786497: return CallControlFeature.createDynamicFeature();
	    case 786498: return CallControlFeature.createDynamicFeature();
	    case 786499: return CallControlFeature.createDynamicFeature();
	    case 786500: return CallControlFeature.createDynamicFeature();
	    case 786501: return CallControlFeature.createDynamicFeature();
	    case 786502: return CallControlFeature.createDynamicFeature();

        default:  
               return(null);
        }
    }
  

    // open config ini file from filesystem
    private XmlDocument parseFile(String filename) {

        // Returns null when the file is missing or fails to parse. The parser binds the root
        // element softKeyCfg to NewXmlSoftKeyCfgObject, and processFile checks for exactly that
        // class.
        XmlDocument doc = null;
        // For key set cfg file use XmlSoftKeyCfg Object
        XmlParserIF xmlParser = XmlParserFactory.createParser(
              new XmlDocumentFactory("softKeyCfg", NewXmlSoftKeyCfgObject.class));
        FileInputStream fileStream = null;

        try {
            TraceDefaults.tr.error(getClass().getName(), " ", filename+FileSystem.getActualPath(filename));
            fileStream = new FileInputStream(FileSystem.getActualPath(filename));
            if (fileStream != null) {
                TraceDefaults.tr.info(this.getClass().getName()," ","VALID Input SoftKey Cfg file");
                // The parser's caches are cleared after each parse. The stream is closed here on
                // success, and in the handler below on a parse exception.
                doc = xmlParser.parse(fileStream, true);
                xmlParser.clearCaches();

                closestream(fileStream);
            } else {
                TraceDefaults.tr.error(this.getClass().getName()," ","parseFile(): FileInputStream error");
            }
        } catch (FileNotFoundException e) {
            TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile():missing softkey file");
        } catch (XmlParserException e) {
           TraceDefaults.tr.error(this.getClass().getName()," ","parseFile(): SoftKey parse failed");
            closestream(fileStream);
        }
        return doc;
    }

  
    /**
     * A close failure is only traced at CRIT, so callers continue.
     */
    private void closestream(InputStream fo) {
        try {
            fo.close();
        } catch (IOException ex) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.tr.error(this.getClass().getName(), "?", "SoftKey Config File Close exception!");
            }
        }
    }
    
    /** 
     * start downloading the cfg file 
     */
    public void downloadSoftkeyFile() {    
          // A full download: completion will be reported to mgmtHandler.
          downloadSoftkeyFile(false); 
    }

    /**
     * Starts an asynchronous TFTP fetch of the file named in the softkeyfile property into a
     * scratch file; the result arrives through tftpListener. applyOnly is stored for that
     * callback.
     */
    public void downloadSoftkeyFile(boolean applyOnly) {
        this.applyOnly = applyOnly;
                
        // Without a TFTP service it returns silently: no callback follows and skDnldDone is not
        // called.
        final ITftp tftp = (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);
        if (tftp == null)
            return;           
        StringProperty prop = (StringProperty)SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.softkeyfile");        
        
        // An empty file name means no download. The stamp becomes "null" and the default tables
        // are marked active directly, without the SRST and CME merge done on the other fallback
        // paths.
        if ( (prop != null) && (prop.getValue().equals("")) )
        { 
            if (TraceDefaults.checkLevel(Level.INFO))       
                TraceDefaults.tr.info(this.getClass().getName()," ","downloadSoftkeyFile(): config file did not specify Sk file name");   
            
            
            setCurrSkVer( "null" );
            activeSet = SK_SET_DEFAULT;
            if (!applyOnly) {
                mgmtHandler.skDnldDone();
            }
            return;            
        }
        
       // The scratch name is created once and reused by every later download.
       if (localFileName == null)
            localFileName = FileUtil.createScratchFileName("SK");
    
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info(this.getClass().getName()," ","downloadSoftkeyFile(): askdfile="+prop.getValue() + " destfile="+localFileName);

        // tftpListener is null unless setMessageQueue has run.
        tftp.tftpRequest( prop.getValue(), localFileName, tftpListener, false ); 
    } 

    public void processSKFileAndAplly() {
        // Cleared first, so isProcessSKFileAndApllyPending reports false once processing starts.
        processSKFileAndApllyPending = false;
        String skfile = getRequestedFileName(srcFilenamePending);
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info(this.getClass().getName()," ","tftpRequest(): errCode="+errorCodePending+" requestedFilename=" + skfile + " destFile="+destFilenamePending);
                
        // Error codes 0 and 18 both count as success. Any other code shows a status message,
        // stores the "null" stamp and returns to the default tables, leaving dnldSets as it was.
        if ((errorCodePending != 0) && (errorCodePending != 18))
        {
            processTftpError(errorCodePending, srcFilenamePending);
            // did not find the file; use the default
            TraceDefaults.tr.error(this.getClass().getName(), " ", "Error in downloading softkey file errorCode=" + errorCodePending);
                 
            setCurrSkVer( "null" );
            activeSet = SK_SET_DEFAULT;
            if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		// merge the srst and whole hash tables
		mergeWholeSet( defaultSets, srstSets );
		mergeWholeSet( defaultSets, cmeSets );
		
		// generate help softkeys
		maskSRSTCMESet(srstSets, srstFeatureMasks, true  );
		maskSRSTCMESet(cmeSets, cmeFeatureMasks, false );
	    }
        }
        else
        {
            // With the template, the default and SRST/CME tables are rebuilt before the download
            // is parsed, because the derived sets and every lookup miss fall back on them.
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                // same action as create default
                // grab the default softkeys, then overwrite
                createDefault(); 
            }

            int errCode = processFile(destFilenamePending, dnldSets, dnldDefs);
            if ( errCode == 0 ) {
                // activeSet must switch before the gen methods run. indexOfFeature, which they and
                // insertFeature use for their searches, reads dnldSets only while activeSet is
                // SK_SET_DNLD.
                activeSet = SK_SET_DNLD;
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName()," ","activeSet changed to Downloaded set");
    
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {      
                    // Order matters: genConfSets copies CONNECTED into CONFD after
                    // genConnectedSets has changed it. Within genXferSets and genConfSets, the
                    // ring-out copies are taken before Swap is added to the connected sets.
                    genOnHookSets();
                    genOffHookSets();
                    genConnectedSets();
                    genDialingSets();
                    genOffHookConsultSets();
                    genXferSets();
                    genRingInSets();
                    genConfSets();
                    genRingOutSets();
                    genRemoteInUseSets();
                    genConnectedNoFeatSets();
                } else {
                    // Without the template, only three kinds of derived set are added:
                    // DIALINGNOBKSP, CALLPRESERVATION and the MLPP sets.
                    addNoBkSpKeySet(dnldSets, dnldDefs );
                    addCallPreservationSet(dnldSets, dnldDefs); 
                    addMlppSets(dnldSets, dnldDefs);  
                }
                
                // remove the event 30 feature from the downloaded home set
                if ( !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    // Finds the first downloaded definition with data 30 and removes it from HOME.
                    // If none exists, updateFeature gets null, which matches nothing under the
                    // equals() contract and leaves HOME unchanged. Each non-null definition's data
                    // is cast to Integer.
                    Feature theFeature = null;
    
                    for (int i=0; i<dnldDefs.length; i++) {
                        if ((dnldDefs[i] != null) && 
                           (((Integer)dnldDefs[i].getData()).intValue() == 30)) 
                        {
                            theFeature = dnldDefs[i];
                            break;
                        }
                    }
                    updateFeature(HOME_SET, theFeature, SET_TYPE_DNLD, false);
                } else {
                    // copy into the srst and cme hash tables
                   copyWholeSet( dnldSets, srstSets );
                   // These copies empty the SRST and CME tables and refill them from dnldSets,
                   // replacing the default copies createDefault made; masking follows.
                   copyWholeSet( dnldSets, cmeSets );
                   maskSRSTCMESet(srstSets, srstFeatureMasks, true );
                   maskSRSTCMESet(cmeSets, cmeFeatureMasks, false );
                }
                 
            } else {
                    // A rejected file falls back to the default tables, but any definitions it
                    // already wrote into dnldDefs stay.
                    TraceDefaults.tr.error(this.getClass().getName(), " ", "Error in processing downloaded softkey file..continuing with default softkeys..");
                    activeSet = SK_SET_DEFAULT;
                    if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    	// merge the srst and whole hash tables
                    	mergeWholeSet( defaultSets, srstSets );
                    	mergeWholeSet( defaultSets, cmeSets );
                
                    	// generate help softkeys
                    	maskSRSTCMESet(srstSets, srstFeatureMasks, true  );
                    	maskSRSTCMESet(cmeSets, cmeFeatureMasks, false );
                    }
            }
        }

        if (ObservedCallList.isEmpty()) {
            LineHandle line0 = new LineHandle(0);
            selectFeatureKeySet( line0, HOME_SET, -1);
        
        }
    
        // Completion is reported only for a full download, not for an applyOnly one.
        if ( !applyOnly ) {
            mgmtHandler.skDnldDone();
        }   
    }

    /**
     * Builds a status message from a phrase chosen by errorCodePending, which is also what both
     * callers pass, followed by " : " and the requested file name, and persists it. Example: code
     * 2 for "sk.xml" while lookupCTL(1) returns 3 stores phrase 467, " : " and "sk.xml.sgn". Codes
     * other than 2, 4, 7 and 10 use phrase 469.
     */
    private void processTftpError(int errorCode, String srcFilename ) {
        StatusProperty status = null;
        String destFile = srcFilename;
        String displayString = "";

        destFile = getRequestedFileName(srcFilename);

        switch (errorCodePending) {
        case 2:
            displayString = PhraseTags.getPhraseText(467) + " : " + destFile;
            status = (StatusProperty) 
                SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            status.persistValue(displayString);
            break;

        case 4:
            displayString = PhraseTags.getPhraseText(468) + " : " + destFile;
            status = (StatusProperty) 
                SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            status.persistValue(displayString);
            break;
            
        case 7:
            displayString = PhraseTags.getPhraseText(403) + " : " + destFile;
            status = (StatusProperty) 
                SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            status.persistValue(displayString);
            break;
        case 10:
            displayString = PhraseTags.getPhraseText(710) + " : " + destFile;
            status = (StatusProperty) 
                SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                status.persistValue(displayString);
            break;
                    
        default:
            // an unknown error has occurred
            displayString = PhraseTags.getPhraseText(469) + " : " + destFile;
                        
            status = (StatusProperty) 
                SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            status.persistValue(displayString);
        }
            
    }

    public boolean isProcessSKFileAndApllyPending() {
        return processSKFileAndApllyPending;
    }

    /**
     * Registers the TFTP callback through a proxy from MQueueManager and keeps it in tftpListener
     * for downloadSoftkeyFile. The callback saves the result, then processes it at once. The
     * exception is an applyOnly download while calls are observed: it sets the pending flag, so a
     * caller checking isProcessSKFileAndApllyPending must run processSKFileAndAplly later. A
     * failed transfer still shows its status message immediately.
     */
    final void setMessageQueue( MessageQueueManager MQueueManager )
    {
            ITftpListener impl = new ITftpListener() {
                    public void tftpRequest( String srcFilename, String destFilename, 
                           int errorCode )
                    {
                        srcFilenamePending = srcFilename;
                        destFilenamePending = destFilename;
                        errorCodePending = errorCode;
                        if (applyOnly && !ObservedCallList.isEmpty()) {
                            processSKFileAndApllyPending = true;
                            if ((errorCodePending != 0) && (errorCodePending != 18)) {
                                processTftpError(errorCodePending, srcFilenamePending);
                            }
                        }
                        else {
                            processSKFileAndAplly();
                        }
                    }
            };
            tftpListener = (ITftpListener.Proxy)MQueueManager.createProxy(new ITftpListener.Dispatcher(impl), ITftpListener.FAMILY);
    }

    /**
     * Creates DIALINGNOBKSP from DIALING, holding the same key objects but with every data-8 key
     * replaced by null and positions kept: [k8, k3] becomes [null, k3]. Sets shorter than two
     * slots are skipped. A non-null key whose data is not an Integer throws ClassCastException.
     */
    private void addNoBkSpKeySet( Hashtable stateName, Feature[] featureDef ) {
        Feature[] featureSet = (Feature[])stateName.get( DIALING_SET);

	if( (featureSet == null) || (featureSet.length < 2) )
	return;

	Feature[] newFeatureSet = new Feature[featureSet.length];

	// substitute the backspace with null for the following key
	for( int i=0,j=0; (i<featureSet.length)&&(j<newFeatureSet.length); i++ ) {
	    if( ( featureSet[i] != null ) && (((Integer)featureSet[i].getData()).intValue() == 8 ))
		newFeatureSet[j++] = null;
	    else
		newFeatureSet[j++] = featureSet[i];
	}

	stateName.put( DIALING_NO_BKSP_SET, newFeatureSet);
    }

    /**
     * A two-slot CALLPRESERVATION set: slot 0 is empty, and slot 1 holds the first definition with
     * data 9, or null if there is none. A definition whose data is not an Integer throws
     * ClassCastException.
     */
    private void addCallPreservationSet( Hashtable stateName, Feature[] featureDef ) {


	// only need one option
        Feature[] newFeatureSet = new Feature[2];
	newFeatureSet[0] = null;

	for( int i=0; i<featureDef.length; i++ ) {
	    if( (featureDef[i] != null) && (((Integer)featureDef[i].getData()).intValue() == 9) ){
	         newFeatureSet[1] = featureDef[i];
		 break;
	    }

	}

	stateName.put( CALL_PRESERVATION_SET, newFeatureSet);
    }

    /**
     * Stores the key only at index 1, and only if that slot is empty, which happens when the
     * file's first definition was skipped.
     */
    private void addSoftkeyDef( Feature[] featureSet, CallControlFeature newSkDef ) {
	int i = 1;

	if( i<featureSet.length && featureSet[i] == null ) {
	    featureSet[i] = newSkDef;
	    TraceDefaults.tr.debug(this.getClass().getName(), " ", "addSoftkeyDef: storing"+ newSkDef.getLabel() +" sfkey def at pos="+ i +" maxpos =" + featureSet.length);
	}
    }


    /**
     * Builds OFFHOOKMLPP and OFFHOOKCONSULTMLPP from OFFHOOK and OFFHOOKCONSULT plus the
     * precedence-level key, replacing any sets of those names that the file supplied. A missing
     * OFFHOOK adds neither set; a missing OFFHOOKCONSULT adds only the first.
     */
    private void addMlppSets( Hashtable stateName, Feature[] defs ) {
	  boolean added = false;
	  int prioPos = 2;
	  if (TraceDefaults.checkLevel(Level.DEBUG))
	      TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets entered...");
    
          Feature[] featureSet = (Feature[])stateName.get( OFFHOOK_SET );

          // Copy the feature set
          if( featureSet == null ) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: no OFFHOOK_SET");
	    return;
          }

	  // dynamic feature
	  int precLevel = 105;
	  // getFeature(105) returns the shared PRECEDENCE_LEVEL constant, so the label, data and ids
	  // set below land on that constant.
	  CallControlFeature newSkDef = getFeature(precLevel);
          if( newSkDef == null) {
              if (TraceDefaults.checkLevel(Level.DEBUG))
                  TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: no PRECLEVEL Feature");
              return;
          }

	  newSkDef.setLabel(PhraseTags.getPhraseText(100) );
	  newSkDef.setData( new Integer(precLevel) );
	  newSkDef.setHelpIndex(0);
	  newSkDef.setSystemAppId(0);
	  newSkDef.setHelpAppId(0);
	  addSoftkeyDef( defs, newSkDef );
            
          // One slot longer than OFFHOOK. The key goes before original slot 2, or after the last
          // slot if the set has fewer than four keys. Example: [a,b,c,d] gives [a,b,K,c,d],
          // [a,b,c] gives [a,b,c,K], and [a,b] gives [a,b,K].
          Feature [] newFeatureSet = new Feature[featureSet.length+1];
	    for (int i=0, j=0; (i < featureSet.length )&&(j<newFeatureSet.length); i++) {
              if ((i == featureSet.length-1) && (added == false)) {
                  if (featureSet[i] == null)
                    newFeatureSet[j++] = null;
                  else
                    newFeatureSet[j++] = featureSet[i];
	          if (TraceDefaults.checkLevel(Level.DEBUG))
	              TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos="+j );
                    newFeatureSet[j++] = newSkDef;
		    added = true;
              }
              else {
	          if( (i==prioPos) ) {
	              if (TraceDefaults.checkLevel(Level.DEBUG))
	                  TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos="+j );
                      newFeatureSet[j++] = newSkDef;
	              added = true;
	          }
                 if (featureSet[i] == null)
                        newFeatureSet[j++] = null;
                  else
                        newFeatureSet[j++] = featureSet[i];
              }
            }
             stateName.put(OFFHOOK_MLPP_SET, newFeatureSet);

           // copy off-hook consult feature set
           featureSet = (Feature[])stateName.get( OFFHOOK_CONSULT_SET );
           added = false;

          if( featureSet == null ) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: no OFFHOOK_CONSULT_SET");
	      return;
          }
              
          // Two slots longer, and tested against j, the output index. The key goes before the
          // input slot that would land at position 2, or after the last slot if that comes first,
          // and the spare slot at the end stays null. Example: [a,b,c,d] gives [a,b,K,c,d,null],
          // and [a,b,c] gives [a,b,c,K,null].
          newFeatureSet = new Feature[featureSet.length+2];
	    for (int i=0, j=0; (i < featureSet.length )&&(j<newFeatureSet.length); i++) {
              if ((i == featureSet.length-1) && (added == false)) {
                  if (featureSet[i] == null)
                    newFeatureSet[j++] = null;
                  else
                    newFeatureSet[j++] = featureSet[i];
	          if (TraceDefaults.checkLevel(Level.DEBUG))
	              TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos="+j );
                    newFeatureSet[j++] = newSkDef;
		    added = true;
              }
              else {
	          if( (j==prioPos) ) {
	              if (TraceDefaults.checkLevel(Level.DEBUG))
	                  TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos="+j );
                      newFeatureSet[j++] = newSkDef;
	              added = true;
	          }
                 if (featureSet[i] == null)
                        newFeatureSet[j++] = null;
                  else
                        newFeatureSet[j++] = featureSet[i];
              }
            }
             stateName.put(OFFHOOK_CONSULT_MLPP_SET, newFeatureSet);
    }
    /**
     * Configures the five shared precedence constants in place, giving each Integer data 106 to
     * 110, its CallPrecedence state id, zero help values and a phrase label. It then builds the
     * two menu lists from them, so the same constant objects appear in both lists.
     */
    private void addMlppLists() {

	Feature[] featureSet;
        int cnt;
        String label;

	if (TraceDefaults.checkLevel(Level.DEBUG))
	    TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppLists entered...");

	
	// priority precedence
	CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setData( new Integer(106) );
	CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setState( CallPrecedence.PRECEDENCE_PRIORITY_STATE.getId() );
	CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setHelpIndex(0);
	CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setHelpAppId(0);
	label = PhraseTags.getPhraseText(99);
	CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setLabel(label);


	// override precedence
	CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setData( new Integer(107) );
	CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setState( CallPrecedence.PRECEDENCE_OVERRIDE_STATE.getId() );
	CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setHelpIndex(0);
	CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setHelpAppId(0);
	label = PhraseTags.getPhraseText(98);
	CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setLabel(label);


	// flash precedence
	CallControlFeature.PRECEDENCE_FLASH_FEAT.setData( new Integer(108) );
	CallControlFeature.PRECEDENCE_FLASH_FEAT.setState( CallPrecedence.PRECEDENCE_FLASH_STATE.getId() );
	CallControlFeature.PRECEDENCE_FLASH_FEAT.setHelpIndex(0);
	CallControlFeature.PRECEDENCE_FLASH_FEAT.setHelpAppId(0);
	label = PhraseTags.getPhraseText(97);
	CallControlFeature.PRECEDENCE_FLASH_FEAT.setLabel(label);


	// flash override precedence
	CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setData( new Integer(109) );
	CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setState( CallPrecedence.PRECEDENCE_FLASH_OVERRIDE_STATE.getId() );
	CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setHelpIndex(0);
	CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setHelpAppId(0);
	label = PhraseTags.getPhraseText(96);
	CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setLabel(label);

	
	// executive override precedence
	CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setData( new Integer(110) );
	CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setState( CallPrecedence.PRECEDENCE_EXECUTIVE_OVERRIDE_STATE.getId() );
	CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setHelpIndex(0);
	CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setHelpAppId(0);
	label = PhraseTags.getPhraseText(95);
	CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setLabel(label);


	// Unclassified sets
	if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
	    // With the template, each list starts with a cancel key, a copy of END relabelled with
	    // Features.CANCEL's id and given data 9. The arrays are therefore one slot longer: 5 and 6
	    // instead of 4 and 5.
	    cnt = 5;
	}
	else {
	    cnt = 4;
	}
	featureSet = new Feature[cnt];

	cnt = 0;
	if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
	    Feature cancelFeature = getFeature(9).copy();
	    cancelFeature.setLabel(Features.CANCEL.getId());
	    cancelFeature.setData( new Integer(9) );
	    featureSet[cnt++] = cancelFeature;
	}
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_FLASH_FEAT;
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
	menuListSets.put( OFFHOOK_MLPP_UNCLASSIFIED_SET, featureSet);

	// classified sets
	if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
	    cnt = 6;
	}
	else {
	    cnt = 5;
	}
	featureSet = new Feature[cnt];
	cnt = 0;
	if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
	    Feature cancelFeature = getFeature(9).copy();
	    cancelFeature.setLabel(Features.CANCEL.getId());
	    cancelFeature.setData( new Integer(9) );
	    featureSet[cnt++] = cancelFeature;
	}
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_FLASH_FEAT;
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
	featureSet[cnt++] = CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT;
	menuListSets.put( OFFHOOK_MLPP_CLASSIFIED_SET, featureSet);

 
    }

    /**
     * Membership by equals(), skipping null slots.
     */
    private boolean featureExists( Feature[] featureSet, Feature feature ) {
        for (int i = 0; i < featureSet.length; i ++) {
            if (featureSet[i] != null) {
                if (featureSet[i].equals(feature)) {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * Appends to a set in the default (type 0) or downloaded (type 1) tables the first definition
     * whose Integer data equals text, unless an equal key is already there. Other types, an
     * unknown definition or a missing set change nothing. The set is removed and put back, so it
     * keeps its name throughout.
     */
    void appendKey( String stateName, int text, int type ) {

        Feature[] featureList;
        Feature[] newFeatureList;
        Hashtable state = null;
        Feature feature = null;
        Feature[] featureDefs = null;

        if (type == SET_TYPE_DEFAULT) {
            state = defaultSets;
            featureDefs = defaultDefs;
        }
             
        if (type == SET_TYPE_DNLD) {
            state = dnldSets;
            featureDefs = dnldDefs;
        }
        
        if ((state == null) || (featureDefs == null))
            return;

        for (int i = 0; i < featureDefs.length; i ++) {
            if (featureDefs[i] != null && featureDefs[i].getData() instanceof Integer) {               
                if( (((Integer)featureDefs[i].getData()).intValue() == text)) {
                    feature = featureDefs[i];
                    break;
                }
            }
        }

        if( feature == null ) {
      	    if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName()," ","appendKey(): did not find feature set="+stateName + " featureevent="+text );
            return;
        }

        // retrieve and remove if exists
        featureList = (Feature[])state.remove(stateName);
        
        if( featureList == null ) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName()," ","appendKey(): set does not exist to append set="+stateName );
            return;
        }

        // check if it exists already
        if (featureExists( featureList, feature ) ) {
            state.put( stateName, featureList );
            return;
        }

        // create new array for feature list
        newFeatureList = new Feature[featureList.length+1];
        System.arraycopy( featureList, 0, newFeatureList, 0, featureList.length ); 
        newFeatureList[newFeatureList.length-1] = feature;

        // put it back in hash
        state.put( stateName, newFeatureList );

        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(this.getClass().getName()," ","appendKey(): success set="+stateName );
        
    }


    /**
     * Updates the state feature.
     * 
     * @param stateName   The identifier for the state/set
     * @param feature  The feature
     * @param type  The softkeyset type (ie. DEFAULT or DNLD)
     * @param add  If true add; otherwise false
     */
    void updateFeature(String stateName, Feature feature, int type, boolean add)
    {
        // With add, appends feature at the end if no equal key is present. Otherwise it removes
        // equal keys and keeps nulls in place: removing b from [a,null,b] gives [a,null]. A
        // missing set stays absent, and type values other than 0 and 1 do nothing.
        Feature[] featureList;
        Feature[] newFeatureList;
        Hashtable state = null;
        Feature[] featureDefs = null;
        
        if (type == SET_TYPE_DEFAULT)
        {
            state = defaultSets;
            featureDefs = defaultDefs;
        }
        
        if (type == SET_TYPE_DNLD)
        {
            state = dnldSets;
            featureDefs = dnldDefs;
        }
        
        if ((state == null) || (featureDefs == null))
            return;
        
        // retrieve and remove if exists
        featureList = (Feature[])state.remove(stateName);
        
        if( featureList == null ) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName()," ","updateFeature(): set does not exist="+stateName );
            return;
        }
        
        if( add) {
            // check if it exists already
            if (featureExists( featureList, feature ) ) {
                newFeatureList = featureList;
            }
            else {
                // create new array for feature list
                newFeatureList = new Feature[featureList.length+1];
                int i;
                for( i=0; i<featureList.length; i++ )
                    newFeatureList[i] = featureList[i];

                newFeatureList[featureList.length] = feature;
            }
        }
        else {
            // remove the feature if present
            if( featureExists( featureList, feature ) ) {
                newFeatureList = new Feature[featureList.length-1];
                int i,j;

                for( i=0,j=0; (i<featureList.length)&&(j<newFeatureList.length); i++ ) {
                    if( featureList[i] == null )
                        newFeatureList[j++] = featureList[i];
                    else if( !featureList[i].equals( feature ) )
                        newFeatureList[j++] = featureList[i];
                }
            }
            else
                newFeatureList = featureList;
        }
        
        // put it back in hash
        state.put( stateName, newFeatureList );
        
        
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(this.getClass().getName()," ","updateFeature(): success set="+stateName );
        
        return;
    }

    /**
     * Looks only at dnldSets or defaultSets, chosen by activeSet. It ignores ccmMode, the SRST and
     * CME tables and the default fallback that selectFeatureKeySet applies. Returns true when any
     * key's Integer data equals evID.
     */
    public boolean containsSoftKeyEvent(String stateName, int evID){
    	Feature[] featureList;
    	boolean found  = false;
    	if (activeSet == SK_SET_NONE) {
            return false;
    	}
    	
    	if (activeSet == SK_SET_DNLD)
            featureList = (Feature[]) dnldSets.get(stateName);
    	else {            
            featureList = (Feature[]) defaultSets.get(stateName);               
    	}
    	
        if (featureList == null) 
            return false;
        
        for (int i=0; i < featureList.length; i++)
        {
            Feature feature = featureList[i];
            
            if ((feature == null)||(!(feature.getData() instanceof Integer)))
                continue;            
            
            if (evID == ((Integer)feature.getData()).intValue()){
                found = true;
                break;
            }            
        }
        
        return found;
    }
 

    /**
     * Gives DIRTRFR, SELECT and JOIN Integer data 28, 29 and 15 when they have none, so searches
     * by event id through isFeature can match them; existing data is kept.
     */
    private void handleInnerFeature() {

      if( CallControlFeature.DIRTRFR.getData() == null ) {
	CallControlFeature.DIRTRFR.setData( new Integer(28) );
      }
      if( CallControlFeature.SELECT.getData() == null ) {
	CallControlFeature.SELECT.setData( new Integer(29) );
	}
      if( CallControlFeature.JOIN.getData() == null ) {
	CallControlFeature.JOIN.setData( new Integer(15) );
	}
      

    }

    /**
     * Adds ".sgn" when the security service's lookupCTL(1) returns 3, so "sk.xml" becomes
     * "sk.xml.sgn". The result is used only for the status message and trace; the TFTP request
     * uses the property value as it is.
     */
    private String getRequestedFileName(String requestedFilename) {
	     String modifiedFilename = requestedFilename;

	        ISecurity sec =(ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
	        int ctl_state = sec.lookupCTL(1);
                
		     // signed file name
		     if (ctl_state == 3) {
				modifiedFilename += ".sgn";
			}

        return modifiedFilename;
    }

    /**
     * Searches the active table's set, in dnldSets or defaultSets, ignoring ccmMode and whichever
     * table the caller is editing. event must be an id getFeature knows. Its probe gets Integer
     * data event, which for constant ids sets that data on the shared constant. Returns the first
     * matching index, or -1.
     */
    private int indexOfFeature( int event, String stateName) {
        Feature[] table;
        
        if (activeSet == SK_SET_NONE) {
            return -1;
        }
        
        if (activeSet == SK_SET_DNLD) {
            table = (Feature[]) dnldSets.get(stateName);
        }
        else {
            table = (Feature[]) defaultSets.get(stateName);
        }

        if ((table == null)) { 
            return -1;
        }

        int i;
        CallControlFeature feature = null;
        feature = getFeature( event );
        feature.setData( new Integer( event)  );

        for( i=0; i<table.length; i++ ) {
            if( isFeature( table[i], feature ) ) 
		    return( i );
        }

        return( -1 );
    }
    /**
     * Two features match when both carry Integer data and equals() holds, or when both carry
     * Features data and that data is equal. A null on either side never matches.
     */
    private boolean isFeature( Feature src, Feature dest  ) {

        if( src == null || dest == null ) {
	    return( false );
	}

      if( (src.getData() instanceof Integer) && (dest.getData() instanceof Integer ) && src.equals( dest  ) ) {
	    return( true );
	}

      if( (src.getData() instanceof Features) && (dest.getData() instanceof Features ) && src.getData().equals( dest.getData() )   ) {
			return( true );
		}

	    return( false );

    }
    /**
     * Compares each non-null key's data with feature via equals(); a key whose data is null throws
     * NullPointerException.
     */
    private int indexOfFeature( Features feature, String stateName) {
        Feature[] table;
        
        if (activeSet == SK_SET_NONE) {
            return -1;
        }
        
        if (activeSet == SK_SET_DNLD) {
            table = (Feature[]) dnldSets.get(stateName);
        }
        else {
            table = (Feature[]) defaultSets.get(stateName);
        }

        if ((table == null)) { 
            return -1;
        }

        int i;
        for( i=0; i<table.length; i++ ) {
            if( table[i] == null )
                continue;

	      if( table[i].getData().equals( feature ) )
		    return( i );
        }

        return( -1 );
    }


    /**
     * Writes under stateName a version of the from set with feature added, unless indexOfFeature
     * already finds it in the active table's from set. The feature fills the first empty slot,
     * keeping the length, or is appended when there is none. Other keys are copy() results, while
     * the feature itself is stored uncopied. Example: [a,null,b] gives [a,F,b], and [a,b] gives
     * [a,b,F].
     */
    private void insertFeature( String stateName, Feature feature, 
        String from, Hashtable state ) {
      int count;
      boolean seenNull;
      int nullIdx = 0;
      int newCount = 0;
      Feature[] featureList = (Feature[])state.get( from );

      
     if (featureList == null) {
         return ;
     }
    count = featureList.length;
    seenNull = false;

	int matched = -1;

         // get value
	 if( feature.getData() instanceof Integer ) 
	    matched = indexOfFeature( ((Integer)feature.getData()).intValue(), from );
	 else
	 if( feature.getData() instanceof Features ) 
	 matched = indexOfFeature( (Features)feature.getData(), from );

	 if( matched >= 0 )
		return;

    // step 1 look for null
    for( int j=0; j<count; j++ ) {
	if( featureList[j] == null ) {
	    seenNull = true;
	    nullIdx = j;
	    newCount = count;
	    break;
	}
    }

    // step2 
    Feature[] newFeatureList;
    int i=0;
    if( seenNull == false ) {  

	for( newCount=count,i=0; i<count; i++ ) {
	    if( featureList[i] == null ) {
	        newCount--; 
	    }
	}
    
        newFeatureList = new Feature[newCount+1];
        
    }
    else 
        newFeatureList = new Feature[newCount];

    if( seenNull == false ) {
            // append at the end
         for (i=0; i < newFeatureList.length; i++) { 
		    if(i<count) {
	            if( featureList[i] != null )
				newFeatureList[i] = featureList[i].copy();
			    else
				newFeatureList[i] = null;

		        }  
		else {
		    newFeatureList[i] = feature;
		} 
	}

	state.put( stateName,  newFeatureList );
	return;
    }

    // if it's here, make use of existing NULL
         for (i=0; i < newFeatureList.length; i++) { 
		    if(i != nullIdx) { 
                if( featureList[i] != null )
					newFeatureList[i] = featureList[i].copy();
                else
					newFeatureList[i] = null;
            }  
		    else {
                    newFeatureList[i] = feature;
            } 
	}

    state.put( stateName,  newFeatureList );
}





    /**
     * Writes under stateName a copy of the from set in which every key matching event is blanked,
     * so positions and length stay the same; the other keys are copy() results.
     */
    private void deleteFeature( String stateName, int event, String from, Hashtable state ) {
      int count;
      Feature[] featureList = (Feature[])state.get( from );
	int i;

      
     if (featureList == null) {
         return ;
     }
    count = featureList.length;
 

    // step1 
    Feature[] newFeatureList;

        newFeatureList = new Feature[count];

	CallControlFeature feature;
	feature = getFeature( event );
	feature.setData( new Integer( event)  );
        // copy all, blanking the matching feature
       for (i=0; i < newFeatureList.length; i++) {
           if( isFeature( featureList[i], feature  ) ) {
			newFeatureList[i] = null;
		}
	    else {
		if( featureList[i] != null )
		    newFeatureList[i] = featureList[i].copy();
		else
		    newFeatureList[i] = null;

	    }

      }

		// put it back
	state.put( stateName,  newFeatureList );
}




    /**
     * Removes the entry at that index and closes the gap: [a,b,c] at 1 gives [a,c]. A negative
     * index or a missing set leaves the table unchanged; otherwise the result is stored under
     * stateName.
     */
    private void shrinkFeature( String stateName, int event, String from, Hashtable state ) {
      int count;
      Feature[] featureList = (Feature[])state.get( from );
	int i;

      
     if (featureList == null) {
         return ;
     }

     // event is the index of the entry to remove
     if( event < 0 ) {
        return;
     }
    count = featureList.length;

    // step1 
    Feature[] newFeatureList;

        newFeatureList = new Feature[count-1];

    for( i=0; i<count-1 ; i++ ) {
	if( i<event ) {
	    if( featureList[i] != null )
		newFeatureList[i] = featureList[i].copy();
	    else
		newFeatureList[i] = null;
	}
	else {
	    if( featureList[i+1] != null )
		newFeatureList[i] = featureList[i+1].copy();
	    else
		newFeatureList[i] = null;
	}
    }

		// put it back
	state.put( stateName,  newFeatureList );
}




    /**
     * Writes under stateName a copy of the from set in which every key matching event becomes
     * repl, or an empty slot if repl is null. repl is stored uncopied, so several slots or sets
     * may hold the same object. The probe is rebuilt on each pass.
     */
    private void replaceFeature( String stateName, Feature repl, 
        String from, int event, Hashtable state ) {
      Feature[] featureList = (Feature[])state.get( from );
      int i;

      if (featureList == null) {
         return ;
      }


    // create new array and copy it over
   Feature[] newFeatureList;
     newFeatureList = new Feature[featureList.length];

    for(  i=0; i < featureList.length; i++ ) {
	 CallControlFeature feature;

	 feature = getFeature( event );
	 feature.setData( new Integer( event)  );
	 if( isFeature( featureList[i], feature  ) ) {
		if( repl != null )
		    newFeatureList[i] =  repl;
		else
		    newFeatureList[i] = null; 
	 }
	 else {
	    if( featureList[i] != null )
		newFeatureList[i] = featureList[i].copy();
	    else
		newFeatureList[i] = null;

	 }
    }
        // put it back
	state.put( stateName, newFeatureList );
    }



    /**
     * Stores under dest a slot-by-slot copy() of the from set, replacing any existing dest set. A
     * missing from set does nothing.
     */
    private void copySets( String dest, String from, Hashtable state ) {
	Feature[] featureList = (Feature[])state.get( from );
	int i;

    if (featureList == null) {
        return;
    }

     Feature[] newFeatureList;
     newFeatureList = new Feature[featureList.length];

    for(  i=0; i < featureList.length; i++ ) {
	    if( featureList[i] != null )
		newFeatureList[i] = featureList[i].copy();
	    else
		newFeatureList[i] = null;

    }
        // put it back
	state.put( dest, newFeatureList );
    }
    /**
     * Debug dump of one set to standard output: label, data and both enabled flags for each key.
     */
    private void printSets( String name, Hashtable state ) {
	Feature[] featureSet;
	int i;

	featureSet =(Feature[]) state.get( name );
        
        System.out.println("ffffffffffffffffff       setName="+ name );
	if( featureSet == null ) {
            System.out.println("ffffffffffffffffff       featureSet="+ featureSet );
	    return;
	}
	for( i=0; i< featureSet.length; i++ ) {
            if( featureSet[i] != null ) {
		System.out.println("ffffffffffffffffff       \tfeatureSet "+ i +"="+ featureSet[i].getLabel() );
		System.out.println("ffffffffffffffffff       \tfeatureSet "+ i +"="+ featureSet[i].getData() );
		System.out.println("ffffffffffffffffff       \tfeatureSet "+ i +"="+ featureSet[i].getEnabled() );
		System.out.println("ffffffffffffffffff       \tfeatureSet "+ i +"="+ featureSet[i].getRawEnabled() );
                } else {
		System.out.println("ffffffffffffffffff       \tfeatureSet "+ i +"="+ featureSet[i] );
	    }
	}
    }

    /**
     * Removes the data-30 key from the downloaded HOME set, taking its index from the active
     * table. It then adds Self View when native video is supported, and then Exit; each insert
     * fills the first empty slot or appends.
     */
    private void genOnHookSets() {
	int idx;

	// remove  feature
	idx = indexOfFeature( 30, HOME_SET );
	shrinkFeature( HOME_SET, idx, HOME_SET, dnldSets );

	// add self view
	if (DeviceOtherCapabilities.supportsNativeVideo()) {
	    insertFeature( HOME_SET, Features.createApplicationFeature(Features.SELF_VIEW),
	       HOME_SET, dnldSets );
	}
		
 	// add exit
	insertFeature( HOME_SET, Features.createApplicationFeature(Features.EXIT),
	   HOME_SET, dnldSets );

    }
    /**
     * End keys in OFFHOOK become a Cancel copy with data 9. OFFHOOKMLPP is then built from that
     * OFFHOOK plus the precedence key and URI dial, before OFFHOOK itself gets URI dial and Exit,
     * so the MLPP set lacks Exit. OFFHOOKNOSPEED is a final copy of OFFHOOK. If the active OFFHOOK
     * already holds a data-105 key, OFFHOOKMLPP is not created here.
     */
    private void genOffHookSets() {
        // create a new object for cancel
	Feature copy = getFeature(9).copy();
	copy.setLabel(Features.CANCEL.getId());
	copy.setData(new Integer(9));
	replaceFeature( OFFHOOK_SET, copy, OFFHOOK_SET,
             9, dnldSets );

	// create priority softkey - non duplicate
	Feature feature = getFeature( 105 ).copy();
	feature.setLabel(PhraseTags.getPhraseText(100));
	feature.setData( new Integer(105) );
	insertFeature( OFFHOOK_MLPP_SET, feature, OFFHOOK_SET, dnldSets );

	// URI dial
	insertFeature( OFFHOOK_MLPP_SET, Features.createApplicationFeature(Features.URI_DIAL ), OFFHOOK_MLPP_SET, dnldSets );


	// uri from offhook
        insertFeature( OFFHOOK_SET, Features.createApplicationFeature(Features.URI_DIAL ), OFFHOOK_SET, dnldSets );

        // add exit function
        insertFeature( OFFHOOK_SET, Features.createApplicationFeature(Features.EXIT ), OFFHOOK_SET, dnldSets );

	// copy the offhook set to nospeed
	copySets( OFFHOOK_NOSPEED, OFFHOOK_SET, dnldSets );
	
   	
    }
    /**
     * If CONNECTED holds a data-30 key, it is replaced by a copy labelled with phrase 179 and the
     * conference list is marked available. Otherwise the copy is inserted and the flag is cleared.
     * With native video, CONNECTEDVIDEO is CONNECTED after that step, with data-30 keys replaced
     * by Show Video.
     */
    private void genConnectedSets() {
        Feature old = getFeature(30).copy();
	old.setLabel(PhraseTags.getPhraseText(179));
	
	if (indexOfFeature(30, CONNECTED_SET) != -1) {

            replaceFeature( CONNECTED_SET, old,
	          CONNECTED_SET, 
	          30, dnldSets );
		  setCnfListEnabled(true);
	}
	else {
		insertFeature( CONNECTED_SET, old, CONNECTED_SET, dnldSets ); 
		  setCnfListEnabled(false);
	}
	if (DeviceOtherCapabilities.supportsNativeVideo()) {
	    replaceFeature( CONNECTED_VIDEO_SET, Features.createApplicationFeature(Features.SHOW_VIDEO),
	               CONNECTED_SET, 30, dnldSets );
	}
	
	
    }
    /**
     * End becomes Cancel in DIALING. DIALINGNOBKSP is then DIALING with its backspace slots
     * emptied, keeping positions. DIALINGCONSULT is a copy taken before URI dial is added to
     * DIALING, so neither derived set gets URI dial.
     */
    private void genDialingSets() {
        // create a new object for cancel
	Feature copy = getFeature(9).copy();
	copy.setLabel(Features.CANCEL.getId());
	copy.setData(new Integer(9));
	replaceFeature( DIALING_SET, copy, DIALING_SET,
             9, dnldSets );

	
	// create dialing nobksp set
	replaceFeature( DIALING_NO_BKSP_SET, null, DIALING_SET, 
                        8, dnldSets );

	// create the consult sets.
	copySets( DIALING_CONSULT_SET, DIALING_SET, dnldSets );

	// uri dial
	insertFeature( DIALING_SET, Features.createApplicationFeature(Features.URI_DIAL ), DIALING_SET, dnldSets );

    }
    /**
     * The same cancel object replaces End in both DIALING and OFFHOOKCONSULT, because
     * replaceFeature stores it uncopied.
     */
    private void genOffHookConsultSets() {
        // create a new object for cancel
	Feature copy = getFeature(9).copy();
	copy.setLabel(Features.CANCEL.getId());
	copy.setData(new Integer(9));
	replaceFeature( DIALING_SET, copy, DIALING_SET,
             9, dnldSets );
	replaceFeature( OFFHOOK_CONSULT_SET, copy, OFFHOOK_CONSULT_SET,
             9, dnldSets );

	// If OFFHOOKCONSULT, as getFeatureSet returns it, starts with a data-1 key, that key is
	// replaced by the backspace constant and a Redial copy is inserted elsewhere. Otherwise
	// backspace is simply inserted. The backspace constant itself gets data 8 and its icons here.
	boolean inserted = true;
	Feature[] featureList = getFeatureSet(OFFHOOK_CONSULT_SET);
     	CallControlFeature bsp = CallControlFeature.BACKSPACE;
	bsp.setIcon(ImageResource.SOFTKEY_DELETE.getPath());
	bsp.setDisabledIcon(ImageResource.SOFTKEY_DELETE_DISABLED.getPath());
        bsp.setRtl(true);
	bsp.setData(new Integer(8));
	Feature redial = getFeature(1).copy();
	redial.setLabel(Features.REDIAL.getId());
	redial.setData(new Integer(1));
	if (featureList != null) {
	    for (int i = 0; i < featureList.length; i++) {
	        if (featureList[i] != null && 
		                (featureList[i].getData() instanceof Integer)) {
		    int key = ((Integer)(featureList[i].getData())).intValue();
	            if (i == 0 && key == 1) {
			replaceFeature(OFFHOOK_CONSULT_SET, bsp, 
			        OFFHOOK_CONSULT_SET, 
				1, dnldSets);
			insertFeature(OFFHOOK_CONSULT_SET, redial,
		                    OFFHOOK_CONSULT_SET, dnldSets);		
	         	inserted = false;
		    }
		}
	    }
	}
	if (inserted) {
	        insertFeature( OFFHOOK_CONSULT_SET, bsp, 
                    OFFHOOK_CONSULT_SET, dnldSets); 
	}

	// create the consult mlpp set with the priority softkey
	Feature feature = getFeature( 105 ).copy();
	feature.setLabel(PhraseTags.getPhraseText(100));
	feature.setData( new Integer(105) );
	// OFFHOOKCONSULTMLPP comes from OFFHOOKCONSULT plus the precedence key and Active Calls.
	// Active Calls is added to OFFHOOKCONSULT itself only afterwards.
	insertFeature( OFFHOOK_CONSULT_MLPP_SET, feature, OFFHOOK_CONSULT_SET, dnldSets );

	insertFeature( OFFHOOK_CONSULT_MLPP_SET, Features.createApplicationFeature(Features.ACTIVE_CALLS ), 
                    OFFHOOK_CONSULT_MLPP_SET, dnldSets );

        insertFeature( OFFHOOK_CONSULT_SET, Features.createApplicationFeature(Features.ACTIVE_CALLS), 
                    OFFHOOK_CONSULT_SET, dnldSets );

    }

    /**
     * RINGOUTXFER is copied from CONNECTEDXFER before Swap is added there, so only the connected
     * set gets Swap. Its End keys become a copy labelled with ENDCALL's id and given data 9.
     */
    private void genXferSets() {

        Feature copy = getFeature(9).copy();
        
	copy.setLabel(Features.ENDCALL.getId());
	copy.setData(new Integer(9));
	
	copySets(RINGOUT_XFER_SET, CONNECTED_XFER_SET, dnldSets);
	
	replaceFeature( RINGOUT_XFER_SET, copy,
	    RINGOUT_XFER_SET, 9, dnldSets );
	 
	insertFeature( CONNECTED_XFER_SET, Features.createApplicationFeature(Features.SWAP),
	    CONNECTED_XFER_SET, dnldSets );
    }

    /**
     * Empties every Integer-data key of RINGIN, keeping positions, then inserts Divert and Answer
     * into the first free slots. Example, with the downloaded table active in mode 0 without CME:
     * [answer, divert, x] becomes [divert, answer, null]. Keys with other data types stay.
     */
    private void genRingInSets() {
	//delete features from ring in set
	Feature[] featureList = getFeatureSet(RINGIN_SET);
   	    
        if (featureList != null) {
            for (int i = 0; i < featureList.length; i++) {
		if (featureList[i] != null && featureList[i].getData() instanceof Integer)
	            deleteFeature(RINGIN_SET, ((Integer)featureList[i].getData()).intValue(), RINGIN_SET, dnldSets); 			  
	    }
	}

	Feature copy = getFeature(31).copy();	
	copy.setLabel(Features.DIVERT.getId());
	copy.setData(new Integer(31));
	insertFeature(RINGIN_SET, copy, RINGIN_SET, dnldSets);
	
	copy = getFeature(11).copy();
	copy.setLabel(Features.ANSWER.getId());
	copy.setData(new Integer(11));
	insertFeature(RINGIN_SET, copy, RINGIN_SET, dnldSets);
    }
    /**
     * Works like genXferSets, but with a Cancel label: RINGOUTCONF is copied before Swap goes into
     * CONNECTEDCONF. CONFD becomes a copy of CONNECTED as genConnectedSets left it.
     */
    private void genConfSets() {
        Feature copy = getFeature(9).copy();	
        
	copy.setLabel(Features.CANCEL.getId());
	copy.setData(new Integer(9));
	
	copySets(RINGOUT_CONF_SET, CONNECTED_CONF_SET, dnldSets);
	
	replaceFeature( RINGOUT_CONF_SET, copy,
	    RINGOUT_CONF_SET, 9, dnldSets );
	 
	insertFeature( CONNECTED_CONF_SET, Features.createApplicationFeature(Features.SWAP),
	   CONNECTED_CONF_SET, dnldSets );
	copySets( CONFD_SET, CONNECTED_SET, dnldSets );
    }
    /**
     * PROCEED and BUSY are plain copies of RINGOUT. REORDER is RINGOUT with its data-20 key
     * replaced by a disabled copy labelled with phrase 165.
     */
    private void genRingOutSets() {
   
	copySets( PROCEED_SET, RINGOUT_SET, dnldSets );
   
	copySets( BUSY_SET, RINGOUT_SET, dnldSets);

	Feature feature = getFeature(20).copy();
	feature.setLabel(PhraseTags.getPhraseText(165));
	feature.setData( new Integer(20) );
	feature.setEnabled( false );
	replaceFeature( REORDER_SET, feature, RINGOUT_SET, 20, dnldSets );

    }
    /**
     * Sets the static cbarge and barge flags from whether the active RIU set holds keys with data
     * 32 and 21.
     */
    private void genRemoteInUseSets() {
	// check for cbarge
	if (indexOfFeature(32, RIU_SET) != -1) { 
		setCBargeEnabled(true);	
	}
	else {
	        setCBargeEnabled(false);
	}
		// check for barge
	if (indexOfFeature(21, RIU_SET) != -1) {
		 setBargeEnabled(true);
	}
	else {
		 setBargeEnabled(false);
	}
	
    }
   
    /**
     * End keys in CONNECTEDNOFEAT become a Cancel copy with data 9.
     */
    private void genConnectedNoFeatSets() {
        // create a new object for cancel
	Feature copy = getFeature(9).copy();
	copy.setLabel(Features.CANCEL.getId());
	copy.setData(new Integer(9));
	replaceFeature( CONNECTEDNOFEAT_SET, copy, CONNECTEDNOFEAT_SET,
             9, dnldSets );
    }

    /**
     * 1 selects the SRST tables, and 0 selects the downloaded or CME tables depending on
     * FeatureController.isCME(). Under the template, any other value makes lookups use
     * defaultSets; without it, the mode plays no part in lookups.
     */
    public void setCcmMode(int newMode) {
        ccmMode = newMode;
    }

    /**
     * Static flags shared by every instance, set only while downloaded sets are derived under the
     * template. They keep their last value after a later fallback to the defaults.
     */
    public static boolean isCnfListEnabled() {
          return (cnfListEnabled);
    }

    public static void setCnfListEnabled(boolean state)
    {
        FeatureKeyHandler.cnfListEnabled = state;
    }

    public static boolean isBargeEnabled() {
          return (bargeEnabled);
    }

    public static void setBargeEnabled(boolean state)
    {
        FeatureKeyHandler.bargeEnabled = state;
    }	

    public static boolean isCBargeEnabled() {
          return (cbargeEnabled);
    }

    public static void setCBargeEnabled(boolean state)
    {
        FeatureKeyHandler.cbargeEnabled = state;
    }
  
}
