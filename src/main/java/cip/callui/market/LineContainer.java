package cip.callui.market;

import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callui.model.LineFactory;
import cip.callui.model.LineModelAreaIF;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.util.Sortable;

/**
 * Create the container for the line display.
 * Complies with the 'Sortable' interface.
 *
 */
public class LineContainer
	extends Component
	implements Sortable
{
	ComponentController theController;

	/**
	 * Create a new LineContainer.
	 * @param proxy the proxy.
	 * @param state ILine state.
	 * @param feature the feature.
	 * @param lineStates LineFeature.
	 * @param item LineItemDisplay.
	 */
	public LineContainer(TaskComponent.ApplicationProxy proxy, ILine state,
		ComponentFeature feature, LineFeature lineStates,
		LineItemDisplay item)
	{
		// The controller name comes from the line instance, for example instance 3 gives "Line-3".
		// lineStates must not be null.
		super(
			null,
			null,
			LineFactory.createLineController(getName(lineStates.getInstance())),
			proxy);
		setView(
			LineFactory.createLineView(
				new GuiControl(item, LineFactory.createLineFullDisplay(feature))));
		// The model is built from getView(), so setView must run first.
		setModel(
			LineFactory.createLineModel(state, lineStates, feature, getView()));
		this.theController = getController();
	}

	/**
	 * This method returns a name, based on the component number.
	 * @param featureInstance Instance number of feature
	 * @return the name
	 */
	public static String getName(int featureInstance)
	{
		return "Line-" + featureInstance;
	}

	/**
	 * This method returns the weight, based on the component state.
	 * @return the weight
	 */
	public final int getWeight()
	{
		return ((LineModelAreaIF)getModel()).getWeight();
	}

	/**
	 * This method returns the weight initialization time, based on the component state.
	 * @return the weight initialization time
	 */
	public final long getWeightInitTime()
	{
		return ((LineModelAreaIF)getModel()).getWeightInitTime();
	}

	/**
	 * Determine whether this weight is less then another.
	 * @param other the other model
	 * @return true or false
	 */
	public boolean lessThan(Sortable other)
	{
		int otherWeight = 0;
		long otherWeightInitTime = 0;

		/* Determine whether the other object is a LineContainer. */
		if (other.getClass() == LineContainer.class)
		{
			/* Get the other lines weight. */
			otherWeight =
				((LineModelAreaIF)((LineContainer)other).getModel()).
					getWeight();

			/* Get the other lines initialization time. */
			otherWeightInitTime =
				((LineModelAreaIF)((LineContainer)other).getModel()).
					getWeightInitTime();

			/* Do both lines have the same weight? */
			if (getWeight() == otherWeight)
			{
				/* Yes, so compare the initialization times. */
				return getWeightInitTime() > otherWeightInitTime;
			}
			else
			{
				/* No, so compare the weights. */
				return getWeight() < otherWeight;
			}

		}
		else
		{
			/* Since we don't know the other weight, we presume its ours. */
			return false;
		}

	} // Method lessThan
} // Class LineContainer
