/*
 * Holds a lazily filled class cache and turns a failed class lookup into an unchecked
 * NoClassDefFoundError.
 */
package cip.g3.userio;

class ClassLookup
{
    static Class paramMessageClass;

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
