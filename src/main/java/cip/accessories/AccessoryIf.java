package cip.accessories;

/**
 * A screen that shows one accessory: it is told to close when its accessory goes away.
 */
public interface AccessoryIf {

    public void close(AccDevDataIF data);
}
