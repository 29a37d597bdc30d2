package cip.midp.midletsuite;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.TextAreaIF;
import cip.l10n.PhraseTags;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.util.ListIterator;

import java.util.HashMap;

public class SuiteDetailsModel extends ComponentModel {
	
	
	/**
	 * This is an instance field, so each model owns its feature. featureInvoked() recognises it by
	 * identity.
	 */
	private final ApplicationFeature DELETE_DATA_FEATURE = new ApplicationFeature(
			PhraseTags.getPhraseText(997),true,0,null,1263
	);

	private static final String[] PROPERTIES_DISPLAY_ORDER = {
		"MIDlet-Name", "MIDlet-Vendor", "MIDlet-Version", "MIDlet-Jar-Size"
	};

	

	
	protected ItemComponentInterface theComponent;
	private MIDletSuite suite;
    /**
     * @param itemName name of the item
     * @param contentComp component showing the details
     * @param f feature whose data holds the suite settings
     */
    public SuiteDetailsModel(String itemName, ItemComponentInterface contentComp, Feature f) {
        super(itemName,f);
        this.theComponent = contentComp;
        setTitle(f.getLabel());
    }

	protected void featureInvoked(Feature feat, int eventType) {
		// Deleting RMS data changes the storage figures, so the details text is rebuilt straight
		// away.
		if (feat == DELETE_DATA_FEATURE) {
			suite.removeRmsStorage();
			setFullData(createSuiteInfo(suite));
		} else if(feat.getData() == Features.EXIT){
			removeMe();			
		} else {
			// Features other than delete and exit are deferred.
			deferFeature(feat, eventType);
		}
	}
	
	protected void initialize() {
		setDynamicFeatures(getFeatures());
		setStatus(createStatus(""));
	}
	
	

	protected void dispose() {
		clearList();
	}
	
	/**
	 * Menu items are disposed before the list is cleared. Any other entries are only cleared.
	 */
	protected void clearList(){
		ListIterator i = theList.look().listIterator();
		Object item;
		while (i.hasNext()) {
			if ((item = i.next()) instanceof MenuItem) {
				((MenuItem) item).dispose();
			}
		}
		
		theList.get().clear();
	}
	
	protected void deactivated(){
		clearList();
		super.deactivated();
	}
	

	protected void activate() {
		MIDletInfo[] midletList;
		boolean reinstall = false;
    	// The suite is reread on every activate. featureInvoked() relies on this field being set
    	// here.
    	suite = ((SuiteSettingsData)getFeature().getData()).getMIDletSuite();
    	setFullData(createSuiteInfo(suite));
    	midletList = MIDletManager.getRunningMIDlets();
    	// deleting data is disabled while a MIDlet of this suite is running
    	for(int i=0; i<midletList.length; i++){
        	// A running MIDlet counts as this suite when its suite name and vendor match and its
        	// version either matches or is missing on either side.
        	if( (((midletList[i]).getMIDletSuite()).getStoragePath().getSuiteName() ).equals( suite.getStoragePath().getSuiteName() )
        		&& (((midletList[i]).getMIDletSuite()).getStoragePath().getVendorName() ).equals( suite.getStoragePath().getVendorName() )
                	&&( suite.getAttribute("MIDlet-Version") == null || (midletList[i]).getMIDletSuite().getAttribute("MIDlet-Version") == null || 
            	        suite.getAttribute("MIDlet-Version").equals(midletList[i].getMIDletSuite().getAttribute("MIDlet-Version"))) ) 
        	{    
        			reinstall=true;
        			break;
        	}
        }

    	// Index 3 is DELETE_DATA_FEATURE and must stay in step with the order in getFeatures().
    	// Every array shares that same field object, so the enabled state carries over to the
    	// array passed below.
    	if(reinstall){
    		this.getFeatures()[3].setEnabled(false);
    	}
    	else{
    		this.getFeatures()[3].setEnabled(true);
    	}
    	
    	
    	setDynamicFeatures(getFeatures());
		super.activate();
	}
	protected void pauseMe() {
	}
	protected void resumeMe() {
		// Resuming repeats activate() so that the running-MIDlet check and the text are refreshed.
		activate();	
	}
	/**
	 * Returns the features that control the cip app.  These are the options in the applet menu.  
	 * They are displayed in listed order.
	 * @return feature array containing two empty slots, Exit and Delete Data 
	 */
    protected Feature[] getFeatures(){
    	// Menu order follows this array. The two leading slots are left null.
    	return new Feature[] {
    			null,
    			null,
    			Features.createApplicationFeature(Features.EXIT, 1016),
    			DELETE_DATA_FEATURE
    	};
    }
	   /**
     * Creates all the text data about the MIDlet suite to be displayed by the menu.
     * @param suite the MIDlet suite to get details about.
     * @return the MIDlet suite details.
     */
    private TextAreaIF createSuiteInfo(MIDletSuite suite) {
        // Entries are removed from this map once shown, so the last loop prints only properties
        // not already listed.
        HashMap jadProperties = suite.getJadProperties();
        int numberOfMIDlets = suite.getNumberOfMIDlets();
        String value;
        StringBuffer sb = new StringBuffer();
        
        /*
         * First display the properties defined in the JAD
         * that are most important.
         */
        for (int i = 0; i < PROPERTIES_DISPLAY_ORDER.length; i++) {
            value = (String)jadProperties.get(PROPERTIES_DISPLAY_ORDER[i]);

            if (value != null) {
                sb.append(PROPERTIES_DISPLAY_ORDER[i]).append(": ").append(value);
                
                // append when size info is such
                if (PROPERTIES_DISPLAY_ORDER[i].equals("MIDlet-Jar-Size")) {
                	// Only the jar size gets the unit phrase appended.
                	sb.append(" ").append(PhraseTags.getPhraseText(994));
                }
                
                sb.append("\r\n");
                jadProperties.remove(PROPERTIES_DISPLAY_ORDER[i]);
            }
        }
        sb.append("\r\n");
        
    	sb.append(PhraseTags.getPhraseText(995)).append(": ").append(suite.getRmsStorageUsed()).append(" ").append(PhraseTags.getPhraseText(994)).append("\r\n");
    	sb.append(PhraseTags.getPhraseText(996)).append(": ").append(suite.getStorageUsed()).append(" ").append(PhraseTags.getPhraseText(994)).append("\r\n");
    	sb.append("\r\n");
    	
        /*
         * Display the MIDlet names fully qualified in the order they
         * are in the JAD.
         */
        for (int i = 1; i <= numberOfMIDlets; i++) {
            String name = "MIDlet-" + i;
            value = (String)jadProperties.get(name);
            if (value != null) {
                sb.append(name).append(": ").append(value).append("\r\n");
                jadProperties.remove(name);
            }
        }
        sb.append("\r\n");

        // The remaining keys come out in HashMap order, which is unspecified.
        Object[] remainingValues = jadProperties.keySet().toArray();

        // Show all the remaining properties, masking non-empty signatures and certs
        for (int i = 0; i < remainingValues.length; i++) {
            sb.append((String)remainingValues[i]).append(": ");

            value = (String)jadProperties.get(remainingValues[i]);

            // A non-blank signature or certificate value is replaced by a fixed phrase. An empty
            // or blank one is printed as it is.
            if ((remainingValues[i].equals("MIDlet-Jar-RSA-SHA1") ||
                            ((String)remainingValues[i]).startsWith("MIDlet-Certificate")) &&
                                    (value != null) &&
                                    (value.trim().length() > 0)
            ) {
                sb.append(PhraseTags.getPhraseText(757)).append("\r\n");
            } else {
                sb.append(value).append("\r\n");
            }
        }

        return new SuiteDetails(sb.toString());
    }

    class SuiteDetails implements TextAreaIF {
    	private final String text;
    	SuiteDetails(String str){
    		this.text = str;
    	}
    	 public String getText(){
    		 return text;
    	 }
    }
    
}
