/*
 * Settings item that shows the logging-display mode as text, taken from the upper bits of an
 * integer property.
 */
package cip.setg;

import cip.app.Feature;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

public class LoggingDisplayModel extends IntegerItemModel
{

	LoggingDisplayModel(String name, String property, String title, String hint, Feature f)
    {
		super(name, property, title, hint,f);
	}

	LoggingDisplayModel(String name, String property, String title, String hint,
                    Feature f, boolean closeable)
    {
		super(name, property, title, hint,f,closeable);
	}

	public String getValue()
	{       
		IntegerProperty prop = (IntegerProperty) getItemProperty();
		if(prop != null)
        {
			int value = prop.getValue();
			// The upper bits select the mode. For example, 0x20 (32) shifted right by 4 gives 2,
			// which is ENABLED. The low four bits are ignored, so 0x25 also shows ON. A result of
			// 3 or more, or a null property, falls through to an empty string.
			value = LoggingDisplay.getLoggingDisplay(value);
			if (value == LoggingDisplay.DISABLED)
				/*Logging - OFF*/
				return PhraseTags.getPhraseText(773);
			else if (value == LoggingDisplay.ENABLED)
				/*Logging - ON*/
				return PhraseTags.getPhraseText(772);
			else if (value == LoggingDisplay.PC_CONTROLLED)
				/*Logging - CONTROLLED BY CI*/
				return PhraseTags.getPhraseText(854);
		}
		return "";
	}
}
