/*
 * Shows the BLF, hold-reversion priority and personalization settings as value rows on the UI menu
 * page. initialize looks up the properties and always listens to the last two, but listens to the
 * BLF flag only when the device reports BLF as supported. updateInfo rebuilds all three rows on
 * each change. dispose removes exactly the listeners that initialize added, using the stored
 * support flag.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.callagent.HoldReversionPriorityProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.setg.PersonalizationProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * UIModel uses a selectable list model to allow access to the 3 UI configuration
 * properties in the device
 */
public class UIModel extends SLMenuModel implements IPropertyListener {

	static final String pageId = "UIMenu";

	private Feature[] myFeatureSet = new Feature[1];

	/**
	 * Looked up in initialize even when BLF is unsupported; in that case it is neither listened to
	 * in initialize nor read in updateInfo.
	 */
	private BooleanProperty blfProperty;
	/**
	 * isBlfSupported holds the value read at initialize(); isBlfEnabled is read again on every updateInfo().
	 */
	private boolean isBlfSupported;
	/**
	 * Chooses between two localized phrases for the BLF row, and is forced to false whenever the
	 * support flag reads false.
	 */
	private boolean isBlfEnabled;

	private HoldReversionPriorityProperty revertProperty;

	private PersonalizationProperty perProperty;

	/**
	 * Create a new model for the UI menu page
	 */
	public UIModel() {
		super(UIModel.pageId, null);
	}

	/**
	 * Loads the contents of the model
	 * 
	 */
	protected void initialize() {
		PropertyManagerServices pms = SystemManager.getPropertyManager();

		this.blfProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfenabled");
		// The support flag is read once here to decide on the listener. dispose relies on the
		// stored value, so it removes the BLF listener only if one was added.
		this.isBlfSupported = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfsupported")).getValue();
		if(this.isBlfSupported){
			this.blfProperty.addListener(this);
			this.isBlfEnabled = this.blfProperty.getValue();
		}else{
			this.isBlfEnabled = false;
		}
		this.revertProperty = (HoldReversionPriorityProperty) pms
				.getProperty("device.settings.config.revertpriority");
		this.revertProperty.addListener(this);
		this.perProperty = (PersonalizationProperty) pms
				.getProperty("device.settings.config.personalization");
		this.perProperty.addListener(this);

		this.theList = this.getList();
		this.setTitle(PhraseTags.getPhraseText(7279));
		this.updateInfo();
		this.setDynamicFeatures(getFeatures());
	}

	/**
	 * internal method to return Feature currently relevant to this page
	 * 
	 * @return Feature[]
	 */
	protected Feature[] getFeatures() {
		this.myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
		return this.myFeatureSet;
	}

	/**
	 * Rebuilds the menu items from the current property values.
	 */
	private synchronized void updateInfo() {
		List menuList = new DoublyLinkedList();

		// Unlike initialize, this re-reads the support flag on every rebuild. If support appears
		// after initialize, blfProperty is read here even though no listener was added, so its
		// later changes show only when another property triggers a rebuild.
		boolean blfSupported = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfsupported")).getValue();
		if(blfSupported){
			this.isBlfEnabled = this.blfProperty.getValue();
		}else{
			this.isBlfEnabled = false;
		}

		// Rows carry the fixed indices 1 to 3 rather than a running counter.
		menuList
				.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,"blf", 1, PhraseTags.getPhraseText(843), 
						this.isBlfEnabled? PhraseTags.getPhraseText(772) : PhraseTags.getPhraseText(773), null, true, false));
		
		/* device.settings.config.revertpriority */
		menuList
				.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,
						"revertPriority", 2, PhraseTags.getPhraseText(871), this.revertProperty
								.toString(), null, true, false));

		/* device.settings.config.personalization */
		menuList.add(new ListItemModel(ListItemType.TYPE_VALUEMENU,
				"personalization",3, PhraseTags.getPhraseText(943), this.perProperty
						.toString(), null, true, false));

		this.setMenuItems(menuList);
	}

	/**
	 * Fires for revert priority and personalization changes, and for BLF changes when BLF was
	 * supported at initialize.
	 */
	public void propertyChanged(Property p) {
		this.updateInfo();
	}

	public void propertyRemoved(Property p) {
	}

	public void propertyAdded(Property p) {
	}

	/**
	 * Calling dispose without a prior initialize would dereference null property fields.
	 */
	protected void dispose() {
		this.revertProperty.removeListener(this);
		this.perProperty.removeListener(this);
		if(this.isBlfSupported){
		this.blfProperty.removeListener(this);
		}
		super.dispose();
	}
}
