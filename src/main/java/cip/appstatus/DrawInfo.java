package cip.appstatus;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

final class DrawInfo implements DrawFactoryIF
{

	/**
	 * A single shared instance, used by AppStatus for the display and for its bundle id.
	 */
	public static final DrawFactoryIF drawInfo = new DrawInfo();
	
	private DrawInfo()
	{
	}

	/** getDrawInformation method of DrawFactoryIF
	 */
	public Object getDrawInformation()
	{
		// Built on each call from the shared status window skin, so it reflects that window's
		// current client rect.
		return(new DrawInformation(Skin.WINDOW_STATUS.getClientRect(), 
								   Skin.WINDOW_STATUS));		
	}
	
	/** getModeBundle method of DrawFactoryIF
	 */
	public Object getModeBundle()
	{
		return(Skin.getBundle(ResourceBundle.ModeBundle.class, 7));
	}
	
	/** getIconBundle method of DrawFactoryIF
	 */
	public Object getIconBundle()
	{
		return(null);	
	}
	
	/** getIconBundle method of DrawFactoryIF
	 */
	public Object getIconBundle(int state)
	{
		return(null);	
	}

	/** getDynamicFeatureBundle method of DrawFactoryIF
	 */
	public Object getDynamicFeatureBundle()
	{
		return(null);
	}
	
	/** getWindowWidth method of DrawFactoryIF
	 */
	public int getWindowWidth()
	{
		return(Skin.WINDOW_STATUS.getClientRect().getWidth());
	}
	
	/** getWindowHeight method of DrawFactoryIF
	 */
	public int getWindowHeight()
	{
		return(Skin.WINDOW_STATUS.getClientRect().getHeight());
	}
	
	/** getBundleId method of DrawFactoryIF
	 */
	public int getBundleId()
	{
		// AppStatus.getBundleId forwards this value unchanged.
		return(-1);
	}

}
