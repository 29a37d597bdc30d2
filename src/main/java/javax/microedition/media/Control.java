package javax.microedition.media;

/**
 * A control of some function of a Player (for example its volume).
 */
public interface Control {
}
