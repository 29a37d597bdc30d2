/*
 * Menu item factory that builds the candidate-calls list, used when the user picks a call to
 * conference, transfer, resume, pick up or barge. createItem wires a MyMenuFullDisplay into a
 * GuiControl, a CandidateCallsListView and a CandidateCallsListModel, and copies the list type
 * from the feature's MyData into the static myListType. createItemDisplay receives no MyData and
 * chooses each row's display from that static, so it depends on createItem having run first. A
 * later createItem for another list changes the row displays built after it.
 */
package cip.callui.market;

import cip.callui.model.LineModelAreaIF;
import cip.callui.model.NoItemExtMenuItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.CandidateCallsListView;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.setg.DrawInfo;
import cip.util.List;

public class CandidateCallsList extends MenuItemFactory {
    private static final String NAME = "CandidateCallsList";
    /**
     * Shared by every instance and rewritten by each createItem. Before the first call it is 0,
     * which matches no MyData constant, so rows fall to the default ExtMenuItemDisplay.
     */
    public static int myListType = 0;

    public static String getName() {
        return NAME;
    }

    protected String getNamePrefix() {
        return CandidateCallsList.NAME;
    }

    public Component createItem(Object theMenu,
                                String theName,
                                TaskComponent.ApplicationProxy app,
                                ComponentFeature theFeature) {
        // Flags true, false, false: only the first differs from ConfirmDialog, which passes all
        // false.
        MyMenuFullDisplay fullDisplay = new MyMenuFullDisplay(DrawInfo.drawInfo,
                                                              theFeature,
                                                              true,
                                                              false,
                                                              false);
        GuiControl control = new GuiControl(fullDisplay);
        CandidateCallsListView view = new CandidateCallsListView(control);
        CandidateCallsListModel model = new CandidateCallsListModel((MenuItems)theMenu,
                                                         itemName,
                                                         theName,
                                                         view,
                                                         theFeature);
        // The feature data must be a CandidateCallsList.MyData. Any other type throws
        // ClassCastException, and null throws NullPointerException on the listType read.
        CandidateCallsList.MyData data = (CandidateCallsList.MyData)theFeature.getData();
        myListType = data.listType;
        return new Component(model,
                             view,
                             new ComponentController(itemName),
                             app);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory,
                                             ComponentFeature theFeature) {
        ListItemDisplay display = null;
        // For example, listType 3 (LOCAL_RESUME) gives a NoItemExtMenuItemDisplay forced to state
        // 0, while 5 (LOCAL_PICKUP) gives the same class left in its initial state. Types 1, 2, 4,
        // 6 and 7 share MyMenuItemDisplay.
        switch (myListType){
            case CandidateCallsList.MyData.CONFERENCE:
            case CandidateCallsList.MyData.TRANSFER:
            case CandidateCallsList.MyData.REMOTE_RESUME:
            case CandidateCallsList.MyData.REMOTE_PICKUP:
            case CandidateCallsList.MyData.REMOTE_BARGE:
                display = new MyMenuItemDisplay(itemName, drawFactory, theFeature);
                break;
            case CandidateCallsList.MyData.LOCAL_RESUME:
                display = new NoItemExtMenuItemDisplay(itemName, drawFactory, theFeature);
                display.setState(0);
                break;
            case CandidateCallsList.MyData.LOCAL_PICKUP:
                display = new NoItemExtMenuItemDisplay(itemName, drawFactory, theFeature);
                break;
            default:
                display = new ExtMenuItemDisplay(itemName, drawFactory, theFeature);
                break;
        }

        return display;
    }


    public static final class MyData {
        public static final int CONFERENCE = 1;
        public static final int TRANSFER = 2;
        public static final int LOCAL_RESUME = 3;
        public static final int REMOTE_RESUME = 4;
        public static final int LOCAL_PICKUP = 5;
        public static final int REMOTE_PICKUP = 6;
        public static final int REMOTE_BARGE = 7;
        /**
         * The calls offered as candidates, carried together with the line model and a type code
         * that matches the constants above.
         */
        final List callList;
        LineModelAreaIF lineModel;
        final int listType;

        public MyData(List l, LineModelAreaIF lm, int type) {
            callList = l;
            lineModel = lm;
            listType = type;
        }
    }
}
