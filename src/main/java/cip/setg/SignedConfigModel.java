/*
 * Shows a menu with at most one row, the SRST certificate entry, and rebuilds it whenever the
 * certificate property changes. initialize looks up the property, registers this model as its
 * listener, fills the list once, then installs the soft-key features. propertyChanged replaces the
 * whole list each time, and dispose unregisters the listener. The model number, read when the
 * object is built, chooses between a Back key and an Exit key.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.SrstCertificateProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * This class is the Menu model for the Signed Configuration Certificate display
 */
public class SignedConfigModel extends SLMenuModel implements IPropertyListener
{
    /**
     * This is the page identfier for this model
     */
    static final String pageId = "Configuration";
    /**
     * Set in initialize. propertyChanged and dispose read it, so they rely on initialize having
     * run first.
     */
    private SrstCertificateProperty srstProperty;
    /**
     * Model Number of the device
     */
    String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

    /**
     * Construct an instance.
     */

    public SignedConfigModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        super.initialize();

        // Setup the Property listeners.
        srstProperty = 
            (SrstCertificateProperty)getProperty("device.settings.srst.cert");
        srstProperty.addListener(this);
        // Calling the listener method directly fills the list at once, without waiting for the
        // first change notice.
        propertyChanged(srstProperty);

        setDynamicFeatures(getFeatures());
    }
    
    protected Feature[] getFeatures()
    {
        // 8821 models get a Back option, all others get Exit.
        Feature features[] = new Feature[1];
        
        // A substring test, so any model number containing "8821" gets Back. A null model number
        // gets Exit.
        if ( modelNumber != null && 	
		modelNumber.indexOf("8821") >= 0 )
            features[0] = Features.createApplicationFeature(Features.BACK, 0);
        else
            features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        
        features[0].setEnabled(true);
        
        return features;
    }
    
    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }
        
    
    public void propertyChanged(Property property)
    {
        List newList = new DoublyLinkedList();

        // Without a certificate the new list stays empty, so setList clears any row shown before.
        if( srstProperty.hasCert())
        {
            newList.add(new TrustListItemModel("srst",
            0,
            PhraseTags.getPhraseText(781),
            srstProperty.getAddress(),
            true));
        }
       
        
        setList(newList);
    }

    protected void dispose()
    {
        // Unregistering before super.dispose means a later certificate change can no longer
        // rebuild this disposed list.
        srstProperty.removeListener(this);
        super.dispose();
    }


}
