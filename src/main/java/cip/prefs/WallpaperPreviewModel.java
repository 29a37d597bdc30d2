/*
 * Shows a preview of one wallpaper file and lets the user apply or discard it through
 * "device.preferences.wallpaper". initialize registers this model on that property and on
 * "device.settings.config.backgroundimageaccess"; dispose reverts any uncommitted change and
 * removes both registrations. The soft keys depend on whether the model number contains "8821"
 * (CANCEL/SAVE on such models, EXIT/SET otherwise). The apply key is enabled only while background
 * image access is true. Applying commits the property and closes both the parent
 * WallpaperMenuModel and this preview; discarding reverts the property and may delete the preview
 * file.
 */
package cip.prefs;

import cip.app.Feature;
import cip.callui.CallUi;
import cip.comp.ComponentFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.File;

/**
 * 
 * WallpaperPreviewModel is tied to the WallpaperProperty. 
 * 
 */
public class WallpaperPreviewModel extends SLMenuModel implements IPropertyListener {
	
	private WallpaperProperty desktopProp = null;

	private String localFileNameString = "";
	
	static final String pageId = "WallpaperPreview";
	
    private String statusMessage=null;
    
    /**
     * Read once when the object is built. getFeatures and dispose test this copy, while initialize
     * reads the model number again into a local variable.
     */
    Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    
    String modelNumber = ((StringProperty) theProperty).getValue();

	/**
	 * 
	 * @param localName the local file name of the previewed wallpaper
	 */
	public WallpaperPreviewModel(String localName) {
		super(pageId);
		localFileNameString = localName;
        
        setSubTitle(localFileNameString);
	}
	
	
	protected void pauseMe()
    {
	}
	
	protected void resumeMe()
	{
	}


	protected void initialize() {
            String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

            // On "8821" models, the call UI's current prompt is shown in this view.
            if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
            {
                statusMessage = CallUi.getCallUIModel().getPrompt();
                    setPrompt(statusMessage, true);
                
            }
		desktopProp = (WallpaperProperty) SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");
		desktopProp.addListener(this);
        // Listening here lets propertyChanged rebuild the soft keys when access to background
        // images is granted or withdrawn.
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.backgroundimageaccess"); 
    }
	
    protected void activated(int modalResult)
    {
        super.activated(modalResult);   
		// Soft keys are rebuilt on each activation, so the apply key's enabled state reflects the
		// current access setting.
		setDynamicFeatures(getFeatures());
    }
	
	protected void dispose(){
	    if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
	    {
	        // On "8821" models, the full display is hidden explicitly before the model is torn
	        // down.
	        getView().getFullDisplay().hide();
	    }
	    // Covers CANCEL and any other exit that leaves a previewed value uncommitted.
	    if(desktopProp.hasChanged())//If setBackground called without commit
	        desktopProp.revert();  
		desktopProp.removeListener(this);
		desktopProp=null;

        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.backgroundimageaccess");
        
        super.dispose();
	}

	private void exit(){
        removeMe();
	}
	
	protected void featureInvoked(Feature feature, int key) {

		if (feature.getData().equals(Features.BACK)) {
			// BACK discards the preview: it reverts the property, deletes the preview file and
			// then closes.
			cancelPreview();
			exit();
		}

		else if (feature.getData().equals(Features.SAVE)) {

			performDefaultAction();
		}

		else if (feature.getData().equals(Features.SET)) {

			performDefaultAction();
		}
		
		else if (feature.getData().equals(Features.EXIT)) {
			
			// EXIT also discards the preview, but closing is left to the superclass handling of
			// EXIT.
			cancelPreview();
            super.featureInvoked(feature, key);
        }
		 else if (feature.getData().equals(Features.CANCEL)) {
             
             // CANCEL closes without deleting the file; dispose still reverts any uncommitted
             // value.
             exit();
         }
        
	}
	
	private void cancelPreview() {
	    desktopProp.revert();
        
		/* Deletes the preview file unless it is in use or a system image */
		if (localFileNameString.endsWith(FileSystem.getActualPath("Desktop")) || 
		                    localFileNameString.endsWith(WallpaperProperty.DEFAULT_IMAGE))
		{
		    // A file named by the current desktop path or by the default image is kept.
		    cip.callui.TraceDefaults.traceInterface.info(getClass().getName(), "cancelPreview", localFileNameString + " is in use or system image.");
		}
		else
		{	
			// Keeps only the last path segment and resolves it through FileSystem; for example,
			// "thumbs/pic.jpg" becomes the actual path for "pic.jpg".
			int index = localFileNameString.lastIndexOf('/');
			String fileName = localFileNameString.substring(index + 1);
			String absoluteResolvedPath = FileSystem.getActualPath(fileName);
	
			File file = new File(absoluteResolvedPath);
			file.delete();
		}
	}

	public void performDefaultAction() {

        // When access is false, nothing is committed and the preview stays open; getFeatures has
        // already disabled the apply key in that case.
        if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.backgroundimageaccess")).getValue()) {
            
            cip.callui.TraceDefaults.traceInterface
                    .notice(
                            getClass().getName(),
                            "",
                            "performDefaultAction User disallow to change the wallpaper");
            return;
        }
	    
        desktopProp.commitPropertyAndNotify();
	    
        // The parent menu is closed as well, so after applying the user returns past it.
        if(getParent() instanceof WallpaperMenuModel){
            cip.callui.TraceDefaults.traceInterface.notice(getClass().getName(), "", "performDefaultAction removeSelf");
            ((WallpaperMenuModel)getParent()).removeSelf(); 
        }
        
        exit();
        
	}

	protected Feature[] getFeatures() {
		Feature[] features = new Feature[2];

		  if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
		    {
		        features[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		        features[1] = Features.createApplicationFeature(Features.SAVE, 1);    
		    }
		  else
		  {
		     features[0] = Features.createApplicationFeature(Features.EXIT, 0);
		     features[1] = Features.createApplicationFeature(Features.SET, 1);
		  }

        // The apply key is always in slot 1, so on either kind of model its enabled state follows
        // the access flag.
        boolean allowChangeBackgroundImage = ((BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.backgroundimageaccess")).getValue();
        features[1].setEnabled(allowChangeBackgroundImage);
		return features;
	}

	public void propertyAdded(Property _property) {
	}

	public void propertyRemoved(Property _property) {
	}

	public void propertyChanged(Property prop) {

		// Reacts only while this preview is open and highlighted, and only to changes of the
		// wallpaper property.
		if (opened&&highlited && prop.getName().equals(desktopProp.getName())) {
            // a personal wallpaper set from another source (2) closes the preview
            if(desktopProp.getWallpaperType() == WallpaperItemData.PERSONAL_WALLPAPER &&
                    desktopProp.getLastModifiedSource() == 2){
                // Resets the source to 0 first so a later notification does not close the preview
                // again, then sends a synthetic EXIT that runs the normal discard path.
                desktopProp.setLastModifiedSource(0);
                featureInvoked(new ComponentFeature("", true, 0, Features.EXIT), 0);
            }
		}

		else if (prop.getName().equals("device.settings.config.backgroundimageaccess")) {
		    setDynamicFeatures(getFeatures());
        }

	}
}
