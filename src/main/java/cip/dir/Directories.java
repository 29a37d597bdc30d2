/*
 * An abstract XSI application that shows a services menu when its feature key is pressed or when a
 * URI with the "ContextDirectories:" prefix is posted to it. myLoad builds the overview container,
 * the URI proxy and the phone-services property listener, and myUnload releases them; subclasses
 * add their own load and unload work and the built-in menu entries. updateProvisioning rebuilds
 * the shared menu from the parsed phone-services property. Each time the menu is shown, the zero-
 * and single-service checks decide between aborting, opening the only item directly or opening the
 * top-level item.
 */
package cip.dir;

import cip.app.Application;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.IUserActivityListener;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.app.Notification;
import cip.callui.TraceDefaults;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentApplication;
import cip.comp.DrawFactoryIF;
import cip.g3.menuapp.MenuApp;
import cip.g3.userio.KeyAction;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.srvc.ApplicationUri;
import cip.srvc.ServicesUrl;
import cip.srvc.Uri;
import cip.srvc.XsiOverview;
import cip.sys.SystemManager;
import cip.util.List;
import cip.xsi.XsiApplication;

import java.util.Iterator;

abstract class Directories extends XsiApplication implements IUriListener, IUserActivityListener {
  private IUserActivityListener.Proxy myInterface;
  private IUserActivityListener.Source source;

  /**
   * Returned by getResourceFeature; its label uses the same phrase text as the top-level item
   * built in getContextTopLevelMenuItem.
   */
  private ApplicationFeature feature = new ApplicationFeature(PhraseTags.getPhraseText(347), 2, true, 0, null, 2012);

  private final AppIconFactory iconFactory = new AppIconFactory();

  private INotifier notifier;
  private Notification notification;

  private IUriListener.Proxy uriListenerProxy;
  private UriRegistryEntry contextUri;

  /**
   * Results of the service checks, recomputed whenever the menu is about to be shown. If a check
   * throws, its flag keeps its last value.
   */
  private boolean zeroService = false;
  private boolean oneService = false;

  /**
   * Class objects resolved on first use through loadClass and then reused.
   */
  static Class iUserActivityListenerClass;
  static Class xsiItemClass;
  static Class dirMenuClass;

  /**
   * Subclass hooks: directoriesLoad runs last in myLoad, directoriesUnload last in myUnload, and
   * addToBuiltInMenu fills the menu during onPreload.
   */
  abstract void directoriesLoad();
  abstract void directoriesUnload();
  abstract void addToBuiltInMenu(MenuItems menuItems);


  // This avoids errors that would result if there is a phoneservices change wherein there are no more services.
  public void propertyChanged(Property property) {
    super.propertyChanged(property);
    // Any change to the services property marks the menu stale. The rebuild and redisplay happen
    // here only while this app has focus and no midlet is running; otherwise the flag is left for
    // updateProvisioning on the next invocation.
    if( property.getName().equals("device.settings.config.phoneservices") ) {
      needToUpdateProvisioning = true;
      if( isInFocus() && !isMidletRunning() ) {
        updateProvisioning();
        try {
          zeroService = checkZeroServices();
          oneService = checkSingleService();
        } catch ( PropertyException p ) {
          if( TraceDefaults.checkLevel(Level.DEBUG) ) TraceDefaults.traceInterface.info( getClass().getName(), "?", "Failed to check services" );
        }
        if( zeroService )
          return;
        // The model is brought to the foreground before it is given an item, the same order used
        // in directories().
        overviewModel.activateInForeground( true );
        if( oneService ) {
          // With a single service the first menu entry opens directly, except that one specific
          // application URI launches messaging instead.
          if( ((MenuItem)menu.getMenuList().getFirst()).data.equals( "Application:Cisco/Voicemail" ) )
            invokeUnityMessaging();
          else
            overviewModel.setMenuItem( (MenuItem)menu.getMenuList().getFirst() );
        }
        else overviewModel.setMenuItem( getTopLevelMenuItem() );
      }
    }
  }

  public void propertyRemoved(Property property) {
    // Clearing the flag makes updateProvisioning keep the current menu rather than rebuild it.
    if( property.getName().equals("device.settings.config.phoneservices") )
      needToUpdateProvisioning = false;
  }

  public void propertyAdded(Property property) {
    // A newly added services property is handled exactly like a change.
    propertyChanged(property);
  }

  protected final boolean onPreload() {
    boolean bSuccess = super.onPreload();
    // The built-in menu is created whether or not the superclass preload succeeded; only the
    // superclass result is returned.
    createBuiltIn();
    return bSuccess;
  }

  protected final boolean myLoad() {

    // The container starts with an empty placeholder item. Its view and model are cached in fields
    // that the rest of the class drives.
    theTaskContainer = new XsiOverview( this, DrawInfo.drawInfo, new MenuItem("", null, null, "", null, 0, 0) );
    overviewView = (OverviewView)theTaskContainer.getView();
    overviewModel = (OverviewModel)theTaskContainer.getModel();

    // URI handling
    uriListenerProxy        = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
    // Registers the prefix that uriFired strips before it resolves the rest of the URI.
    contextUri              = new UriRegistryEntry( uriListenerProxy, "ContextDirectories:" );

    iconFactory.initialize();
    theTaskContainer.initialize();

    try {
      // The listener is attached only if the property exists at load time; myUnload checks again
      // before detaching it.
      if( cip.sys.SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices") )
        cip.sys.SystemManager.getPropertyManager().addListener( propertyListener, "device.settings.config.phoneservices" );
    } catch( PropertyException p ) {
        if( TraceDefaults.checkLevel(Level.DEBUG) ) TraceDefaults.traceInterface.debug( getClass().getName(), "?", p.toString() );
    }

    directoriesLoad();

    return true;
  }

  protected final void myUnload() {
    // The URI registry entry is disposed before its proxy is removed from the queue manager.
    contextUri.dispose();

    if (iconFactory != null) {
      iconFactory.dispose();
    }

    if (source != null)
      source.removeListener(myInterface, iUserActivityListenerClass == null ? (iUserActivityListenerClass = loadClass("cip.app.IUserActivityListener")) : iUserActivityListenerClass);

    getQueueManager().removeProxy(myInterface);

    try {
      if( cip.sys.SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices") )
        cip.sys.SystemManager.getPropertyManager().removeListener( propertyListener, "device.settings.config.phoneservices" );
    } catch( PropertyException p ) {
        if( TraceDefaults.checkLevel(Level.DEBUG) ) TraceDefaults.traceInterface.debug( getClass().getName(), "?", p.toString() );
    }

    getQueueManager().removeProxy(uriListenerProxy);
    directoriesUnload();
  }

  // called when the directories feature is invoked.
  private void directories() {
      // The application list is taken once and used only in the branch that opens the menu.
      Application[] applications = SystemManager.getApplicationManager().getApplications();

      // The feature acts as a toggle. In focus it closes; fully inactive it refreshes services and
      // opens; active but unfocused it refreshes, requests close and then raises.
      if( isInFocus() ) {
        requestToClose( IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE );
      } else if( !isActive() ) {
        updateProvisioning();
        try {
          zeroService = checkZeroServices();
          oneService = checkSingleService();
        } catch ( PropertyException p ) {
          if( TraceDefaults.checkLevel(Level.DEBUG) ) TraceDefaults.traceInterface.info( getClass().getName(), "?", "Failed to check services" );
        }
        // When there is nothing to show, the menu is not opened at all.
        if( zeroService )
          return;

        overviewModel.activateInForeground( true );
        // close every other active or focused application except the call UI
        for (int i = 0; i < applications.length; ++i) {
          if ( (applications[i].isActive() || applications[i].isInFocus()) && !applications[i].getShortName().equals("callui") )
            ((ComponentApplication)applications[i]).requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }

        if( oneService ) {
          if( ((MenuItem)menu.getMenuList().getFirst()).data.equals( "Application:Cisco/Voicemail" ) )
            invokeUnityMessaging();
          else
            overviewModel.setMenuItem( (MenuItem)menu.getMenuList().getFirst() );
        }
        else
          overviewModel.setMenuItem( getTopLevelMenuItem() );
        // The window is raised only after the model has its item, and the menu application's flag
        // is then cleared.
        raise();
        MenuApp.menuFlag = false;
      }
      else {
        updateProvisioning();
        requestToClose( IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE );
        raise();
      }
  }

  private void createBuiltIn() {
    // The built-in menu is later emptied by updateProvisioning whenever it rebuilds from the
    // services property.
    menu = new MenuItems("Contacts");
    addToBuiltInMenu(menu);
  } // createBuiltIn

  /**
   * The overload that takes a trace level does nothing; only the two-argument form is handled.
   */
  public final void uriFired(String uri, int traceLevel, PendingElement pendingElement ) {}

  /**
   * The context menu handler. Notify the model of the new menu item.
   */
  public final void uriFired(String uri, PendingElement pendingElement) {
    TraceDefaults.traceInterface.error("", "", "******** uriFired() in Directories: uri="+uri);

    // For example, "ContextDirectories:abc" becomes "abc". URIs without the prefix are used as
    // they are.
    if( uri.startsWith( "ContextDirectories:" ) )
      uri = uri.substring( "ContextDirectories:".length() );

    // While active, a URI that is not a valid internal item goes to the focused menu view.
    // Otherwise the URI opens a new item.
    if( (isActive() && !validInternalMenuItem( uri, null ) ) )
      processedByFocusComponent( uri, pendingElement );
    else {
      String s = getProperName( uri, "", "" );
      MenuItem mi = null;

      // An internal item is preferred. The fallback casts the parsed URI to ApplicationUri, so the
      // URI must be of that kind.
      mi = getInternalMenuItem( uri, s );
      if( mi == null ) {
        // Build a menu item from the application uri itself.
        ApplicationUri au = (ApplicationUri) Uri.createUri( uri );
        String name = au.getSuiteName();
        // The fallback item is labelled with the suite name and uses the XsiItem class.
        mi = new MenuItem( name, au, xsiItemClass==null ? (xsiItemClass = loadClass("cip.srvc.XsiItem")) : xsiItemClass, "", DrawInfo.drawInfo, 0 );
      }
      overviewModel.activateInForeground( true );
      overviewModel.setMenuItem( mi );
      raise();
    }
  } // uriFired

  private void processedByFocusComponent(String uri, PendingElement pendingElement) {
    // The URI is forwarded only when the focus component is a MenuView, and the app is raised if
    // it lacks focus. Otherwise the URI is dropped with a warning.
    if( (theTaskContainer != null && theTaskContainer.theFocusComponent != null && theTaskContainer.theFocusComponent instanceof MenuView) ) {
        ((MenuView)theTaskContainer.theFocusComponent).uriFired(uri, pendingElement);
        if( !isInFocus() ) raise();
    }
    else if( TraceDefaults.checkLevel(Level.WARN) )
        TraceDefaults.traceInterface.warn( getClass().getName(), "?", "URI post will not be processed, focuscomponent NULL *or* Not MenuView" );
  }

  protected final String getResourceName() {
    return "directories";
  }

  protected final ApplicationFeature getResourceFeature() {
    return feature;
  }

  protected final String getInitUri() {
    return "Init:Directories";
  }

  protected final void featureInvoked(Feature feature)
  {
    // Every feature invocation goes through the toggle logic in directories().
    directories();
  }

  public final void userActive(Integer activityType, Integer sessionType, KeyAction keyAction) {
    // Any activity other than the display type cancels a pending notification. Clearing the field
    // ensures it is cancelled only once.
    if ((notification != null) && (activityType.intValue() != IUserActivityListener.ACTIVITY_TYPE_DISPLAY.intValue())) {
      notifier.cancelNotification(notification);
      notification = null;
    }
  }

  protected final void setHelpIds() {
    // Assigns a fixed help index to each keypad key and to the four navigation keys.
    getKeypadFeature(KeypadKey.ZERO).setHelpIndex(2000);
    getKeypadFeature(KeypadKey.ONE).setHelpIndex(2001);
    getKeypadFeature(KeypadKey.TWO).setHelpIndex(2002);
    getKeypadFeature(KeypadKey.THREE).setHelpIndex(2003);
    getKeypadFeature(KeypadKey.FOUR).setHelpIndex(2004);
    getKeypadFeature(KeypadKey.FIVE).setHelpIndex(2005);
    getKeypadFeature(KeypadKey.SIX).setHelpIndex(2006);
    getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(2007);
    getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(2008);
    getKeypadFeature(KeypadKey.NINE).setHelpIndex(2009);
    getKeypadFeature(KeypadKey.POUND).setHelpIndex(2010);
    getKeypadFeature(KeypadKey.STAR).setHelpIndex(2011);
    getNavigationFeature(NavigationKey.UP).setHelpIndex(2051);
    getNavigationFeature(NavigationKey.DOWN).setHelpIndex(2052);
    getNavigationFeature(NavigationKey.LEFT).setHelpIndex(2085);
    getNavigationFeature(NavigationKey.RIGHT).setHelpIndex(2086);
  }

  public final int getMoreHelpId() {
    return 2065;
  }

  protected Object getDynamicFeatureBundle() {
    return DrawInfo.drawInfo.getDynamicFeatureBundle();
  }

  public int getBundleId() {
    return DrawInfo.drawInfo.getBundleId();
  }

  protected DrawFactoryIF getDrawInfo() {
    return DrawInfo.drawInfo;
  }

  protected String getContextExternalUrlPropertyName() {
    // Reads and logs the configured directory URL, but returns only the property name so the
    // caller can look up the value itself.
    StringProperty p = (StringProperty)cip.sys.SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl");
    TraceDefaults.traceInterface.notice( getClass().getName(), "?", "Directory url "+p.getValue() );
    return "device.settings.config.directoriesurl";
  }

  protected String getContextServiceType() {
    // Compared against each service's type in updateProvisioning; only services whose type matches
    // are listed.
    return "1";
  }

  protected MenuItem getContextTopLevelMenuItem(MenuItems root, ServicesUrl suiteServicesUrl) {
    // Defaults to "0" when the property is missing or its parsed object is null. The value travels
    // in DirItemData with the root menu and the services URL.
    String provisioningType = "0";
    if( SystemManager.getPropertyManager().propertyExists( "device.settings.config.phoneservices" ) ) {
      XmlServicesObject srvcs 
        = (XmlServicesObject)(((XmlProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.phoneservices" )).getParsedItem());
      if( srvcs != null ) provisioningType = srvcs.getProvisioningType();
    }

    return new MenuItem( PhraseTags.getPhraseText(347),
      new DirItemData( root, suiteServicesUrl, provisioningType ),
      dirMenuClass==null ? (dirMenuClass = loadClass("cip.dir.DirMenu")) : dirMenuClass,
      PhraseTags.getPhraseText(502), DrawInfo.drawInfo, 0 );
  }

  /**
   * updateProvisioning    pull the current provisioning data from Config
   * and update the list of services.
   */
  protected void updateProvisioning() {
    // If nothing has changed there is no reason to change anything.
    if( !needToUpdateProvisioning && menu != null ) return;

    // Nothing to do without the phoneservices property.
    if( !SystemManager.getPropertyManager().propertyExists( "device.settings.config.phoneservices" ) ) return;

    // Removes and disposes the first entry until the list is empty, so every entry, built-in ones
    // included, is released before the refill.
    if( menu != null ) {
      List l = menu.getMenuList();
      while( l.size() > 0 ) {
        MenuItem mi = (MenuItem)l.getFirst();
        l.remove( mi );
        mi.dispose();
      }
    }
    // Get the property from Config
    XmlServicesObject services = (XmlServicesObject)
        ((XmlProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.phoneservices" )).getParsedItem();
    // If the list is NULL, there is no point in continuing.
    if( services == null ) return;

    // If menu is null, construct a menuitems to be used for topMenuItem
    if( menu == null ) {
      // A menu is created only if none exists, so the top-level item always has a root.
      menu = new MenuItems( "XsiApplication" );
    }

    // Provisioning type "1" adds no services to the menu.
    if( services.getProvisioningType().equals( "1" ) ) return;

    // A null iterator is tolerated and simply adds no items.
    Iterator iter = services.getServiceIter();
    String type = "";
    // Go through all the services, convert to menu items and add to menu.
    while( iter != null && iter.hasNext() ) {
      XmlServiceObject svco = (XmlServiceObject)iter.next();

      // Get the service so that we can determine whether to use it.
      if( svco != null ) type = svco.getServiceType();

      // iff the current context uses this type of service, we will use the URI.
      if( type != null && type.equals( getContextServiceType() ) ) {
        // A null item is skipped, and items whose label matches any of three phrase texts are left
        // out.
        MenuItem mi = getMenuItem( svco );
        // Skip the items with these three labels.
        if( mi != null )
          if( mi.getFeature().getLabel().equals( PhraseTags.getPhraseText( 344 ) ) ||
              mi.getFeature().getLabel().equals( PhraseTags.getPhraseText( 345 ) ) ||
              mi.getFeature().getLabel().equals( PhraseTags.getPhraseText( 346 ) ) ) {
          } else menu.itemMenuList.add( mi );
      }
    }
    // The stale flag is cleared only when the loop finishes. The early returns for a missing or
    // null property and for type "1" leave it set, so a later call tries again.
    needToUpdateProvisioning = false;
  }

  /**
   * Wraps ClassNotFoundException in a NoClassDefFoundError and throws it. The trailing return
   * never runs, but the compiler requires it because it cannot see that rethrow always throws.
   */
  static Class loadClass( String name ) {
    try {
      return Class.forName(name);
    } catch( ClassNotFoundException e ) { rethrow((Throwable)new NoClassDefFoundError().initCause(e)); }
    return null;
  }

  /**
   * Erasure makes the cast to T unchecked, so any Throwable can be thrown from a method that
   * declares no checked exception.
   */
  private static <T extends Throwable> RuntimeException rethrow( Throwable t ) throws T { throw (T)t; }
}
