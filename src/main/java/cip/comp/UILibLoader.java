/*
 * Static entry points that forward the UI library's lifecycle to QtProvider: initialize, launch,
 * load locale phrases, set contrast and load pages, and shut down. No call order is enforced here,
 * and no state is kept apart from the cached locale property.
 */
package cip.comp;

import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.UserLocaleProperty;
import cip.logger.Level;
import cip.prefs.ContrastProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

/**
 * This is a class that implements a generic interface to the
 * UI Libraries. 
 */
public class UILibLoader {
    
    /**
     * Once this cache is set, loadUILibPhrases does nothing more, so phrases load at most once.
     */
    private static UserLocaleProperty userLocaleProp = null;
    
    
   /**
    * Initialize UI Lib.
    */
   public static void initializeUI()
   {
      QtProvider.initializeUI();
   }

   /**
    * Launches the UI Lib.
    */
   public static void loadUILib()
   {
      QtProvider.launchApp();
   }

   public static void loadUILibPhrases()
   {
       if (userLocaleProp == null && UserLocaleProperty.propertyExists("device.settings.config.localization.userlocale")) {
           userLocaleProp = (UserLocaleProperty)UserLocaleProperty.getProperty("device.settings.config.localization.userlocale");
           QtProvider.loadPhrases(userLocaleProp.getPhrases());
       }
   }
   
   /**
    * Sets the contrast and initiates the loading
    * of the correct pages.
    */
   public static void loadPages()
   {
       // A missing contrast property is created with value 5; if adding it fails, the trace is
       // printed at ERROR level and loading continues.
       if (!Property.propertyExists("device.preferences.contrastproperty"))
       {
            try
            {
                Property.addProperty("device.preferences.contrastproperty", new ContrastProperty(5), true);
            } 
            catch(PropertyException pe) 
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(pe);
            }
        }
        
        
        ContrastProperty cprop = (ContrastProperty)SystemManager.getPropertyManager().getProperty("device.preferences.contrastproperty");
        float fVal = cprop.getValue();
        // The stored contrast is divided by 10, so 5 becomes 0.5 and is sent as the string "0.5".
        fVal = (float) (fVal*1.0/(10.0*1.0));
        QtProvider.setContrast(String.valueOf(fVal));
       
        // The page set depends on whether the device reports colour support.
        QtProvider.loadPages(DeviceOtherCapabilities.supportsColor());
   }
   /**
    * Powers down the UI Lib
    */
   public static void shutdown()
   {
      QtProvider.shutdown();
   }
}
