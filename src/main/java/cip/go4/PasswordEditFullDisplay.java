package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;

/**
 * The PasswordEditFullDisplay is an InputEditFullDisplay that reports itself as a password display.
 */
public class PasswordEditFullDisplay extends InputEditFullDisplay {

    /**
     * Adds no state; isPassword is the only behaviour it changes from InputEditFullDisplay.
     */
    public PasswordEditFullDisplay(DrawFactoryIF drawFactory, Feature feature) {
        super(drawFactory, feature);
    }

    /**
     * This method returns whether this is a password or not.
     * @return always <code>true</code>
     */
    public boolean isPassword() {
        return true;
    }

}
