/*
 * Builds the forward component by wiring a controller, a full display, a view and a ForwardModel
 * around one ComponentFeature, so the display and the model work on the same feature object.
 * ForwardData carries the line command sink and line instance into the model.
 */
package cip.callui.model;

import cip.callagent.ILine;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.go4.ForwardFullDisplay;
import cip.go4.ForwardView;
import cip.setg.DrawInfo;

public final class ForwardComponent extends Component
{
	public static final String NAME = "Forward";

	/**
	 * Constructor ForwardComponent
	 *
	 * @param data
	 * @param proxy
	 */
	public ForwardComponent (final ForwardData data, final TaskComponent.ApplicationProxy proxy)
	{
		super(new ComponentController(NAME), proxy);

		final ComponentFeature feat =
		new ComponentFeature(NAME, true, 0, "");

		final ForwardFullDisplay fd = new ForwardFullDisplay(DrawInfo.drawInfo, feat);
		final GuiControl gc = new GuiControl(fd);

		this.setView (new ForwardView(gc));
		// The model starts with an empty status text; the line sink and instance come straight
		// from ForwardData.
		this.setModel (new ForwardModel(NAME, "", feat, data.lineCommandSink, data.lineInstance));
	}

	public static final class ForwardData
	{
		final ILine lineCommandSink;
		final int lineInstance;

		public ForwardData(final ILine lineCommandSink, final int lineInstance)
		{
			this.lineCommandSink = lineCommandSink;
			this.lineInstance = lineInstance;
		}
	}
}
