package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.LockFeature;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.CertificateFeature;
import cip.sec.CtlInfoProperty;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * This represents a group of Itl options for a given cip.sec.CtlInfoProperty.
 */
class ItlItemModel extends EditMenuModel implements IPropertyListener
{

	/** The ctl property currently being edited. */
	private CtlInfoProperty ctlProperty;

	/** The ctl property lock listener. Updates the subject name feature selected LockFeature state. */
	private IPropertyListener ctlLockPropertyListener;

	/** The ctl lock property. */
	private BooleanProperty ctlLockProperty;

	/**
	 * Subject name keys and their slots in the array parseSNString returns. The indexes must match
	 * that array's order: CN, O, OU.
	 */
	private static final String SN_commonName = "CN";
	private static final String SN_organizationName = "O";
	private static final String SN_organizationalUnitName = "OU";
	private static final int SN_commonName_index = 0;
	private static final int SN_organizationName_index = 1;
	private static final int SN_organizationalUnit_index = 2;

	/**
	 * Constructor for ItlItemModel.
	 */
	public ItlItemModel(
		String name,
		MenuItems menu,
		String listText,
		Feature feature,
		ItemComponentInterface listCI)
	{
		super(name, menu, listText, listCI, feature);
	}

	/**
	 * Initialize the model.
	 */
	protected void initialize()
	{
		ctlLockProperty =
			(BooleanProperty) SystemManager
				.getPropertyManager()
				.getProperty(
				"device.settings.ctllock");
		ctlProperty =
			(CtlInfoProperty) SystemManager
				.getPropertyManager()
				.getProperty(
				"device.settings.security.ctlinfo");
		ctlProperty.addListener(this);
		// The menu and data are built from the current value now, before super.initialize, instead
		// of waiting for the first change.
		propertyChanged(ctlProperty);

		ctlLockPropertyListener = new IPropertyListener()
		{
			public void propertyAdded(Property prop)
			{

			}
			public void propertyRemoved(Property prop)
			{

			}
			public void propertyChanged(Property prop)
			{
				// The first menu item is the ITL name entry that propertyChanged always adds
				// first. Its state mirrors the lock.
				if (prop.equals(ctlLockProperty))
				{
					((MenuItem) theMenu.itemMenuList.getFirst()).setState(
						getOrdinalState(ctlLockProperty.getValue()));
					setDynamicFeatures(getFeatures());
				}
			}
		};

		// Without a ctl lock property, the name entry state is never updated after the menu is
		// built.
		if (ctlLockProperty != null)
		{
			ctlLockProperty.addListener(ctlLockPropertyListener);
		}

		super.initialize();
	}

	protected void dispose()
	{
		ctlProperty.removeListener(this);
		if (ctlLockProperty != null)
		{
			ctlLockProperty.removeListener(ctlLockPropertyListener);
		}
		super.dispose();
	}

	/**
	 * Convert a locked/unlocked ctl state into SECURED/UNSECURED.
	 * 
	 * @param locked
	 *          The current locked state.
	 * 
	 * @return The state to place on a feature, 0 if no ITL is installed.
	 */
	private int getOrdinalState(boolean locked)
	{
		// Returns 0 when no ITL is installed, whatever the lock state.
		if (ctlProperty.isItlInstalled())
		{
			if (locked)
			{
				return LockFeature.SECURED_STATE.getId();
			}

			return LockFeature.UNSECURED_STATE.getId();
		}

		return 0;
	}

	protected void highlite(String text)
	{
		highlited = true;
		// highlited is set even when the name does not match. Features are rebuilt and
		// super.highlite called only for a closed item with a matching name.
		if (!opened && getName().equals(text))
		{
			setMinFeatures();
			super.highlite(text);
		}
	}

	protected void setMinFeatures()
	{		
		// Only back is set. The remaining slot stays null.
		Feature[] feat = new Feature[2];
	
		feat[0] =
			Features
				.createApplicationFeature(
					Features.BACK,
					1016)
				.setSKType(
				1);
		
		setDynamicFeatures(feat);
	}

	protected Feature[] getFeatures()
	{
		// Five slots matching the ItemModel softkey layout. Only back is filled.
		Feature[] features = new Feature[5];

		features[0] =
			Features
				.createApplicationFeature(
					Features.BACK,
					1016)
				.setSKType(
				1);
		
		return features;
	}

	protected void activate()
	{
		super.activate();
		highlited = true;
	}

	protected void featureInvoked(Feature feature, int data)
	{
		// BACK closes the menu only while it is open. Otherwise, as with all other features, it is
		// deferred.
		if (feature.getData().equals(Features.SELECT))
		{
			// enter item
			activate();
		}
		else if (feature.getData().equals(Features.BACK) && opened)
		{
			closeMe();
		}
		else
		{
			deferFeature(feature, data);
		}
	}

	protected void deactivated()
	{
		super.deactivated();
	}

	protected void activate(int data)
	{
		// The first dynamic feature is disabled before entering, then reapplied so the change
		// takes effect.
		if (getDynamicFeatures()[0] != null)
		{
			getDynamicFeatures()[0].setEnabled(false);
			setDynamicFeatures(getDynamicFeatures());
		}

		activate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
	 */
	public void propertyAdded(Property prop)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
	 */
	public void propertyRemoved(Property prop)
	{
	}

	/**
	 * Update the menu contents once the property value has changed.
	 * 
	 * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
	 */
	public void propertyChanged(Property prop)
	{
		// Every change rebuilds the whole menu from scratch, replacing theMenu.
		ctlProperty = (CtlInfoProperty) prop;
		//Checks if the ITL is installed.
		String value;
		if (!ctlProperty.isItlInstalled())
		{
			//NAME Not Installed
			value = PhraseTags.getPhraseText(758);
		}
		else
		{
			//NAME This is the root display when ITL is installed.
			value = ctlProperty.getItlHash();
		}
		setData(value);

		//Generate the menu.
		theMenu = new MenuItems("ITL");
		// This entry must stay first; the lock listener updates getFirst().
		MenuItem itlNameItem =
			new MenuItem(
				value,
				null,
				itemClass == null
					? (itemClass = loadClass("cip.setg.Item"))
					: itemClass,
				//NAME This is the label for the ITL item in the ITL menu.
				PhraseTags.getPhraseText(646),
				DrawInfo.drawInfo,
				1146);
		//Add the ITL item.
		theMenu.itemMenuList.add(itlNameItem);

		//Add an item for each ITL entry with a displayable role.
		int role, phrase;
		MenuItem itlItem;
		for (int i = 0; i < ctlProperty.getItlCount(); i++)
		{

			// Roles 0 and -1 are not shown. Roles not listed below keep phrase 0.
			if (ctlProperty.getItlItemRole(i) != 0
				&& ctlProperty.getItlItemRole(i) != -1)
			{
				phrase = 0;
				role = ctlProperty.getItlItemRole(i);
				//NAME These tags are the labels for the ITL options.
				if (role == 4)
				{
					phrase = 1173;
				}
				else if (role == 1)
				{
					phrase = 1171;
				}
				else if (role == 2)
				{
					phrase = 1172;
				}
				else if (role == 3)
				{
					phrase = 1170;
				}
				else if (role == 7)
				{
					phrase = 1555;
				}

				ctlProperty.getLocalizedItlItemRole(i);
				// The label is the CN part of the subject name, or empty when there is no CN.
				itlItem =
					new MenuItem(
						parseSNString(ctlProperty.getItlSubjectName(i))[0],
						null,
						itemClass == null
							? (itemClass = loadClass("cip.setg.Item"))
							: itemClass,
						//NAME Item tag
						PhraseTags.getPhraseText(646),
						DrawInfo.drawInfo,
						phrase);

				//NAME If curently certified.
				if (ctlProperty.getItlItemCert(i))
				{
					itlItem.setState(
						CertificateFeature.CERTIFIED_STATE);
				}
				else
				{
					itlItem.setState(
						CertificateFeature.UNCERTIFIED_STATE);
				}

				theMenu.itemMenuList.add(itlItem);
			}
		}
	}

	/**
	 * Parse the subject name string and return an array of all the different categories for 
	 * the subject name requested. If a category was not part of the subject name, the value in that category
	 * of the array will be an empty string.
	 * 
	 * @param subjectName The subject name.
	 * 
	 * @return An array of the different names.
	 */
	public String[] parseSNString(String subjectName)
	{
		// The different possibilities are: CN, O, OU.
		String[] nameContents = new String[] { "", "", "" };
		// 0 = CN, 1 = O, 2 = OU.

		String name = new String(subjectName);
		Vector topVector = new Vector();

		// Only segments followed by ';' are collected. For example, "CN=a;OU=b;" gives {"a", "",
		// "b"}. A null subject name throws NullPointerException in the String copy above.
		while (name.indexOf(";") >= 0)
		{
			System.out.println(name.indexOf(";"));
			topVector.add(name.substring(0, name.indexOf(";")));
			name = name.substring(name.indexOf(";") + 1);
		}

		String current;
		for (int i = 0; i < topVector.size(); i++)
		{
			current = (String) topVector.elementAt(i);
			// "OU=x" does not start with "O=", so the order of these checks does not matter.
			if (current.startsWith(SN_commonName + "="))
			{
				nameContents[SN_commonName_index] =
					current.substring(current.indexOf('=') + 1);
			}
			else if (current.startsWith(SN_organizationName + "="))
			{
				nameContents[SN_organizationName_index] =
					current.substring(current.indexOf('=') + 1);
			}
			else if (current.startsWith(SN_organizationalUnitName + "="))
			{
				nameContents[SN_organizationalUnit_index] =
					current.substring(current.indexOf('=') + 1);
			}
		}

		return nameContents;
	}
	static Class itemClass;
	/**
	 * A missing class surfaces as NoClassDefFoundError, with the ClassNotFoundException as its
	 * cause.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(
				cnfe);
		}
	}

}
