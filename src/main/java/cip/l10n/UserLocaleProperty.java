package cip.l10n;

import java.util.Locale;

/**
 * The user locale (property "device.settings.config.localization.userlocale"): the locale of the
 * user interface text and of number formats.
 */
public class UserLocaleProperty extends LocaleProperty {
    public static final String PROPERTY_NAME = "device.settings.config.localization.userlocale";

    /**
     * The name of the phrase set of this locale, which is the locale's name.
     */
    public String getPhrases() {
        return getLocaleValue().getName();
    }

    /**
     * The Java locale of the user locale when its name is a language code with an optional
     * country ("de", "pt_BR"), else the default locale.
     */
    public static Locale getLocale() {
        if (propertyExists(PROPERTY_NAME)) {
            Object property = getProperty(PROPERTY_NAME);
            if (property instanceof LocaleProperty) {
                String name = ((LocaleProperty) property).getLocaleValue().getName();
                int sep = name.indexOf('_');
                String language = sep < 0 ? name : name.substring(0, sep);
                if (language.length() == 2) {
                    return sep < 0 ? new Locale(language) : new Locale(language, name.substring(sep + 1));
                }
            }
        }
        return Locale.getDefault();
    }
}
