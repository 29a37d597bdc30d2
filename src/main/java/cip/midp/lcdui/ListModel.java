/*
 * Keeps a list of ListGraphicItemDisplay objects in step with a ListData. activate builds one
 * display for each ListItemData, and each add or delete re-posts the list through setList and
 * re-checks whether selecting is enabled. A select, from SELECT_FEATURE or an item's own feature,
 * is handled according to listData.listType: type 1 keeps one radio item selected, type 2 toggles
 * a checkbox, and type 3 fires the list's select command. Item selection is stored both as feature
 * state and in ListItemData.selected. Highlight changes reach the item data only after
 * initializeItemHighlite has run.
 */
package cip.midp.lcdui;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.go4.CheckBoxFeature;
import cip.go4.RadioButtonFeature;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;

public class ListModel extends DisplayableModel implements IFeatureListener {
	/**
	 * Each model has its own instance, and featureInvoked matches it by identity.
	 */
	Feature SELECT_FEATURE = new ApplicationFeature("Select", true /*enabled*/,
			0, null);

	private final ListData listData;

	private final ItemComponentInterface theComponentView;

	/**
	 * Stays false until activate runs initializeItemHighlite, so highlight calls before then leave
	 * item data untouched.
	 */
	boolean highliteInitialized = false;

	/**
	 * Never reset, so item names keep counting up across deleteAll and activate.
	 */
	private int ordinal = 0; // the next 'new'd ListItemDisplay's number

	public ListModel(String name, ItemComponentInterface view, Feature feature) {
		super(name, feature);
		theComponentView = view;
		listData = (ListData) feature.getData();
	}

	protected final void highlite(String itemName) {
		super.highlite(itemName);
		if (highliteInitialized)
			setItemHighliteState(itemName, true);
	}

	protected final void unhighlite(String itemName) {
		super.unhighlite(itemName);
		if (highliteInitialized)
			setItemHighliteState(itemName, false);
	}
	//setItemHighliteState does 2 things:
	//it hacks javaStyle checkbox/radioButtons
	//it syncs listData.highlitedItem with controller's highlitedName
	private void setItemHighliteState(String itemName, boolean isHighliting) {		
		// Only items whose state is 0, as created for types other than 1 and 2, follow the
		// highlight in their selected flag; radio and checkbox items keep their own selection.
		ListGraphicItemDisplay theHighlitedItem = getItemDisplay(itemName);
		if (theHighlitedItem != null){
			//selection should only be processed if child's state is 0
			if (theHighlitedItem.getFeature().getState() == 0) { 
				//hack select, but reference in the data :(
				((ListItemData) theHighlitedItem.getFeature().getData()).selected = isHighliting;
			}
			//always sync highlited item in the listData;
			listData.highlitedItem=theList.look().indexOf(theHighlitedItem);
		}
	}

	/**
	 * An item's own feature carries ListItemData as its data, so invoking an item also runs the
	 * selection; any other feature goes to the superclass.
	 */
	public final void featureInvoked(Feature preparedFeature, int event) {
		if (preparedFeature == SELECT_FEATURE) {
			invokeSelect();
		} else if (preparedFeature.getData() instanceof ListItemData) {
			invokeSelect(); // Select from hitPointFeature
		}else{
			super.featureInvoked(preparedFeature, event);
		}
	}

	private void invokeSelect() {
		// For a listType other than 1 to 3 nothing is selected, but the states are still re-synced
		// below.
		switch (listData.listType) {
		case 1:
			invokeSelectExclusive();
			break;
		case 2:
			invokeSelectMultiple();
			break;
		case 3:
			invokeSelectImplicit();
			break;
		default:
			break;
		}
		updateSelectedState();
	}

	/**
	 * highlitedName must name an existing item, or selectedItem is null. Every selected item is
	 * cleared in both feature state and data before the highlighted one is selected.
	 */
	private void invokeSelectExclusive() {
		// set the list items that had been SELECTED to UNSELECTED
		for (int n = 0; n < theList.look().size(); n++) {
			ListGraphicItemDisplay item = (ListGraphicItemDisplay) theList.look()
					.get(n);
			if (item.getFeature().getState() == RadioButtonFeature.SELECTED_STATE
					.getId()) {
				//Child offers 2 APIS setState/setData, to change the state
				//a model using childten will need to set the state in both.
				item.getFeature().setState(
						RadioButtonFeature.UNSELECTED_STATE.getId());
				((ListItemData) item.getFeature().getData()).selected = false;
			}
		}
		// find and set the highlited item's state to SELECTED
		ListGraphicItemDisplay selectedItem = getItemDisplay(highlitedName);
		selectedItem.setState(RadioButtonFeature.SELECTED_STATE.getId());
		((ListItemData) selectedItem.getFeature().getData()).selected = true;
	}

	/**
	 * Toggles the highlighted item: checked becomes unchecked with selected false, and unchecked
	 * becomes checked with selected true.
	 */
	private void invokeSelectMultiple() {
		ListGraphicItemDisplay item = getItemDisplay(highlitedName);
		if (item.getFeature().getState() == CheckBoxFeature.CHECKED_STATE.getId()) {
			item.setState(CheckBoxFeature.UNCHECKED_STATE.getId());
			((ListItemData) item.getFeature().getData()).selected = false;
		} else {
			item.setState(CheckBoxFeature.CHECKED_STATE.getId());
			((ListItemData) item.getFeature().getData()).selected = true;
		}
	}

	private void invokeSelectImplicit() {
		if (listData.listType == 3
                && listData.selectCommand != null){
			super.commandAction(listData.selectCommand); 
		}
	}

	
	/**
	 * Any child change only asks the view to refresh.
	 */
	public void childUpdate(int id, Object child, Object data){
		notifyUpdateToView();
	}

	/**
	 * Linear search by name; returns null when no item matches.
	 */
	protected final ListGraphicItemDisplay getItemDisplay(String name) {
		for (Iterator iter = theList.look().listIterator(); iter.hasNext();) {
			ListGraphicItemDisplay item = (ListGraphicItemDisplay) iter.next();
			if (item.getName().equals(name))
				return item;
		}
		return null;
	}

	protected void dispose() {
		deleteAll();
	}

	/**
	 * Deactivation discards every display; activate rebuilds them from listData.listItems.
	 */
	protected void deactivated(int reason) {
		deleteAll();
		super.deactivated();
	}

	/**
	 * Order matters: the list is set before super.activate, and the highlight and commands are set
	 * up after it.
	 */
	protected void activate() {
		List listNameList = new DoublyLinkedList();
		for (int i = 0; i < listData.listItems.size(); i++) {
			listNameList
					.add(createItemDisplay((ListItemData) listData.listItems
							.elementAt(i)));
		}
		setList(listNameList);
		super.activate();
		initializeItemHighlite();
		onCommandsChanged();
	}

	public void pauseMe() {
	}

	public void resumeMe() {
	}

	/**
	 * The initial state follows listItem.selected, as radio states for type 1 and checkbox states
	 * for type 2; every other type starts at state 0.
	 */
	protected final ListGraphicItemDisplay createItemDisplay(
			ListItemData listItem) {
		ComponentFeature itemFeature = null;
		ComponentFeature cbFeature = null;
		switch (listData.listType) {
		case 1:
			if (listItem.selected)
				cbFeature = new ComponentFeature(listItem.stringPart,
						true /*itemEnabled*/, RadioButtonFeature.SELECTED_STATE
								.getId(), listItem);
			else
				cbFeature = new ComponentFeature(listItem.stringPart,
						true /*itemEnabled*/, RadioButtonFeature.UNSELECTED_STATE
								.getId(), listItem);
			itemFeature = cbFeature;
			break;
		case 2:
			if (listItem.selected)
				cbFeature = new ComponentFeature(listItem.stringPart,
						true /*itemEnabled*/, CheckBoxFeature.CHECKED_STATE
								.getId(), listItem);
			else
				cbFeature = new ComponentFeature(listItem.stringPart,
						true /*itemEnabled*/, CheckBoxFeature.UNCHECKED_STATE
								.getId(), listItem);
			itemFeature = cbFeature;
			break;
		default:
			cbFeature = new ComponentFeature(listItem.stringPart,
					true /*itemEnabled*/, 0, listItem);
			itemFeature = cbFeature;
			break;
		}
		// Names run ListItem-0, ListItem-1, and so on, and getItemDisplay matches on them.
		ListGraphicItemDisplay cbItem = new ListGraphicItemDisplay(
				"ListItem-" + (ordinal++), getApplicationProxy()
						.getDrawInfo(), itemFeature);

		cbItem.initialize();
		cbItem.register(theComponentView);

		// The model listens to each item's feature, so item invocations come back to
		// featureInvoked.
		cbFeature.setListener(this);
		return cbItem;
	}

	public void onCommandsChanged(){
		// Of the five slots only the first is filled, with SELECT_FEATURE, for types 1 and 2; type
		// 3 uses listData.selectCommand instead.
		Feature[]sysFeature=new Feature[]{null, null, null, null, null};
		if (listData.listType == 1
				|| listData.listType == 2) {
			sysFeature[0]=SELECT_FEATURE;
		}
		setDynamicFeatures(sysFeature, listData.commands, null);
		updateSelectFeatureState();
	}
	
	protected final void addItem(ListItemData listItem) {
		theList.addLast(createItemDisplay(listItem));
	}

	public final void append(ListItemData item) {
		addItem(item);
		setList(theList.look());
		updateSelectFeatureState();
	}

	// helper methods
	public final void insert(int pos, ListItemData item) {
		ListGraphicItemDisplay newItem = createItemDisplay(item);
		theList.get().add(pos, newItem);
		setList(theList.look());
		updateSelectFeatureState();
	}

	/**
	 * The display is disposed only after it has left the list and the list has been re-posted.
	 */
	public void delete(int index) {
		ListGraphicItemDisplay item = (ListGraphicItemDisplay) theList.get().get(
				index);
		theList.get().remove(item);
		setList(theList.look());
		updateSelectFeatureState();
		item.dispose();
	}

	/**
	 * Items are copied out first because the list is cleared before they are disposed.
	 */
	public void deleteAll() {
		ListGraphicItemDisplay[] itms = new ListGraphicItemDisplay[theList.get()
				.size()];
		for (int i = 0; i < theList.get().size(); i++) {
			itms[i] = (ListGraphicItemDisplay) theList.get().get(i);
		}
		theList.get().clear();
		setList(theList.look());
		updateSelectFeatureState();
		for (int i = 0; i < itms.length; i++) {
			itms[i].dispose();
			itms[i] = null;
		}
	}

	public void set(int index, ListItemData item) {
		setList(theList.look());
	}

	public void updateSelectedState() {
		for (int i = 0; i < theList.look().size(); i++) {
			updateSelectedState(i);
		}
	}

	/**
	 * Types 1 and 2 copy the selected flag into the feature state; type 3 highlights the selected
	 * item in the view instead.
	 */
	public void updateSelectedState(int i) {
		ListGraphicItemDisplay componentInterface = (ListGraphicItemDisplay) theList
				.look().get(i);
		Feature f = componentInterface.getFeature();
		ListItemData p = (ListItemData) f.getData();

		switch (listData.listType) {
		case 1:
			f.setState(p.selected ? RadioButtonFeature.SELECTED_STATE.getId()
					: RadioButtonFeature.UNSELECTED_STATE.getId());
			break;
		case 2:
			f.setState(p.selected ? CheckBoxFeature.CHECKED_STATE.getId()
					: CheckBoxFeature.UNCHECKED_STATE.getId());
			break;
		case 3:
			if (p.selected)
				notifyHighliteThisToView(componentInterface.getName());
			break;
		default:
			// do nothing
			break;
		}
	}

	private void updateSelectFeatureState() {
		// The Select feature is enabled whenever the list is not empty.
		boolean enabled = !getList().look().isEmpty();
		if (listData.listType == 3)
			setCommandFeatureEnabled(listData.selectCommand, enabled);
		else
			SELECT_FEATURE.setEnabled(enabled);
	}

	/**
	 * Items read fitPolicy each time they lay out; this only re-posts the current list.
	 */
	public void updateFitPolicy() {
		setList(theList.look());
	}

	/**
	 * The flag is set first so later highlight calls also update item data. The index comes from
	 * listData.highlitedItem, and the method returns quietly when no item is found there.
	 */
	private void initializeItemHighlite() {
		highliteInitialized = true;
		ListGraphicItemDisplay theHighlitedItem = (ListGraphicItemDisplay) theList
				.look().get(listData.highlitedItem);
		if (theHighlitedItem == null)
			return;
		if (theHighlitedItem != null) {
			 notifyHighliteThisToView(theHighlitedItem.getName());
		}
	}
}
