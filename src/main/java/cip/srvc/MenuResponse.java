/*
 * Turns parsed XML menu items into list item models on an XsiResponse and then reacts to user
 * actions on that list. The constructor builds one model per item. It resolves icons, keeps dial
 * URLs as they are, substitutes #DEVICENAME# and #EMCC# placeholders, and then sets the title, the
 * prompt and the first selection. Later calls read an item's data back from the response's list as
 * a macro string and split it into URIs with XsiMacro. Each URI is routed to an HTTP request, a
 * dial handler or the URI registry. Soft-key presses combine the key's URL with the selected
 * item's URL, and item selection pushes the item's Dial: digits to the response as its dial
 * string. The activated item field is state that both activate and isDialableItemSelected write.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.State;
import cip.comp.ListItemModel;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sys.SystemManager;
import cip.util.List;
import cip.xsi.NotifyUri;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlSoftKeyElement;

import java.util.ListIterator;

final class MenuResponse implements MenuIF {
	/**
	 * A do-nothing MenuIF that callers can hold when no menu is present; every query returns false
	 * or null, so no action is ever taken.
	 */
	static final MenuIF NULL_MENU_RESPONSE = new MenuIF() {
		public boolean isDialableItemSelected(int selectedIndex) { return false;}

		public void activate(int index) {}

		public ListItemModel getActivatedItem() {
			return null;
		}

		public void childRemoved(String childName) {}

		public void initialize() {}

		public void dispose() {}

		public boolean menuFeatureInvoked(Feature feature, int featureIndex) {
			return false;
		}

		public void onItemSelected(Object item) {}

		public void setMenuReference(MenuResponse menuResponse) {}
	};
	
	// points to the last fetched menu item
	private ListItemModel activatedItem = null;

	/**
	 * The response that owns the list of item models; every method after construction reads items
	 * back from it by index.
	 */
	private final XsiResponse   theXsiResponse;
	
	/**
	 * Marks an item as having no icon; an icon index must be greater than this, that is 0 or more,
	 * to be looked up.
	 */
	private static final int        NO_ICON_INDEX      = -1;

	private static final String     iconDataPath       = "image://cip/";
	private static final String     qrcIconPrefix      = "qrc:";

	/**
	 * Substrings stripped by shrinkString, one character per match, so removing one character of a
	 * double space collapses a run of spaces down to one.
	 */
	private static final String []  SHRINK_STR_ARRAY = { "\n", "\r", "\t", "  "};

	MenuResponse( final XmlMenuItemElement[] items, final String title, final String prompt,
						final XsiResponse xsiResponse ) {
		
		theXsiResponse = xsiResponse;
		
		for( int i = 0; i < items.length; i++ ) {
			XmlMenuItemElement item = items[i];

			XsiMenuListItemModel mlim;

			// An exact class comparison, so only XmlIconMenuItemElement itself, not a subclass,
			// takes the icon path.
			if( item.getClass() == XmlIconMenuItemElement.class ) {
				int    iconIndex = ( ( XmlIconMenuItemElement )item ).getIconIndex();
				String src      = "";
				State  state    = null;

				// Icons are resolved only when the capability is on and the index is valid;
				// otherwise the item keeps an empty source and the shared name iconfile-none.
				if( XsiCapabilities.supportsIcons() && iconIndex > NO_ICON_INDEX ) {
					state = XsiMenuIconFactory.getState( iconIndex );
					if( state != null ) {
						String icon = XsiMenuIconFactory.getFactory().getIcon( state );
						if( icon != null && icon.length() > 0 ) {
							if( icon.startsWith( qrcIconPrefix) ) {
								// if the icon is from Qt resources use it without modifications
								src = icon;
							}
							else {
								// otherwise, prepend the fixed icon data path string
								src = iconDataPath + icon;
							}
						}
					}

					// The state's id is used when the lookup succeeded; a failed lookup still
					// produces a model with NO_ICON_INDEX but with the per-position name iconfile
					// plus i.
					mlim = new XsiMenuListItemModel( state != null ? state.getId() : NO_ICON_INDEX
							, i
							, "iconfile" + i
							, item.getUrl()
							, item.getName()
							, src );
				}
				else {
					mlim = new XsiMenuListItemModel( NO_ICON_INDEX
							, i
							, "iconfile-none"
							, item.getUrl()
							, item.getName()
							, src );
				}
			}
			else {
				String delim = "";
				
				// Dial-type URLs are stored unchanged, with no placeholder substitution and no
				// cleanup of the name.
				if(containsDialUri(items[i].getUrl()))
				{
					mlim =  new XsiMenuListItemModel(  i
							, items[i].getName()
							, items[i].getUrl()
							, items[i].getName()
							, delim );
				}						
				else
				{
					// We need to check whether the items[i].getUrl has the
					// string #DEVICENAME# and
					// substitute it with our actual devicename and save it in
					// mlim.
				    int deviceNamePos=items[i].getUrl().indexOf("#DEVICENAME#");
				    // Both positions are taken from the original URL, so only the first occurrence
				    // of each placeholder is ever replaced.
				    int emccPos=items[i].getUrl().indexOf("#EMCC#");
				    // Substitution happens when a placeholder is found anywhere in the URL.
				    if (deviceNamePos < 0 && emccPos <0){ 
                        // Starts as an empty string, so a failed property lookup falls through to
                        // the shrinkString branch below.
                        String modelNumber = "";
                        StringProperty modelnumber = null;
                        try {
                            modelnumber = (StringProperty) SystemManager.getPropertyManager()
                                    .getProperty("device.settings.modelnumber");
                            modelNumber = modelnumber.getValue();
                            
                        } catch (PropertyException pe) {
                            if (TraceDefaults.checkLevel(Level.ERROR)) {
                                TraceDefaults.traceInterface.error(
                                        getClass().getName(), 
                                        "XsiMenuResponse::MenuResponse", 
                                        "Could not find such property: device.settings.modelnumber"
                                        );
                            }
                        }
                        
                        // On models whose number contains 8821 the display name is only trimmed;
                        // on all others shrinkString also strips line breaks, tabs and doubled
                        // spaces.
                        if ((null != modelNumber) && (modelNumber.indexOf("8821") >= 0)) {
                            mlim = new XsiMenuListItemModel(NO_ICON_INDEX, 
                                    items[i].getName(), 
                                    items[i].getUrl(),
                                    items[i].getName().trim(), 
                                    delim);
                        } else {
                            mlim = new XsiMenuListItemModel(NO_ICON_INDEX, 
                                    items[i].getName(),
                                    items[i].getUrl(), 
                                    shrinkString(items[i].getName()), 
                                    delim);                      
                        }
                    }
					else{
					    TraceDefaults.traceInterface.warn(getClass().getName(),
				                "?",
				                "Check if #DEVICENAME# or #EMCC# is present in the URL"+"\n");
						// Substitution works on a copy of the URL; the item's name is stored
						// unchanged.
						StringBuffer replaceUrl=new StringBuffer(items[i].getUrl());
						if(deviceNamePos>=0){
							Object hostname =SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
							
							replaceUrl.replace(deviceNamePos, deviceNamePos+"#DEVICENAME#".length(), hostname.toString());
							
						}
						if(emccPos>=0){
							// The #EMCC# position is searched again because replacing the
							// 12-character #DEVICENAME# shifts later text; for example a
							// 5-character hostname moves everything after it back by 7 characters,
							// so the original emccPos would point at the wrong place.
							int pos=replaceUrl.indexOf("#EMCC#");
							replaceUrl.replace(pos, pos+"#EMCC#".length(), "true");
						}
							
						mlim = new XsiMenuListItemModel( NO_ICON_INDEX, 
								items[i].getName(),
								replaceUrl.toString(), 
								items[i].getName(), 
								delim );
					}
				}
			}
			// Models are added in item order, so list index i always corresponds to items[i].
			xsiResponse.add( mlim );
		}
		// A response that is itself a MenuIF gets a reference back to this menu.
		if(xsiResponse instanceof MenuIF){
			((MenuIF)xsiResponse).setMenuReference(this);
		}
		
		xsiResponse.setTitle( title );
		xsiResponse.setPrompt( prompt );
		// Selection starts at the first item, which menuFeatureInvoked later reads through
		// getSelectedIndex.
		xsiResponse.setSelectedIndex( 0 );
		
		
	}
	
	
	 /**
	  * Wraps a list that is already built instead of XML items, so no icon or placeholder handling
	  * runs.
	  */
	 MenuResponse(cip.util.List list, XsiResponse xsiResponse) {
		 xsiResponse.setList(list, false);
		 this.theXsiResponse = xsiResponse;
	}


	public void initialize() {}


	/**
	 * Empties the list and resets the dial string so nothing from this menu remains on the
	 * response.
	 */
	public void dispose() {
		
		
		
		theXsiResponse.clearList();
		theXsiResponse.setDialString("");
	}


	/**
	 * An out-of-range index does nothing and keeps the previous activated item; an in-range index
	 * is recorded even if its data then proves empty or invalid.
	 */
	public void activate(int index) {
		List list=theXsiResponse.getList();
		if(index >=0 && index < list.size()){
			activatedItem =  (ListItemModel)list.get(index);
			String urls=activatedItem.getData().toString();
			if(urls.equals("")){
				return;
			}
			else{
				XsiMacro macro = new XsiMacro( urls );
				if( !macro.isValid() ) {
					if( TraceDefaults.checkLevel( Level.WARN ) ) {
						TraceDefaults.traceInterface.warn(
								getClass().getName(), 
								"?", 
								"Macro:(" + urls + ")" + "is INVALID" + ")\n" );
					}
					return;
				}

				// URIs run in macro order; http and https are checked first, so those URIs never
				// reach the dial or registry paths.
				ListIterator uris = macro.getUriList().listIterator();
				while( uris.hasNext() ) {
					String uri = ( String )uris.next();

					if( uri.startsWith( "http:" )  || uri.startsWith( "https:" )  ) {
						theXsiResponse.makeHttpRequest( uri );
					}
					else if(XsiMenuResponse.containsDialUri(uri)){
						// Dial-type URIs, as judged by XsiMenuResponse.containsDialUri, go to the
						// response with a null second argument; everything else is handed to
						// UriRegistry.
						theXsiResponse.uriFired(uri,null);
					}
					else {
						UriRegistry.executeUri( uri );	
					}
				}
				
			}
				}
		}


	public ListItemModel getActivatedItem() {
		return activatedItem;
	}


	public void childRemoved(String childName) {}

	
	/**
	 * Combines the URL of a pressed soft key with the URL of the selected menu item
	 */
	public boolean menuFeatureInvoked( final Feature f, final int featureIndex ) {
		// Stays false unless one of the four combinations below fires a request.
		boolean consumed = false;
		Object  data     = f.getData();

		if( data.getClass() == XmlSoftKeyElement.class ) {
			String url  = "";
			// Index 2 uses the key's down URL and index 4 its normal URL; any other index leaves
			// url empty, so nothing is done and false is returned.
			if( featureIndex == 2 ) {
				url = ( ( XmlSoftKeyElement )data ).getUrlDown();
			}
			else if( featureIndex == 4 ) {
				url = ( ( XmlSoftKeyElement )data ).getUrl();
			}

			if( !url.equals( "" ) ) {

				// The menu item is taken from the response's current selection, not from
				// activatedItem.
				ListItemModel currentMenuItem =
					( ListItemModel )theXsiResponse.get( theXsiResponse.getSelectedIndex() );

				// check if data from the current menu item is a String
				if( currentMenuItem != null &&
						( currentMenuItem.getData().getClass() == String.class ) ) {
					String menuItemUrl = ( String )currentMenuItem.getData();

					// Create XsiMacro from each URL and 
					// check if these are Macros also.
					XsiMacro currentMenuItemMacro = new XsiMacro( menuItemUrl );
					XsiMacro featureMacro         = new XsiMacro( url );

					// Check if both URLs evaluate to valid XsiMacros
					// Also, the number of URIs allowed in a Macro is one
					if( !currentMenuItemMacro.isValid() ||
							!featureMacro.isValid() ||
							currentMenuItemMacro.getUriList().size() > 1 ||
							featureMacro.getUriList().size() > 1 ) {
						// If either URL fails to parse or holds more than one URI, the whole
						// combination is rejected, so a multi-URI macro on either side is never
						// merged.
						return false;
					}

					if( url.startsWith( "http:" ) ||
							url.startsWith( "https:" )
					) {
						Url httpUri = new Url( url );
						// if currentMenuItemUrl starts with "QueryStringParam:" then 
						// this is a scenario where currentMenuItemUrl is a query string
						// that needs to appended to the HTTP request
						if( menuItemUrl.startsWith( "QueryStringParam:" ) ) {
							// set QueryStringParam
							httpUri.setQueryStringArgument( menuItemUrl.substring(
									"QueryStringParam:".length() ) );
						}
						// fire the HTTP request
						theXsiResponse.makeHttpRequest( httpUri.getUrl() );

						// if debug is on, trace out
						if( TraceDefaults.checkLevel( Level.DEBUG ) ) {
							TraceDefaults.traceInterface.debug(
									getClass().getName(), 
									"?", 
									"XsiMenuResponse URI is " + httpUri.getUrl() );
						}

						consumed = true;
					}
					else if( ( menuItemUrl.startsWith( "http:" ) ||
							menuItemUrl.startsWith( "https:" ) ) &&
							url.startsWith( "QueryStringParam:" ) ) {						
						// The mirror case: the item holds the http URL and the soft key supplies
						// the text after its QueryStringParam: prefix.
						Url httpUri = new Url( menuItemUrl );
						// set QueryStringParam
						httpUri.setQueryStringArgument( url.substring(
								"QueryStringParam:".length() ) );

						// fire the HTTP request
						theXsiResponse.makeHttpRequest( httpUri.getUrl() );

						consumed = true;
					}
					else if( url.startsWith( "Notify:" ) ) {
						NotifyUri notify = new NotifyUri( url );
						// if currentMenuItemUrl starts with "QueryStringParam:" then 
						// this is a scenario where currentMenuItemUrl is a query string
						// that needs to appended to the Notify
						if( menuItemUrl.startsWith( "QueryStringParam:" ) ) {
							// set QueryStringParam
							notify.setData( menuItemUrl.substring(
									"QueryStringParam:".length() ) );
						}
						// fire NotifyUri
						UriRegistry.executeUri( notify.getUri() );
						
						System.err.println("URI is "+notify.getUri());
 
						consumed = true;
					}
					else if( menuItemUrl.startsWith( "Notify:" ) ) {
						// Reached only when neither side is http and the soft key is not Notify; a
						// soft-key QueryStringParam value, if present, becomes the notify data.
						NotifyUri notify = new NotifyUri( menuItemUrl );
						// if feature Url starts with "QueryStringParam:" then 
						// this is a scenario where feature Url is a query string
						// that needs to appended to the Notify
						if( url.startsWith( "QueryStringParam:" ) ) {
							// set QueryStringParam
							notify.setData( url.substring(
									"QueryStringParam:".length() ) );
						}
						// fire NotifyUri
						UriRegistry.executeUri( notify.getUri() );

						consumed = true;
					}
				}
			}
		}

		return consumed;
	}


	/**
	 * Recomputes the dial string from the selected item. A null item, non-String data, an empty or
	 * invalid macro, or no Dial: URI all leave it empty, so the response's dial string is cleared.
	 */
	public void onItemSelected(Object oL) {
		String dialString="";
		if(oL!= null){
			ListItemModel lm=(ListItemModel) oL;
			Object data=lm.getData();
			if(data.getClass()==String.class){
				String strMacro=(String)data;
				if(strMacro.length()>0){
					XsiMacro macro = new XsiMacro( strMacro );
					if( !macro.isValid() ) {
						if( TraceDefaults.checkLevel( Level.WARN ) ) {
							TraceDefaults.traceInterface.warn( getClass().getName(),
									"?", 
									"Macro:(" + strMacro + ")" + "is INVALID" + ")\n" );
						}
					}
					else{
						ListIterator uris = macro.getUriList().listIterator();
						while( uris.hasNext() ) {
							String uri = ( String )uris.next();

							// Only the Dial: prefix counts here, not DialLine: or SendDigits:.
							// Because the loop does not stop, the last Dial: URI wins; for example
							// Dial:7800 yields 7800.
							if( uri.startsWith( "Dial:" )  ) {
								dialString=uri.substring("Dial:".length());
								
							}
						}
					}
				}
			}
		}
		
			theXsiResponse.setDialString(dialString);
		
		
	}


	public void setMenuReference(MenuResponse menuResponse) {
		
	}


	/**
	 * Besides answering the question, this records the item at index as activatedItem, as activate
	 * does, but runs none of its URIs.
	 */
	public boolean isDialableItemSelected(int index) {
		boolean bRet=false;
		List list=theXsiResponse.getList();
		if(index >=0 && index < list.size()){
			activatedItem =  (ListItemModel)list.get(index);
			String urls=activatedItem.getData().toString();
			if(urls.equals("")){
				return bRet;
			}
			else{
				XsiMacro macro = new XsiMacro( urls );
				if( !macro.isValid() ) {
					if( TraceDefaults.checkLevel( Level.WARN ) ) {
						TraceDefaults.traceInterface.warn(
								getClass().getName(), 
								"isDialableItemSelected", 
								"Macro:(" + urls + ")" + "is INVALID" + ")\n" );
					}
					return bRet;
				}

				ListIterator uris = macro.getUriList().listIterator();
				while( uris.hasNext() ) {
					String uri = ( String )uris.next();
					// Returns on the first URI that XsiMenuResponse.containsDialUri accepts; the
					// remaining URIs are not examined.
					if(XsiMenuResponse.containsDialUri(uri)){
						return true;
					}
				}
				
			}
				}
		return bRet;
		
	}
	
	/**
	 * True when the value parses as a valid macro and any of its URIs starts with Dial:, DialLine:
	 * or SendDigits:; empty or unparseable values give false.
	 */
	public final boolean containsDialUri(String urlValue){
		boolean  isDialUrl=false;
		if(urlValue.equals("")){
			return isDialUrl;
		}
		else{
			XsiMacro macro = new XsiMacro( urlValue );
			if( !macro.isValid() ) {
				return isDialUrl;
			}

			ListIterator uris = macro.getUriList().listIterator();
			while( uris.hasNext() ) {
				String uri = ( String )uris.next();
				if( uri.startsWith( "Dial:" ) || 
						uri.startsWith( "DialLine:" ) || 
						uri.startsWith( "SendDigits:" ) ) {
					isDialUrl=true;
					break;
				}
			}
			
		}
		return isDialUrl;
	}
	
	protected final ListItemModel getInternalMenuItem(String name, 
            String url,
            XsiResponse xsi) {
ListItemModel internalItem=null;
System.out.println("theXsiResponse:"+xsi+"theXsiResponse.getApplicationProxy():"+xsi.getApplicationProxy());
return internalItem;
}
	
	/**
	 * Trims the string, then for each SHRINK_STR_ARRAY entry deletes one character at the first
	 * match until no match remains. For example a, newline, three spaces, b becomes a, one space,
	 * b: the newline is deleted, then each pass on the double space removes one space. Null input
	 * is returned as null.
	 */
	private String shrinkString( final String s ) {
		if( s == null ) return s;
		int removeIndex = -1;
		StringBuffer buf = new StringBuffer(s.trim());
		for (int i = 0; i < SHRINK_STR_ARRAY.length; i++) {
			removeIndex = 0;
			while((removeIndex=buf.indexOf(SHRINK_STR_ARRAY[i])) != -1) {
				buf.deleteCharAt(removeIndex);
			}
		}
		return buf.toString();
	}

}
