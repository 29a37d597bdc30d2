/*
 * Factory for a full-screen message box item. createItem wires a MessageBoxFullDisplay into a
 * GuiControl and MenuView, builds a MessageBoxModel on that view, and joins them with a
 * ComponentController into one Component. The model reads its MessageBox.MyData from the feature's
 * data, so callers supply the state, mic index and text table through the feature.
 * createItemDisplay gives the menu row a plain MenuItemDisplay.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

import java.util.Hashtable;

public class MessageBox extends MenuItemFactory {

  /*
   * Message box data
   */
  public static final class MyData {
	  //current displayed state
	  final Integer state;
          //lookup hash from Integer(state #) to string
          final Hashtable table;
	  //is box modal?
	  final boolean modal;
          //wireless mic index
          final int index;
	  
	  public MyData(boolean modalIn,
			int indexIn,
			int stateIn,
			Hashtable tableIn) {
		  // state is the key into table, so table needs an entry for every state the box will
		  // show; the model looks texts up with Integer keys.
		  this.state = new Integer(stateIn);
		  this.modal = modalIn;
		  this.index = indexIn;
		  this.table = tableIn;
      }
  }

  //~ Static fields/initializers ---------------------------------------------

  /** Name */
  private static final String NAME = "MessageBox";

  //~ Methods ----------------------------------------------------------------

  /**
   * return "MessageBox" 
   *
   */
  public static String getName() {
    return NAME;
  }

  /**
   * create a message box window item
   *
   */
  public Component createItem(Object itemData,
                              String successPhrase,
                              TaskComponent.ApplicationProxy proxy,
                              ComponentFeature feature) {

    GuiControl   control = new GuiControl(new MessageBoxFullDisplay(DrawInfo.drawInfo, feature));
    MenuView view = new MenuView(control);

    // successPhrase becomes the model's status text.
    MessageBoxModel model = new MessageBoxModel(itemName, successPhrase,
						view, feature); 
    ComponentController controller = new ComponentController(itemName);

    return new Component(model, view, controller, proxy);
  }

  /**
   * create an item display
   *
   */
  public ListItemDisplay createItemDisplay(DrawFactoryIF df, ComponentFeature feature) {
    return new MenuItemDisplay(itemName, df, feature);
  }

  protected String getNamePrefix() {
    return NAME;
  }
}
