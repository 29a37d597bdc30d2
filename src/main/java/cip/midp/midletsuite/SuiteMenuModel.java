package cip.midp.midletsuite;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.Resource;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItemFactory;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.midp.lcdui.ListItemData;
import cip.midp.rms.VirtualPath;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SuiteMenuModel class is the "Model" class for the "SuiteMenu" MVC
 * component. It is responsible for managing the list of installed MIDlet
 * Suites.
 */
public class SuiteMenuModel
    extends ComponentModel
    implements IFeatureListener
{

    /**
     * The feature that triggers a second screen where the user can see
     * information for the named MIDlet Suite.
     */
    private final ApplicationFeature DETAILS_FEATURE
        = new ApplicationFeature(PhraseTags.getPhraseText(861), true, 0, null, 1262);

    /**
     * Feature that can be checked by the if isEnabled() to determine
     * whether the optional settings dialog is available. This
     * feature is never dynamically added to the menu.
     */
    private final ApplicationFeature OPTIONS_FEATURE = 
                new ApplicationFeature(PhraseTags.getPhraseText(1096), true, 0, null);

    /**
     * The Component that this Model is a part of.
     */
    protected ItemComponentInterface theComponent;

    boolean midletStarted=false;

    /**
     * Constructor
     * @param n String - the name or path for this instance
     * @param hmvcComponent ItemComponentInterface  instance
     */
    public SuiteMenuModel(String n,ItemComponentInterface hmvcComponent, Feature f) {
        // The label is read from the given feature, so it must not be null. The Options feature
        // stays disabled until highlite() finds a suite that has a settings MIDlet.
        super(n, f);
        theComponent=hmvcComponent;
        OPTIONS_FEATURE.setEnabled(false);
        setTitle(f.getLabel());
    }

    /**
     * IFeatureListener implementation.  Invokes the action specified by
     * the <CODE>Feature</CODE> instance.
     *
     * @param f <CODE>Feature</CODE> that was invoked.
     * @param keyCode The key code of the key that triggered the feature.
     */
    public void featureInvoked(Feature f, int keyCode) {
        // Check if any of our own features were invoked first
        if (f==OPTIONS_FEATURE) {
            // Options activates the highlighted item only when it is a MenuItem. activate(int)
            // ignores any index outside the list.
            if(getListItem(highlitedName) instanceof MenuItem)
                activate(getListItemNumber(highlitedName));
        } else if (f.getData()==Features.EXIT) {
            // EXIT is matched by its data, not by identity, because getFeatures() creates a new
            // exit feature on every call.
            removeMe();
        } else if (f==DETAILS_FEATURE
                   || f.getData() instanceof SuiteSettingsData) {
            // Each item's feature carries a SuiteSettingsData, so picking an item opens the same
            // details screen as DETAILS_FEATURE. The suite is always taken from the highlighted
            // item, not from f. If nothing is found, no screen is opened.
            MenuItem hi=(MenuItem)getListItem(highlitedName);
            if(hi!=null) {
                SuiteSettingsData data=(SuiteSettingsData)hi.getFeature().getData();
                String suiteName=data.getMIDletSuite().getProperty("MIDlet-Name");
                // The info factory class is resolved on first use and then cached in a static
                // field. If the class is missing, this throws NoClassDefFoundError.
                Component p=(new MenuItem(suiteName,
                                          data,
                                          suiteInfoFactoryClass==null
                                            ? (suiteInfoFactoryClass=classForName("cip.midp.midletsuite.SuiteInfoFactory"))
                                            : suiteInfoFactoryClass,
                                          "",
                                          getApplicationProxy().getDrawInfo())
                              ).getItemComponent(getApplicationProxy());
                // The child must be added before it can be opened by name.
                addChild(p);
                openChild(p.getName());
            }
        } else deferFeature(f, keyCode);

    }

    /**
     * Initialize the Model.  Sets the status feature.
     */
    protected void initialize() {
        setDynamicFeatures(getFeatures());
        setStatus(createStatus(PhraseTags.getPhraseText(828)));
    }

    /**
     * Returns the <CODE>MenuItem</CODE> instance with the given name from
     * the list.  If there is no item in the list with the given name then
     * null is returned.
     * @param name The name of the MenuItem to be retrieved.
     * @return MenuItem - the MenuItem instance with the given name or null
     *			if one was not found.
     */
    protected final MenuItem getMenuItem(String name) {
        // This is a linear scan that returns the first item whose name matches. Every entry is
        // cast to MenuItem, so any other object in the list throws ClassCastException.
        List l=theList.look();
        for(ListIterator i=l.listIterator(); i.hasNext(); ) {
            MenuItem mi=(MenuItem)i.next();
            if(mi.getName().equals(name))
                return mi;
        }
        return null;
    }

    /**
     *		Clean up this Model.
     */
    protected void dispose() {
        clearList();
    }

    /**
     *		Clear all of the components from the list
     */
    protected void clearList() {
        // Items are disposed before the list is emptied. Clearing first would lose the only
        // references to them.
        List l=theList.look();
        for(ListIterator i=l.listIterator(); i.hasNext(); ) {
            Object o=i.next();
            if(o instanceof MenuItem)
                ((MenuItem)o).dispose();
        }
        theList.get().clear();
    }

    /**
     *		Called when Model is deactivated.
     */
    protected void deactivated() {
        // The list is emptied on deactivation and rebuilt from the installer on each activate().
        // This keeps the menu in step with installs and removals.
        clearList();
        super.deactivated();
    }

    /**
     *		Called when Model is activated.
     */
    protected void activate() {
        VirtualPath[] vpa=Installer.getInstaller().listSuites();
        List l=new DoublyLinkedList();
        for(int i=0; i<vpa.length; ++i) {
            MIDletSuite sui=new MIDletSuite(vpa[i]);
            String label=sui.getProperty("MIDlet-Name");

            // See if there is an Iconresource for this suite
            Resource iconResource=null;
            // The icon is optional. Any failure to open or read it leaves iconResource null, and
            // the suite is still listed without an icon.
            String iconName=sui.getProperty("MIDlet-Icon");
            if(iconName!=null) {
                // There is, try and get it
                InputStream is=null;
                try {
                    is=sui.getResourceAsStream(iconName);
                    if(is!=null) {
                        try {
                            iconResource=new Resource(is);
                        } catch(IOException ignore) {
                            if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", "SMM::activate--(Icon Resource creation failed)\n");
                        }
                    }
                } catch(IOException ignore) {
                    if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", "SMM::activate--(getResourceAsStream("+iconName+")failed)\n");
                } finally {
                    // Close the input stream
                    try {
                        // The stream is closed on every path. A failure while closing is only
                        // logged and does not stop the listing.
                        if(is!=null) {
                            is.close();
                            is=null;
                        }
                    } catch(Throwable ignore) {
                        TraceDefaults.traceInterface.printStackTrace(ignore);
                    }
                }
            }

            ListItemData lid=new ListItemData(label, null, null, null, iconResource, null);
            SuiteSettingsData ssd=new SuiteSettingsData(sui, lid);
            // The settings factory class is resolved once and cached, like the info factory.
            MenuItem p=(new MenuItem(label,
                                      ssd,
                                      suiteSettingsFactoryClass==null
                                        ? (suiteSettingsFactoryClass=classForName("cip.srvc.SuiteSettingsFactory"))
                                        : suiteSettingsFactoryClass,
                                      "",
                                      getApplicationProxy().getDrawInfo())
                        );
            // Wiring the item's feature listener to this model sends its invocations to
            // featureInvoked() with SuiteSettingsData as data.
            p.setApplicationProxy(getApplicationProxy());
            p.setMenu(this);
            p.register(theComponent);
            ((ComponentFeature)p.getItemDisplay().getFeature()).setListener(this);
            l.add(p);
        }
        // The new list and features are set before super.activate(), so activation already sees
        // the rebuilt menu.
        setList(l);
        setDynamicFeatures(getFeatures());

        super.activate();
    }

    /**
     * <CODE>activate(int)</CODE>
     * This activate causes the activation of the selected MenuItem.
     *
     * @param n int item number, 0 based index.
     */
    protected void activate(int n) {
        List l=theList.look();
        if(n<0 || n>=l.size()) {
            return;
        }
        // We know items in the list are MenuItems
        // so we know that items have an associated ItemFactory
        MenuItem mi=(MenuItem)l.get(n);

        // A child component is opened only when needComponent() returns false for the item's data.
        // Otherwise nothing happens here.
        if(!((MenuItemFactory)mi.getItemFactory()).needComponent(mi.data)) {
            Component p = mi.getItemComponent(getApplicationProxy());
            addChild(p);
            openChild(p.getName());
        }
    }

    /**
     * Empty (-) implementation of pauseMe().
     * The SuiteMenuModel has nothing to do when it is paused.
     */
    protected void pauseMe() {}

    /**
     * Empty (-) implementation of resumeMe().
     * The SuiteMenuModel has nothing to do when it is resumed.
     */
    protected void resumeMe() {}


    /**
     * <CODE>highlite(String)</CODE> - Called when item n is highlited.
     * Enables the Options feature if the suite of the item has a
     * settings MIDlet, disables it otherwise.
     * @param n String item name ( MIDP menu items are uniquely named)
     */
    protected void highlite(String n) {
        // The base class updates its highlight state first. Then the Options feature is toggled
        // for the new item.
        super.highlite(n);
        MenuItem hl=getMenuItem(n);
        if(hl!=null) {
            // This assumes every item's feature data is a SuiteSettingsData. A getSettingsMIDlet()
            // result of -1 means the suite has no settings MIDlet.
            MIDletSuite mid=((SuiteSettingsData)hl.getFeature().getData()).getMIDletSuite();
            if(mid.getSettingsMIDlet()==-1) {
                OPTIONS_FEATURE.setEnabled(false);
            } else {
                OPTIONS_FEATURE.setEnabled(true);
            }
        }
        // So that new features get displayed.
        setDynamicFeatures(dynamicFeatureSet);
    }

    /**
     * Returns the features of this menu as an array of
     * <CODE>Feature</CODE> object references; unused slots are null.
     */
    protected Feature[] getFeatures() {
        // There are five slots, with DETAILS at index 0 and EXIT at index 2. The other slots stay
        // null, and OPTIONS_FEATURE is never placed here.
        Feature[] rv=new Feature[5];
        rv[0]=DETAILS_FEATURE;
        rv[2]=Features.createApplicationFeature(Features.EXIT, 1016);
        rv[2].setEnabled(true);
        return rv;
    }

    // Lazily resolved factory classes for the menu items.
    static Class suiteInfoFactoryClass,suiteSettingsFactoryClass;

    // Support methods

    static Class classForName(String s) {
        // The checked ClassNotFoundException is rethrown as NoClassDefFoundError with the original
        // as cause. This lets the method be called inside field initializers and conditional
        // expressions without a try block.
        Class c=null;
        try {
            c=Class.forName(s);
        } catch(ClassNotFoundException e) {
            NoClassDefFoundError d=new NoClassDefFoundError();
            d.initCause(e);
            throw d;
        }
        return c;
    }
}
