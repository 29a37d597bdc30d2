package cip.comp;

/**
 * Component Factory is base class of creating all kinds of components. 
 * You can implement some subclasses of Component Factory, then register each subclass to ComponentRegister.
 * Or you can implement a general Factory for all of components.
 * ComponentRegister will keep all factories, and invoke each one, to get a component when your feature(like address book) pops up,
 * or you want to show some drawings or window.
 * 
 * 
 *
 */
public abstract class ComponentFactory 
{
	/** Create new item for component.
	 * 
	 * @param owner Component, which will call this method.
	 * @param name Name of this new item
	 * @param proxy Parent of this new item. Or say it's proxy
	 * @param feature The Feature which requesting for creating this item.
	 * @return new Component Item.
	 */
	public abstract Component createItem( Object owner, String name,
					TaskComponent.ApplicationProxy proxy, ComponentFeature feature );
}
