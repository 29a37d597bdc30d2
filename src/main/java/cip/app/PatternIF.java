package cip.app;

import cip.sys.Interface;

/**
 * The key pattern service of the input manager: it watches the keypad keys and tells each
 * registered listener when the keys pressed make up its pattern.
 */
public interface PatternIF extends Interface {

    /**
     * Registers a listener for a pattern of keypad characters, such as "**#**".
     */
    public void registerPattern(String digitPattern, IPatternListener listener);

    /**
     * Removes the registration of the listener for the pattern.
     */
    public void unRegisterPattern(String digitPattern, IPatternListener listener);

    /**
     * Turns the matching on (true) or off (false).
     */
    public void patternMatch(boolean enable);

    /**
     * Returns true while the matching is on.
     */
    public boolean isEnabled();
}
