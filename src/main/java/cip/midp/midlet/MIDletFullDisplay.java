/*
 * Full-screen display built on FireboxFullDisplay in which the drawing, data and lifecycle hooks
 * are all empty and touch is reported as unsupported; the constructor passes the draw factory up
 * with null as the second argument.
 */
package cip.midp.midlet;

import cip.comp.DrawFactoryIF;
import cip.g3.r2d.FireboxFullDisplay;

/**
 * MIDletFullDisplay
 */
public class MIDletFullDisplay extends FireboxFullDisplay {

    /**
     * Constructor
     */
    public MIDletFullDisplay(DrawFactoryIF drawInfo) {

        super(drawInfo, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.g3.r2d.FireboxFullDisplay#drawContent()
     */
    protected void drawContent() {}

    public void setFullData(Object data) {}

    protected void fullInitialize() {}

    protected void fullDispose() {}

    protected void fullOpen() {}

    protected void fullClose() {}

    protected void fullHide() {}

    protected void fullShow() {}

    public boolean supportsTouch() {
        return (false);
    }
}
