/*
 * Type-safe set of three editable menu groups. The private constructor prevents any further
 * instances, and toString returns the group's name.
 */
package cip.setg;

final class EditableMenuItem
{
    public static final EditableMenuItem USERPREFS = new EditableMenuItem("UserPrefs");
    public static final EditableMenuItem DEVICECONFIG = new EditableMenuItem("DeviceConfig");
	public static final EditableMenuItem LOCALECONFIG = new EditableMenuItem("LocaleConfig");
    private final String name;

    private EditableMenuItem(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
