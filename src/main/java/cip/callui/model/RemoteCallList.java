/*
 * Factory for the list of remote calls on a line. It builds an unnumbered full-screen menu driven
 * by a RemoteCallListModel, and each entry uses RemoteCallListItemDisplay. MyData bundles the call
 * list, the line model and a list type for that model.
 */
package cip.callui.model;

import cip.callui.market.LineModel;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.go4.NoItemNumMenuFullDisplay;
import cip.setg.DrawInfo;
import cip.util.List;

public class RemoteCallList extends MenuItemFactory
{
	/**
	 * listType takes one of INUSELIST, ONHOLDLIST or MIXEDLIST. The fields are package-visible, so
	 * only code in this package reads them.
	 */
	public static final class MyData
	{
		/** The <code>List</code> holding the CallAppearances(Calls) */
		final List callList;
		/** The LineModel. */
		final LineModel linemodel;
		/** The listtype. */
		public final static int INUSELIST=1;
		public final static int ONHOLDLIST=2;
		public final static int MIXEDLIST=3;
		final int listType;
		
		public MyData(List callList, LineModel linemodel,int listType)
		{
			this.callList=callList;
			this.linemodel=linemodel;
			this.listType=listType;
		}
	}
	private final static String NAME="RemoteCallList";

	protected String getNamePrefix()
	{
		return(NAME);
	}

	public static String getName()
	{
		return(NAME);
	}

	public Component createItem(Object base, String name,TaskComponent.ApplicationProxy theProxy,ComponentFeature iCF)
	{	
		// NoItemNumMenuFullDisplay draws the calls without item numbers. base must be a MenuItems
		// for the model's constructor.
		NoItemNumMenuFullDisplay mfd = new NoItemNumMenuFullDisplay( DrawInfo.drawInfo, iCF );
		GuiControl gc = new GuiControl( mfd );
		MenuView view = new MenuView( gc );

		RemoteCallListModel model = new RemoteCallListModel( 
				itemName,(MenuItems)base,name,view,iCF);
		Component retval = new Component( model,view,new ComponentController(itemName),theProxy );
		return(retval);
	}


	public ListItemDisplay createItemDisplay(DrawFactoryIF draw, ComponentFeature iCF)
	{
		return new RemoteCallListItemDisplay( itemName,draw,iCF);
	}
}
