/*
 * Wraps a USB device as a KEM accessory and turns its numeric status codes into an active flag
 * plus user toasts. The constructor gets an instance number from AccessoryData and then runs
 * updateStatus once to set the initial state. Later, update calls updateStatus again, but only
 * when the status code has changed. getFeatures and getDetailsData read KEMProperty for this
 * instance, so the instance number must be set before they are called.
 */
package cip.accessories;

import cip.accessories.kem.KEMProperty;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.cfg.DeviceLines;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

import java.util.List;
import java.util.Vector;

public class KEMDevData extends USBDevData  {   
    
    /**
     * These arrays are shared by every instance and filled once in the static block. The online
     * and offline lists differ only in the third entry, Configure, which the offline list builds
     * directly with a false flag.
     */
    private static Feature[] kemOnlineFList = new Feature[3];
    private static Feature[] kemOfflineFList = new Feature[3];
    
    /**
     * instance is reset to 0 so that updateAccessoryInstance can assign it. If it stays 0 it is
     * forced to 1, which keeps the 0-based KEMProperty index used elsewhere (instance minus 1) at
     * zero or above.
     */
    public KEMDevData(USBDevice m) {
        super(m);
        isKEM = true;
        instance = 0;
        AccessoryData.updateAccessoryInstance(this);
        if (instance == 0) instance = 1;
        updateStatus(device);
    }
    /**
     * prevStatus must be read before device is replaced. The result is true only when the status
     * code changed and the active state flipped. For example, going from 1 to 5 turns true into
     * false, so the result is true. Going from 1 to 3 leaves the device active, so the result is
     * false, although updateStatus still shows a toast.
     */
    public boolean update(AccessoryDevice m) {
        int prevStatus = device.getStatus();
        boolean prevState = isActive;
        device = (USBDevice)m;
        System.err.println("%%%%%%%%%%%%%%%%%%%% btdevdata update.. status = " + prevStatus);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("BTDevData", " ", "update() device kem devStatus" + getName() + prevStatus);
        }
        if (prevStatus == device.getStatus())
            return false;
        if (prevState != updateStatus((USBDevice)m))
            return true;
        else
            return false;
    }
    public String getName() {
        // An instance of 0 gives a generic phrase. Any other value gives a numbered name built
        // from getInstanceNum.
        if (instance == 0) {
            return PhraseTags.getPhraseText(4816);
        } else {
            return PhraseTags.KEM_D.toString(getInstanceNum());
        }
    }
    public Feature[] getFeatures() {
        
        // getInstanceNum counts from 1, while KEMProperty instances are indexed from 0, hence the
        // minus 1.
        if ( KEMProperty.getInstance(getInstanceNum() - 1).isOnline()) {
            return kemOnlineFList;
        } else {
            return kemOfflineFList;
        }  
    }
    static {
        kemOnlineFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
        kemOnlineFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
        kemOnlineFList[2] = Features.createApplicationFeature(Features.CONFIGURE, 0);
        kemOfflineFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
        kemOfflineFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
        kemOfflineFList[2] = new ApplicationFeature(Features.CONFIGURE.toString(), false, 0, Features.CONFIGURE, 0);
    }
    /**
     * Each listed status code sets isActive and shows one toast. A code not listed here shows
     * nothing and leaves isActive unchanged, so the previous state is returned.
     */
    protected boolean updateStatus(USBDevice m) { // returns the new active state
    
        switch (m.getStatus()) {
        case 2:
        case 17:
            AccessoryData.genToast(PhraseTags.getPhraseText(1271), PhraseTags.ACCESSORY_NOT_SUP_REL_S.toString(getName()));
            isActive = false;
            break;
        case 1:
        case 3:
            if (isKEM) {
                
                // If the fully-registered setting is false, a separate warning toast replaces the
                // named connect toast, but the device is still marked active below.
                if (!((BooleanProperty) SystemManager.getPropertyManager()
                        .getProperty("device.settings.fullyregistered")).getValue()) {
                    AccessoryData.genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(4812));
                } else {
                    AccessoryData.genToast(getName(), true);
                }
                    
            }
            isActive = true;
            break;
        case 5:
            AccessoryData.genToast(PhraseTags.getPhraseText(1271), PhraseTags.ACCESSORY_DISABLED_S.toString(getName()));
            isActive = false;
            break;
        case 6:
            AccessoryData.genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(1280));
            isActive = false;
            break;
        case 12:
            // For status 12, a different message is shown when the KEM count already equals the
            // supported maximum and this module is not yet active. Otherwise the generic disabled
            // message is used. In both cases the device ends up inactive.
            if(AccessoryData.getKEMCount() == DeviceLines.getMaxKEMSupported() &&
                    !isActive) {
                AccessoryData.genToast(PhraseTags.getPhraseText(1271), PhraseTags.getPhraseText(4810));
        } else {
            AccessoryData.genToast(PhraseTags.getPhraseText(1271), PhraseTags.ACCESSORY_DISABLED_S.toString(getName()));
        }
        isActive = false;
        break;
        }
        
        return isActive;
        
    }
    /**
     * Builds label and value rows in a fixed order: name, manufacturer (only when it is
     * non-empty), status, load name, then the KEMUDI fields. The KEMProperty index is instance
     * minus 1.
     */
    public List getDetailsData() {
        List detailsList = new Vector();
        String labelText = new String();
        String dataText = new String();
        int kemNum = instance -1;
        detailsList.clear();

        labelText = PhraseTags.getPhraseText(1021)+":";    
        dataText = getName();
        detailsList.add(new AccDevData.Info(labelText, dataText));
        
        dataText = getManufacturerName();
        if (dataText != null && !dataText.equalsIgnoreCase("")) {
            labelText = PhraseTags.getPhraseText(1257)+":";
            detailsList.add(new AccDevData.Info(labelText, dataText));
        }
        
        labelText = PhraseTags.getPhraseText(4815)+":";
        int kemStatus = KEMProperty.getInstance(kemNum).getStatus();
        // Status codes 0 and 3 map to the same phrase. Any code from 4 upward, or a negative code,
        // falls back to a default phrase.
        switch (kemStatus) {
            case 0:
                dataText = PhraseTags.getPhraseText(4814);
                detailsList.add(new AccDevData.Info(labelText, dataText));
                break;
                
            case 1:
                dataText = PhraseTags.getPhraseText(4813);
                detailsList.add(new AccDevData.Info(labelText, dataText));
                break;          
                
            case 2:
                dataText = PhraseTags.getPhraseText(1365);
                detailsList.add(new AccDevData.Info(labelText, dataText));
                break;  
                
            case 3:
                dataText = PhraseTags.getPhraseText(4814);
                detailsList.add(new AccDevData.Info(labelText, dataText));
                break;              
                
            default:
                dataText = PhraseTags.getPhraseText(879);
                detailsList.add(new AccDevData.Info(labelText, dataText));
        }   
  
        labelText = PhraseTags.getPhraseText(1457)+":";
        dataText = KEMProperty.getInstance(kemNum).getLoadName();
        detailsList.add(new AccDevData.Info(labelText, dataText));      
        
        KEMProperty.KEMUDI kemUDI = KEMProperty.getInstance(kemNum).getKEMUDI();
        
        labelText = PhraseTags.getPhraseText(4811)+":";
        dataText = kemUDI.getClazz();
        detailsList.add(new AccDevData.Info(labelText, dataText));      
        
        // The remaining KEMUDI rows carry an empty label, so they follow the class row without a
        // label of their own.
        labelText = "";
        dataText = kemUDI.getDescription();
        detailsList.add(new AccDevData.Info(labelText, dataText));      
        
        dataText = kemUDI.getName();
        detailsList.add(new AccDevData.Info(labelText, dataText));      
        
        dataText = kemUDI.getVersion();
        detailsList.add(new AccDevData.Info(labelText, dataText));
        
        dataText = kemUDI.getSerialNumber();
        detailsList.add(new AccDevData.Info(labelText, dataText));      
        
        return detailsList;
    } 
}
