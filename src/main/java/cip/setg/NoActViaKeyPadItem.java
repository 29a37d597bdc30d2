/*
 * An Item subclass whose only behaviour is returning a fixed name prefix.
 */
package cip.setg;

public class NoActViaKeyPadItem extends Item
{
    protected String getNamePrefix()
    {
        return "NOACTVIAKEYPADITEM";
    }
}
