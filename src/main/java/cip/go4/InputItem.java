/*
 * Menu item factory for text-input entries, named with the "INPUT" prefix. MyData carries the
 * display name, query string, input mode, default value, password flag and input limit, plus a
 * mutable inputValue. createItemDisplay unpacks that data from the feature into a new
 * InputItemDisplay, while createItem builds no component.
 */
package cip.go4;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.util.StringEnum;

public final class InputItem 
	extends 
		MenuItemFactory
{
	public static final class MyData
	{
		public final String   queryString; 
		public final StringEnum inputMode; 
		public final String   defaultValue;
		public final String   displayName;
		/**
		 * Not set by the constructor, so it stays null until setInputValue is called.
		 */
		public String   inputValue;

		public boolean isPassword;
		public final int maxInputData;
		public MyData(String displayName, String queryString, StringEnum inputMode, String defaultValue, boolean isPassword, int maxInputData)
		{
			this.queryString  = queryString;
			this.inputMode    = inputMode;
			this.defaultValue = defaultValue;
			this.displayName  = displayName;
            this.isPassword = isPassword;
            this.maxInputData = maxInputData;
		}
		public void setInputValue(String inputValue)
		{
			this.inputValue = inputValue;
		}

		public String getInputValue()
		{
			return this.inputValue;
		}

	}

	@Override
	protected String getNamePrefix()
	{
		return "INPUT";
	}

	@Override
	public Component createItem( Object args, String featureName
	                           , TaskComponent.ApplicationProxy proxy
	                           , ComponentFeature f
	                           )
	{
		return null;
	}

	@Override
	public ListItemDisplay createItemDisplay(DrawFactoryIF df, ComponentFeature fea)
	{
		// The feature's data must be an InputItem.MyData or the cast throws ClassCastException;
		// displayName is passed second, right after itemName.
		MyData myData = (MyData)fea.getData();
		return new InputItemDisplay(itemName, myData.displayName, df, fea
		                          , myData.queryString, myData.inputMode
		                          , myData.defaultValue
                                  , myData.isPassword
                                  , myData.maxInputData
		                          );
	}

}
