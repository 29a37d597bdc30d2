/*
 * Supplies drawing settings for windowed mode: the client rectangle and size of Skin.WINDOW_MODE,
 * the mode and soft key bundles loaded with id 3, a 1-bit monochrome depth, and no icon bundle.
 * One shared instance is exposed through drawInfo; the private constructor stops others from being
 * created.
 */
package cip.srvc;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

public final class DrawInfo implements DrawFactoryIF
{
	private DrawInfo()
	{
	}

	public static final DrawFactoryIF drawInfo = new DrawInfo();

	public Object getDrawInformation()
	{
	    return new DrawInformation (Skin.WINDOW_MODE.getClientRect(),
	    		Skin.WINDOW_MODE);
	}

	public Object getModeBundle()
	{
	    return Skin.getBundle(ResourceBundle.ModeBundle.class, 3);
	}

	public Object getIconBundle()
	{
	    return null;
	}
	
	public Object getIconBundle(int bundleType)
    {
	    return null;
	}

	public Object getDynamicFeatureBundle()
	{
		return (ResourceBundle.SoftKeyBundle) Skin.getBundle(ResourceBundle.SoftKeyBundle.class, 3);
	}

	public int getWindowWidth()
	{
	    return Skin.WINDOW_MODE.getClientRect().getWidth();
	}

	public int getWindowHeight()
	{
	    return Skin.WINDOW_MODE.getClientRect().getHeight();
	}

	public int getWindowColorBitDepth()
	{
	    return 1;
	}

	public boolean isWindowColor()
	{
	    return false;
	}

	/**
	 * This must match the 3 passed to Skin.getBundle in getModeBundle and getDynamicFeatureBundle.
	 */
	public int getBundleId()
	{
	    return 3;
	}
}
