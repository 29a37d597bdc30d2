package cip.accessories.kem;

import cip.prefs.BrightnessProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * BrightnessProperty for KEM backlight.  It stores the user's selected
 * brightness level persistently and sends it to the KEM.
 */
public final class KEMBrightnessProperty extends BrightnessProperty {

	/**
	 * Base name of this preference.  This will be appended with
	 * the KEM id to make a full name.
	 */
	public static final String PROPERTY_NAME = "device.preferences.brightnessproperty.kem";
	
	private int linkId;
    
    private static IKeyExpansionModule kemProxy = null;

	/**
	 * Constructor needed for Property object
	 */
	public KEMBrightnessProperty() {
	}

	/**
	 * Create a new KEM backlight property object for the backlight on the
	 * KEM with the given link ID.
	 * <br>
	 * @param linkId LinkID of the KEM this property represents
	 */
	public KEMBrightnessProperty(int linkId) {
		this();
		this.linkId = linkId;
	}
		
	/**
	 * Return the full name of this preference based on the linkId passed in.
	 * @param linkId LinkID of the KEM this property represents
	 * @return full name of this KEM brightness property
	 */
	public static String createPropertyName(int linkId) {
		// For example, linkId 2 gives "device.preferences.brightnessproperty.kem.2".
		return PROPERTY_NAME + "." + linkId;
	}
	
	/**
	 * Set the value of this brightness property by clipping the new value
	 * to the range 1 to 15.  Sends the value to the KEM and updates persistent
	 * storage iff the new value differs from the old value.
	 * <br>
	 * @param newBrightness new brightness setting in range of 1 to 15
	 * @return true if the value was set, otherwise false
	 */
	public boolean setValue(int newBrightness) {
				
		// An unchanged request returns true and sends nothing to the KEM.
		if (newBrightness == getValue()) {
			return true;
		}
		
		// Clip new value to appropriate range
		if (newBrightness < 1) {
			newBrightness = 1;
		} else if(newBrightness > 15) {
			newBrightness = 15;
		}
		
		// Set value if it is different than current value
		if (newBrightness !=  getValue()) {
			// Without the KEM service, the level is still persisted but not sent to the module.
			if(getKEMInterface() != null) {
			  getKEMInterface().setBrightness(linkId, newBrightness);
			}
			return setPersistentValue(new Integer(newBrightness));
		}
		
		return true;
	}
	
	/**
	 * Read the device ID (the linkId) and the setting from the
	 * given data input stream.
	 *
	 * @param in the data stream containing the attributes
	 *
	 * @exception java.io.EOFException end of file reached before attrs read
	 * @exception java.io.IOException I/O exception while reading attributes
	 */
	public void readAttributes (DataInput in)
		throws EOFException, IOException
	{
		// The read order must match writeAttributes. linkId comes first so that setValue addresses
		// the right KEM.
		linkId = in.readInt();
		setValue(in.readInt());
	}

	/**
	 * Write the managed attributes to the output stream.
	 *
	 * @param out the data stream to write to
	 *
	 * @exception java.io.IOException if an I/O error occurs
	 * @see java.io.DataOutput
	 */
	public void writeAttributes (DataOutput out)
		throws EOFException, IOException
	{
		out.writeInt(linkId);
		out.writeInt(getValue());
	}
	
	/**
	 * Gets the key expansion module interface from the System Manager.
	 * If the interface is already retrieved, doesn't do anything.
	 */
	 private IKeyExpansionModule getKEMInterface() {
		 // The proxy is static and shared by every KEM. It stays null, and the lookup is retried
		 // on each call, until the service is registered.
		 if(kemProxy == null && SystemManager.getService(IKeyExpansionModule.class) != null) {
			 kemProxy = (IKeyExpansionModule) SystemManager.getService(IKeyExpansionModule.class).getInterface(IKeyExpansionModule.class);
		 }
		 
		 return kemProxy;
	 }
}
