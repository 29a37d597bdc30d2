/*
 * Singleton draw-information source for the menu application. It reads its client rectangle from
 * Skin.WINDOW_MODE and fetches the mode and soft-key bundles from Skin under bundle id 9. Each
 * bundle class is loaded by name on first use and cached in a static field. It supplies no icon
 * bundles.
 */
package cip.g3.menuapp;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

public final class DrawInfo implements DrawFactoryIF
{

	private DrawInfo(){}
	public static final DrawFactoryIF drawInfo = new DrawInfo();

	public Object	getDrawInformation()
	{
		return new DrawInformation(Skin.WINDOW_MODE.getClientRect(), Skin.WINDOW_MODE);
	}

	public Object	getModeBundle()
	{
		// The class is looked up once, stored in modeBundleClass, and reused on later calls.
		return Skin.getBundle(modeBundleClass == null ? modeBundleClass = loadClass("cip.g3.r2d.ResourceBundle$ModeBundle") : modeBundleClass, 9);
	}

	public Object	getIconBundle()
	{
		return null;
	}

	public Object	getIconBundle(int currentState)
	{
		return null;
	}
	
	public Object	getDynamicFeatureBundle()
	{
		//soft keys for menu are saved in a separate bundle
		return (ResourceBundle.SoftKeyBundle)Skin.getBundle( (softKeyBundleClass == null ? softKeyBundleClass = loadClass("cip.g3.r2d.ResourceBundle$SoftKeyBundle") : softKeyBundleClass ), 9 );
	}

	public int getWindowWidth()
	{
		return Skin.WINDOW_MODE.getClientRect().getWidth();
	}

	public int getWindowHeight()
	{
		return Skin.WINDOW_MODE.getClientRect().getHeight();
	}

	public int getBundleId()
	{
       // Matches the id that both bundle getters pass to Skin.getBundle.
       return 9;
	}

		static Class modeBundleClass;

		static Class softKeyBundleClass;
	 static Class loadClass(final String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (final ClassNotFoundException cnf)
		{
			// A missing class surfaces as NoClassDefFoundError, with the lookup failure attached
			// as its cause.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnf);
		}
	}
}
