/*
 * Builds the toast component. It wraps the full display in a GuiControl and shows it through a
 * MenuView. It then binds a ToastModel named "toast" to that view, under a line controller also
 * named "toast".
 */
package cip.toast;

import cip.callui.market.LineModel;
import cip.callui.model.LineFactory;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.go4.MenuView;

public class ToastContainer extends Component
{
    public ToastContainer(TaskComponent.ApplicationProxy proxy, ComponentFeature feature, ToastFullDisplay toastRegion)
    {
         super(null, null, LineFactory.createLineController("toast"), proxy);

        GuiControl control = new GuiControl(toastRegion);
        MenuView listView = new MenuView(control);
        ToastModel model = new ToastModel("toast", listView, feature);
        setView(listView);
        setModel(model);
    }

    /**
     * Delegates to LineModel.getName for the given index.
     */
    public static String getName(int i)
	{
        return LineModel.getName(i);
	} 
}
