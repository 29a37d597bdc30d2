/*
 * Menu item factory for a call-details entry. createItemDisplay supplies the list row. createItem
 * builds a full-screen CallDetailsFullDisplay inside a MenuView and wraps a CallDetailsModel, a
 * ComponentController and the application proxy into a Component. The data passed to createItem
 * must be a MyData, whose fields are handed one by one to the model.
 */
package cip.dir;

import cip.callagent.CallHistoryProperty;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.CallDetailsFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;
import cip.l10n.PhraseTags;

public final class CallDetails extends MenuItemFactory {
	protected static final class MyData {
		public final CallHistoryProperty.CallHistoryItem callData;
		public final int callLeg;
		public int lineIndex;
		public final String callerId;
		public final String number;
		public final String history;
		public final int callType;
		/**
		 * Delegates with callLeg -1 and stores phoneName as the number.
		 */
		public MyData(CallHistoryProperty.CallHistoryItem cid, String phoneName, String fnl_relative, int type, String calledPartyInfoString, int callType) {
			this(cid, -1, phoneName, fnl_relative, type, calledPartyInfoString, callType);
		}
		/**
		 * Parameters map to fields by position, not by name: type goes to callType,
		 * calledPartyInfoString to callerId, and the callType parameter to lineIndex.
		 */
		public MyData(CallHistoryProperty.CallHistoryItem cid, int callLeg, String phoneNumber, String fnl_relative, int type, String calledPartyInfoString, int callType) {
			this.callData = cid;
			this.callLeg = callLeg;
			this.number = phoneNumber;
			this.history = fnl_relative;
			this.callType = type;
			this.callerId = calledPartyInfoString;
			this.lineIndex = callType;
		}
	    /**
	     * Fills only the history item and text; number and callerId become empty strings and
	     * callType, lineIndex are 0, with callLeg -1.
	     */
	    public MyData(CallHistoryProperty.CallHistoryItem callHistoryItem2, String string) {
	        this.callData = callHistoryItem2;
	        this.callLeg = -1;
	        this.history = string;
	        this.number = "";
	        this.callType = 0;
	        this.callerId = "";
	        this.lineIndex = 0;
	    }
	}
	protected String getNamePrefix() {
		return "CALLDETAILS";
	}

	// this item does not need a component
	public boolean needComponent(Object data) {
		return false;
	}
	/**
	 * data is cast to MyData for each field, so any other type throws ClassCastException.
	 * lineIndex is the only non-final field, and its int value is copied into the model here, so
	 * later changes to it do not reach the model.
	 */
	public Component createItem(Object data, String name , TaskComponent.ApplicationProxy appProxy, ComponentFeature feature) {
		CallDetailsFullDisplay display = new CallDetailsFullDisplay(appProxy.getDrawInfo(),feature);
		MenuView view = new MenuView(new GuiControl(display));

		return new Component(new CallDetailsModel(itemName,PhraseTags.getPhraseText(875),view,feature,((MyData)data).callData, ((MyData)data).callLeg, ((MyData)data).number, ((MyData)data).history, ((MyData)data).callType, ((MyData)data).callerId, ((MyData)data).lineIndex),
				view,
				new ComponentController(itemName),
				appProxy);
	}

	/**
	 * The row depends only on itemName and the feature, not on any MyData.
	 */
	public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature feature) {
		return new MenuItemDisplay(itemName,dfif,feature);
	}

}
