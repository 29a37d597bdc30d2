/*
 * Supplies the drawing setup for the missed-call and voicemail screen: window size and client area
 * from the line-set window skin, a mode resource bundle, and no dynamic feature bundle.
 */
package cip.callui.model6962;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.Skin;

public class MissedCallVMDrawInfo implements DrawFactoryIF {
	
	/**
	 * Shared instance that the factory hands to each MissedCallVMDisplay.
	 */
	public static final DrawFactoryIF drawInfo = new MissedCallVMDrawInfo();
	
	public Object getDrawInformation()
    {
        return new DrawInformation(Skin.WINDOW_LINE_SET.getClientRect(),Skin.WINDOW_LINE_SET);
    }

	 public Object getModeBundle()
	    {
	        // The bundle class is resolved by name on first use and cached in modeBundleClass; "$"
	        // is the nested-class separator Class.forName expects.
	        return Skin.getBundle(
	        		(modeBundleClass == null ? modeBundleClass = classForName("cip.g3.r2d.ResourceBundle$ModeBundle") : modeBundleClass), 7);
	    }
	 
	 public Object getDynamicFeatureBundle()
	    {
		return null;
	    }
	 
	 public int getWindowWidth()
	    {
	        return Skin.WINDOW_LINE_SET.getClientRect().getWidth();
	    }

	    public int getWindowHeight()
	    {
	        return Skin.WINDOW_LINE_SET.getClientRect().getHeight();
	    }

	    public int getBundleId()
	    {
	        return 0;
	    }
	    
	 static Class classForName(String className)
	    {
	        try
	        {
	            return Class.forName(className);
	        }
	        catch (ClassNotFoundException e)
	        {
	            // A missing class becomes an unchecked NoClassDefFoundError with the lookup
	            // failure kept as its cause.
	            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	        }
	    }
	 
	 static Class modeBundleClass;
}
