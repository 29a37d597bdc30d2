package javax.microedition.lcdui;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.Rect;
import cip.midp.lcdui.FormData;
import cip.midp.lcdui.FormFullDisplay;
import cip.midp.lcdui.FormModel;
import cip.midp.lcdui.IFormListener;
import cip.midp.lcdui.ItemData;
import cip.midp.lcdui.ListView;
import cip.midp.midlet.MIDletManager;
import cip.midp.midletsuite.FinalizeObject;

import java.lang.ref.WeakReference;

/** A Form is a Screen that contains a title and a list of items.
 * The items are lightweight UI components that can be appended to a Form, to hold images, raw text and the like.
 * More details about Items that can be added to the Form can be found in Item and extensions.
 * */
public class Form extends Screen {
	/**
	 * Prefix passed to createComponentName when naming this form's component.
	 */
	private static final String COMPONENT_TYPE = "MIDP_Form-";

	/**
	 * formItems holds ItemData entries, not Items; each entry reaches its Item through theItem.
	 */
	private final FormData formData = new FormData();
	/**
	 * Stays null until createComponent runs, so every model notification below is guarded.
	 */
	private FormModel theModel;
	private IFormListener.Proxy theFormProxy;
	private IFormListener theFormListener;

	/** Create a new, empty Form, with the specified title.
	 * @param title the Form's title
	 *  */
	public Form( String title ) {
		// The title must be in formData before initialize receives it.
		formData.title = title;
		initialize( formData );
	}

	/** Create a Form, with the specified title and contents.
	 * @param title The Form's title
	 * @param items An array of items to be appended to the Form. They are appended in a sequential order with ascending index values. The <code>items</code> argument can be <code>null</code>, which is equivalent to passing in a zero-length array.
	 * @exception NullPointerException Exception thrown if some element of items is null.
	 * @exception IllegalStateException Exception thrown if some element of items is already added to some other container.
	 * */
	public Form( String title, Item items[] ) {
		this( title );

		if( items != null ) {
			for( int i = 0; i < items.length; i++ ) {
				// Items are appended in array order. A null or already-owned element throws part
				// way through, leaving the earlier items on the form.
				append( items[ i ] );
			}
		}
	}

	/** Append an Item to the Form. The Item is added to the end of the Form.
	 * @param item - The Item to be appended to the Form.
	 * The <code>item</code> is appended at the end of the form.
	 * @return The index assigned to the appended item
	 * @exception NullPointerException is thrown when a <code>null</code> Item is appended.
	 * @exception IllegalStateException Exception thrown if the Item already owned by some Container or directly by the Form itself.
	 * */
	public int append( Item item ) {
		if( item == null ) {
			throw new NullPointerException( "Item cannot be null" );
		}
		// A non-null parentScreen means the item is owned, by this form or another, and cannot be
		// added twice.
		if( item.parentScreen != null ) {
			throw new IllegalStateException(
					"Item already owned by another container" );
		}

		// The change goes through the message-queue proxy. appendImpl runs on the queue thread,
		// which is set as the proxy's synchronous target.
		theFormProxy.append_sync( item );
		// The index is read after the proxied append, so it relies on the item already being in
		// formItems when append_sync returns.
		return formData.formItems.size() - 1;
	}

	/** Called when a new Item is appended to the Form.*/
	private void appendImpl( Item item ) {
		set( formData.formItems.size(), item, true );
	}

	/** Appends a String to the Form.
	 * A new StringItem is appended with the String to the Form, as if the method
	 * <code>append(new StringItem(null,str))</code> was called.
	 * @param str The String to be appended
	 * @return The index of the StringItem that is created and appended, assigned according to the rules of <code>append(Item)</code>
	 * @exception NullPointerException Thrown if the String is null.
	 */
	public int append( String str ) {
		if( str == null ) {
			throw new NullPointerException( "String cannot be null" );
		}

		return append( new StringItem( null, str ) );
	}

	/** Appends an Image to the Form. An {@code ImageItem} with null label and default layout is created and appended to the Form
	 * @param image The Image to be appended
	 * @return The index of the <code>ImageItem</code> that is created and appended, assigned according to the rules for <code>append(Item)</code>
	 * @exception NullPointerException Thrown when the Image is <code>null</code>.
	 */
	public int append( Image image ) {
		if( image == null ) {
			throw new NullPointerException( "Image cannot be null" );
		}

		return append( new ImageItem( null, image, Item.LAYOUT_DEFAULT, null ) );
	}

	/** Insert an Item into the Form. If the index is <code>size()</code>, the item
	 * is inserted after the last item. (The result is the same as appending
	 * the Item)
	 * @param itemNum The index of the Item being inserted
	 * @param item The Item to be inserted
	 * @exception NullPointerException if a <code>null</code> Item is inserted
	 * @exception IndexOutOfBoundsException if <code>itemNum</code> is invalid
	 * @exception IllegalStateException Exception thrown if the Item already owned by some Container (including this one..)*/
	public void insert( int itemNum, Item item ) {
		if( item == null )
			throw new NullPointerException( "Item cannot be null" );
		// Unlike set, itemNum may equal size(), which makes the insert behave as an append.
		if( itemNum < 0 || itemNum > formData.formItems.size() ) {
			throw new IndexOutOfBoundsException( "Item number is invalid" );
		}
		if( item.parentScreen != null ) {
			throw new IllegalStateException(
					"Item is already owned by another container" );
		}

		theFormProxy.insert_sync( itemNum, item );
	}

	/** Called when an Item is inserted into the Form */
	private void insertImpl( int itemNum, Item item ) {
		set( itemNum, item, true );
	}

	/** Set a currently existing Item to the specified
	 * value. The previous item is removed from the form.
	 * @param itemNum The item number to set
	 * @param item The item to set
	 * @exception NullPointerException if a <code>null</code> Item is being set
	 * @exception  IndexOutOfBoundsException if the <code>itemNum</code> is invalid
	 * @exception  IllegalStateException Exception thrown if the Item already owned by some Container or directly by the Form itself.
	 */
	public void set( int itemNum, Item item ) {
		if( item == null ) {
			throw new NullPointerException( "Item cannot be null" );
		}
		// Replacing needs an existing slot, so valid indexes are 0..size()-1.
		if( itemNum < 0 || itemNum > formData.formItems.size() - 1 ) {
			throw new IndexOutOfBoundsException( "Item number is invalid" );
		}
		if( item.parentScreen != null )
			throw new IllegalStateException(
					"Item is already owned by another container" );

		theFormProxy.set_sync( itemNum, item );
	}

	/** Called when an Item is set in the Form */
	private void setImpl( int itemNum, Item item ) {
		set( itemNum, item, false );
	}

	/**
	 * Remove the indicated <CODE>Item</CODE> from this <CODE>Form</CODE>.
	 *
	 * @param itemNum
	 *            The number of the item to be removed.
	 * @exception IndexOutOfBoundsException
	 *            if the <CODE>itemNum</CODE> is invalid
	 **/
	public void delete( int itemNum ) {
		if( itemNum < 0 || itemNum >= formData.formItems.size() ) {
			throw new IndexOutOfBoundsException( "Invalid Item number" );
		}

		theFormProxy.delete_sync( itemNum );
	}

	/** Called when a Item is removed from the Form */
	private void deleteImpl( int itemNum ) {
		// The model is told before the vector changes, while the item is still at itemNum.
		if( theModel != null ) {
			theModel.deleteItem( itemNum );
		}

		// remove from the container's vector
		ItemData remItemData = ( ItemData ) formData.formItems.elementAt( itemNum );
		formData.formItems.remove( itemNum );
		// Clearing the owner lets the removed item be appended to a form again.
		remItemData.theItem.parentScreen = null;
	}

	/** Removes all the items in this Form. */
	public void deleteAll() {
		theFormProxy.deleteAll_sync();
	}

	/** Called when all the Items are removed from the Form
	 * @see #deleteAll
	 */
	private void deleteAllImpl() {
		if( theModel != null ) {
			theModel.deleteAllItems();
		}

		// remove from the container's vector
		for( int itemsRemoved = 0; itemsRemoved < formData.formItems.size(); itemsRemoved++ ) {
			( ( ItemData ) formData.formItems.elementAt( itemsRemoved ) ).theItem.parentScreen = null;
		}
		// Every owner is cleared before the vector is emptied, so all removed items can be reused.
		formData.formItems.removeAllElements();
	}

	/** Gets an existing Item
	 * @param itemNum The Item's index
	 * @return The Item indicated by <code>index</code>
	 * @exception IndexOutOfBoundsException Exception thrown if <code>itemNum</code> is invalid */
	public Item get( int itemNum ) {
		if( itemNum < 0 || itemNum >= formData.formItems.size() ) {
			throw new IndexOutOfBoundsException( "Invalid Item number" );
		}

		// return the associated item.
		return ( ( ItemData ) formData.formItems.elementAt( itemNum ) ).theItem;
	}

	/** Sets an ItemStateListener for the Form, replacing any previous
	 * ItemStateListener. A <code>null</code> reference is allowed and has the effect of removing any existing listener.
	 * @param itemStateListener The new listener, or <code>null</code> to remove it */
	public void setItemStateListener( ItemStateListener itemStateListener ) {
		theFormProxy.setItemStateListener_sync( itemStateListener );
	}

	/** Called by setItemStateListener when it wants to set it in form's data */
	private void setItemStateListenerImpl( ItemStateListener itemStateListener ) {
		formData.itemStateListener = itemStateListener;
	}

	/** Gets the number of elements in the Form
	 * @return The size of the Form
	 */
	public int size() {
		return formData.formItems.size();
	}

	/** The general method for setting and inserting Items */
	private void set( int itemNum, Item item, boolean inserting ) {
		// Computed before the vector changes. It only matters when replacing, where setElementAt
		// requires an existing index.
		boolean last = ( itemNum == formData.formItems.size() );

		// set the parent screen of the item
		item.parentScreen = this;

		// insert into item data list
		if( inserting ) {
			// insertElementAt shifts the items at itemNum and after up by one.
			formData.formItems.insertElementAt( item.itemData, itemNum );
		} else {
			if( !last )
				// reset the old item's screen (if we're setting)
				( ( ItemData ) formData.formItems.elementAt( itemNum ) ).theItem.parentScreen = null;
			// The replaced item loses its owner so it can be added elsewhere.
			formData.formItems.setElementAt( item.itemData, itemNum );
		}

		// if the model has already been created, notify of the item
		if( theModel != null )
			theModel.setItem( itemNum, item.itemData, inserting );
	}

	/**
	 * Must run before createProxies, because the dispatcher there wraps theFormListener.
	 */
	void createListeners() {
		super.createListeners();
		theFormListener = new IFormListener() {
			public void append_sync( Item item ) {
				appendImpl( item );
			}

			public void delete_sync( int itemNum ) {
				deleteImpl( itemNum );
			}

			public void deleteAll_sync() {
				deleteAllImpl();
			}

			public void insert_sync( int itemNum, Item item ) {
				insertImpl( itemNum, item );
			}

			public void set_sync( int itemNum, Item item ) {
				setImpl( itemNum, item );
			}

			public void setItemStateListener_sync(
					ItemStateListener itemStateListener ) {
				setItemStateListenerImpl( itemStateListener );
			}
		};
	}

	void createProxies() {
		super.createProxies();

		IFormListener.Dispatcher dispatcher = new IFormListener.Dispatcher(
				theFormListener );

		// Create the app proxy that puts messages in the message queue
		theFormProxy = ( IFormListener.Proxy ) theMidletInfo.messageQueue.createProxy(
				dispatcher, IFormListener.FAMILY );

		// Set as synchronous target so it schedules and invokes listeners
		theFormProxy.setSynchronousTarget( dispatcher,
				theMidletInfo.messageQueueThread );

		new FinalizeObject( this, theMidletInfo.messageQueue, theFormProxy );
	}

	Component createComponent() {
		String componentName = createComponentName( COMPONENT_TYPE );

		// create the full display for the model and the column view
		FormFullDisplay fullDisplay = new FormFullDisplay(
				theMidletInfo.drawInfo, theFeature );
		ListItemDisplay displayNobody = ListItemDisplay.NULL_ITEM_DISPLAY;
		GuiControl control = new GuiControl( displayNobody, fullDisplay );

		// create the list view and initialize the model
		ListView view = new ListView( control );
		theModel = new FormModel( componentName, theFeature, fullDisplay, view );

		// create the component
		Component theComponent = new Component( theModel, view,
				new ComponentController( componentName ),
				theMidletInfo.appProxy );

		// finalize all the objects.
		new FinalizeObject( this, new WeakReference(
				theModel ), new WeakReference( formData ) );

		return theComponent;
	}

	/**
	 * Exceptions from application listener code go to MIDletManager instead of propagating to the
	 * caller.
	 */
	void notifyStateChanged( Item item ) {
		if( formData.itemStateListener != null ) {
			try {
				formData.itemStateListener.itemStateChanged( item );
			} catch( Throwable t ) {
				MIDletManager.handleException( t );
			}
		}
	}

	void itemCommandsChanged( Item item ) {
		if( theModel != null ) {
			theModel.onCommandsChanged();
		}
	}

	void itemDataChanged( Item item, Object newData ) {
		if( theModel != null ) {
			theModel.itemDataChanged( getItemIndex( item ), newData );
		}
	}

	void repaintCustomItemContent( CustomItem item, Rect rect ) {
		if( theModel != null ) {
			int itemIndex = getItemIndex( item );
			if( itemIndex != -1 ) {
				theModel.repaintCustomItemContent( itemIndex, rect );
			}
		}
	}

	/**
	 * Items are matched by identity. Returns -1 when the item is not on this form.
	 */
	private int getItemIndex( Item item ) {
		for( int index = 0; index < formData.formItems.size(); index++ ) {
			if( ( ( ItemData ) formData.formItems.elementAt( index ) ).theItem == item ) {
				return index;
			}
		}
		return -1;
	}

	void setSelectedItem( Item item ) {
		if( theModel != null ) {
			theModel.setSelectedItem( getItemIndex( item ) );
		}
	}

	/**
	 * Items are released directly rather than through the proxy, and then the proxy is removed
	 * from the queue before the superclass disposes.
	 */
	void dispose() {
		// dispose of all items
		deleteAllImpl();

		// remove the proxy from the queue
		theMidletInfo.messageQueue.removeProxy( theFormProxy );
		super.dispose();
	}
}
