/*
 * Factory for the FIPS status screen. createItem puts a FIPSStatusFullDisplay inside a GuiControl
 * and MenuView and joins the view with a FIPSStatusModel and a controller, all under the fixed
 * NAME.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFactory;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.go4.MenuView;

public class FIPSStatusFactory extends ComponentFactory {

	private final static String NAME = "FIPSStatusFactory";

	public FIPSStatusFactory() {
		super();
	}

	/**
	 * Static, so the name is available without an instance; getNamePrefix returns the same string.
	 */
	public static String getName() {
		return NAME;
	}

	/** @inheritDoc */
	protected String getNamePrefix() {
		return NAME;
	}

	/** @inheritDoc */
	public Component createItem(final Object theData, final String theName,
			final TaskComponent.ApplicationProxy theProxy, final ComponentFeature theFeature) {

		FIPSStatusFullDisplay fullDisplay = new FIPSStatusFullDisplay(DrawInfo.drawInfo,
				theFeature);
		MenuView view = new MenuView(new GuiControl(fullDisplay));
		FIPSStatusModel model = new FIPSStatusModel(NAME, theFeature);

		return new Component(model, view, new ComponentController(NAME), theProxy);
	}

}//FIPSStatusFactory
