package cip.midp.midlet;

/**
 * The member restrictions that MIDPConfig.loadMemberFilter hands to the MemberFilter: for each
 * system class (named in the "java/lang/Object" form) the fields and the methods that MIDlets
 * may not use. The three arrays are read by the same index. No class is restricted here.
 */
final class MIDPFilterConfig
{
    static final String[] classnames = {};

    static final String[][] fields = {};

    static final String[][] methods = {};

    private MIDPFilterConfig()
    {
    }
}
