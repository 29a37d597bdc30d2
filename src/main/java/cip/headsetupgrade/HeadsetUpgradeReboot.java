/*
 * A background application, hidden from the running apps list, that puts up the headset upgrade
 * alert when one of two URIs fires. The AUX URI builds a HeadsetController with 1 and the USB URI
 * one with 2, and each request installs a new HeadsetUpgradeAlertModel as the top component and
 * raises the app. Headset connection properties dismiss the alert if its own headset is unplugged
 * while it is active and focused. Upgrading properties update the header indicator. myAppLoad
 * registers the property listeners, queue proxy and URI entries, and myAppUnload releases them.
 */
package cip.headsetupgrade;

import cip.app.ApplicationEnvironment;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.headset.HeadsetController;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.SystemManager;

public class HeadsetUpgradeReboot extends SLApplication implements IPropertyListener, IUriListener {
	
    /**
     * Fetched from SystemManager once, on the first load.
     */
    private PropertyManagerServices propertyManager = null;
    /**
     * Replaced on each upgrade request; null until the first URI fires.
     */
    private HeadsetUpgradeAlertModel topModel = null;
    /**
     * Proxy created by the queue manager for the IUriListener family, through which URI callbacks
     * reach this object.
     */
    private IUriListener.Proxy headsetUriListenerProxy;
    /**
     * Registry entries for the AUX and USB upgrade URI names; both are disposed on unload.
     */
    private UriRegistryEntry auxHeadsetUpgradeUri;
    private UriRegistryEntry usbHeadsetUpgradeUri;

	public String getApplicationId() {
		return "upgradereboot";
	}

	// Internal initialization.
	private void initialize() {   	
		// Initialize only once 	
		if ( theTaskContainer == null) {
			// On first load topModel is still null; the alert is installed later through
			// setTopComponent.
			theTaskContainer = new OverviewModel(this, topModel);
			
			overviewView = new OverviewView( (OverviewModel) theTaskContainer, new SLFullDisplay("") );
			
	        // Save the reference to overviewModel
            overviewModel = 
                (OverviewModel) theTaskContainer;
            
            // Set application data
            setAppData( BuiltInAppFactory.createAppData( getApplicationId() ) );
	    }
	}
	
    private void uninitialize()
    {
        if (overviewModel != null)
        {
            overviewModel.dispose();
        }
        if (theTaskContainer != null)
        {
            theTaskContainer.dispose();
        }        
    }
      
    protected boolean myAppLoad()
    {
        // The overview model must exist before any listener can fire.
        initialize();
       
        if (propertyManager == null){
            propertyManager = SystemManager.getPropertyManager();
        }

        // Both connection properties are watched for headset removal, and both upgrading
        // properties for the header indicator.
        propertyManager.addListener(this, "device.accessories.aux.headsetconnected");
        propertyManager.addListener(this, "device.accessories.usb.headsetconnected");

        propertyManager.addListener(this, "device.accessories.aux.headsetupgrading");
        propertyManager.addListener(this, "device.accessories.usb.headsetupgrading");

       	headsetUriListenerProxy = (IUriListener.Proxy)
        getQueueManager().createProxy(
                new IUriListener.Dispatcher(this), IUriListener.FAMILY );
        // The URI names must match the strings compared in processHeadsetUris.
        auxHeadsetUpgradeUri = new UriRegistryEntry(headsetUriListenerProxy, "Headeset:Upgrade:AUX");
        usbHeadsetUpgradeUri = new UriRegistryEntry(headsetUriListenerProxy, "Headeset:Upgrade:USB");
        return true;
    }

    protected void myAppUnload()
    {
    	// Tears down in roughly the reverse order of myAppLoad: URI entries, proxy, property
    	// listeners, then the overview.
    	auxHeadsetUpgradeUri.dispose();
    	usbHeadsetUpgradeUri.dispose();
    	getQueueManager().removeProxy(headsetUriListenerProxy);

        propertyManager.removeListener(this, "device.accessories.aux.headsetconnected");
        propertyManager.removeListener(this, "device.accessories.usb.headsetconnected");

        propertyManager.removeListener(this, "device.accessories.aux.headsetupgrading");
        propertyManager.removeListener(this, "device.accessories.usb.headsetupgrading");
        uninitialize();
    }
    
    public boolean isShownInRunningApps()
    {
        return false;
    }
    
    /*
     * These dummy return values are only for placeholding.
     */
    protected String getResourceName() {
        return null;
    }

    protected SLApplicationFeature getApplicationFeature() {
        return null;
    }
    
    protected void setHelpIds()
    {
        
    }

    protected void featureInvoked(Feature feature, int id)
    {
        
    }

    protected Object getDynamicFeatureBundle()
    {
        return null;
    }
    
    public int getBundleId(){
        return 0;
    }

   protected void onLostFocus( final ApplicationEnvironment appEnvironment, boolean incoming )
   {
      // Dismiss the dialog when we lose focus and when we return, we will
      // determine if we should still be showing the dialog.
      super.onLostFocus( appEnvironment, true );
   }
   protected void onGotFocus( final ApplicationEnvironment appEnvironment )
   {
      boolean isAuxConnected = PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetconnected");
      boolean isUsbConnected = PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected");
      // Example: with both properties false, the superclass is not called and the app does not
      // take focus.
      if ( isAuxConnected || isUsbConnected )
      {
         super.onGotFocus( appEnvironment );
      }
   }
   
   private void headsetUpgradeReboot(HeadsetController headsetController) {
	   // Ignore a new request while the alert is already showing
	   if (isActive() && isInFocus()) {
		   return;
	   }
       // Each request builds a fresh alert around the given controller; the view constructed next
       // links to it.
       topModel = new HeadsetUpgradeAlertModel(headsetController);
       SLComponentView view = new SLComponentView(topModel, new SLFullDisplay(topModel.getName()));

	   // The new alert becomes the top component before raise brings the app forward.
	   overviewModel.setTopComponent(topModel);
	   raise();
   }
   
   public void propertyChanged(Property property) {
   	   String propertyName = property.getName();

   	   // Connection changes only matter while the alert is active and in focus.
   	   if (isActive() && isInFocus()) {
           HeadsetController headsetController = topModel.getHeadsetController();

           //confirm whether the current headset is removed 
           if (propertyName.equals("device.accessories.aux.headsetconnected")) {
        	   boolean isHeadsetConnected = ((BooleanProperty)property).getValue();
        	   // Only the removal of the headset type being upgraded closes the alert; a change on
        	   // the other port is ignored.
        	   if (headsetController.isAuxHeadset() && !isHeadsetConnected) {
        		   //aux headset was removed; exit
        	       requestToClose( closeCause);
        	       // Dismissing after the close request runs the postpone path of the alert.
        	       topModel.dismiss();
        	   }
           } else if (propertyName.equals("device.accessories.usb.headsetconnected")) {
        	   boolean isHeadsetConnected = ((BooleanProperty)property).getValue();
        	   if (headsetController.isUSBHeadset() && !isHeadsetConnected) {
        		   //usb headset was removed; exit
        	       requestToClose( closeCause );
        	       topModel.dismiss();
        	   }
           }
       }

   	   // Upgrading changes are handled whatever the focus state.
   	   if (propertyName.equals("device.accessories.aux.headsetupgrading") || 
   			   propertyName.equals("device.accessories.usb.headsetupgrading")) {
   		   updateHeadsetUpgradeState();
   	   }
   }

   public void propertyAdded(Property property) {}

   public void propertyRemoved(Property property)
   {		
   }
   
   public void updateHeadsetUpgradeState() {
	   // true if either port is upgrading; example: aux false and usb true gives true.
	   boolean upgrading = (PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetupgrading") ||
			   PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetupgrading")) ? true : false;
	   QtProvider.setHeaderHeadsetUpgradeState(upgrading);
   }

   public void uriFired(String uriName, PendingElement pendingElement) {
	   processHeadsetUris(uriName, pendingElement);
   }

   /**
    * Both overloads behave the same; flags is not used.
    */
   public void uriFired(String uriName, int flags, PendingElement pendingElement) {
	   processHeadsetUris(uriName, pendingElement);
   }

   private void processHeadsetUris(String uriName, PendingElement pendingElement) {
	   
	   // Any URI name other than these two is ignored.
	   if (uriName.equals("Headeset:Upgrade:AUX")) {
		   //aux headset upgrade uri fired
		   headsetUpgradeReboot(new HeadsetController(1));
	   } else if(uriName.equals("Headeset:Upgrade:USB")) {
		   //usb headset upgrade uri fired
		   headsetUpgradeReboot(new HeadsetController(2));
	   }
   }
}
