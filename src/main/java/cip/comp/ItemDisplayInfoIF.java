package cip.comp;

/**
 * ListItemDisplay implements this; the registered component answers its queue manager lookups.
 */
public interface ItemDisplayInfoIF {
    /**
       Registers the component that owns this item.
       @param item Component interface of the owner.
    */
    public void register(ItemComponentInterface item);
}
