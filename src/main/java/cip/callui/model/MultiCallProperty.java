package cip.callui.model;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Shared state for multiple calls: the selected call, the total calls, the focus line, and the
 * line instance last reported.
 */
public final class MultiCallProperty extends Property
{
	//selected call and total number of opened calls
	private int selectedCall;
	private int totalCallNo;
	private int focusLine;

	//line no of the currently reported line
	private int instance;

	/**
	 * Constructor MultiCallProperty
	 *
	 * @param selectedCall
	 * @param totalCallNo
	 */
	public MultiCallProperty (final int selectedCall, final int totalCallNo)
	{
		// Unlike the other constructor path, this goes through setValue, which marks the property
		// changed.
		setValue (selectedCall, totalCallNo);
	}

	/**
	 * Method setValue 
	 * 
	 * @param selectedCall
	 * @param totalCallNo
	 */
	public void setValue (final int selectedCall, final int totalCallNo)
	{
		this.selectedCall = selectedCall;
		this.totalCallNo = totalCallNo;

		setPropertyChanged();
	}

	/**
	 * set the toatlNo of the calls on the line
	 * 
	 * @param totalCallNo
	 */
	public void setTotalCallNo (final int totalCallNo)
	{
		this.totalCallNo = totalCallNo;

		setPropertyChanged();
	}

	/**
	 * sets the total number of calls
	 * @param totalCallNo the total number of calls
	 * @param instance the line number for which the total number of calls is changed
	 */
	public void setTotalCallNo (final int totalCallNo, final int instance)
	{
		// Both fields are stored, but listeners are notified only for the focus line. Example:
		// with focus line 2, setTotalCallNo(3, 1) stores 3 silently.
		this.totalCallNo = totalCallNo;
		this.instance = instance;
		if(getFocusLine()==instance)
			setPropertyChanged();
	}

	/**
	 * Sets the selected call 
	 * @param selectedCall
	 */
	public void setSelectedCall (final int selectedCall)
	{
		this.selectedCall = selectedCall;
		setPropertyChanged();
	}

	/**
	 * Sets the focus line
	 * @param focusLine
	 */
	public void setFocusLine(final int focusLine) {
		// Changing the focus line always notifies, even if the value is unchanged.
		this.focusLine = focusLine;
		setPropertyChanged();
	}

	/**
	 * Returns the focus line
	 * @return focus line
	 */
	public int getFocusLine(){
		return focusLine;
	}

	/**
	 * Returns the selected call 
	 * @return
	 */
	public int getSelectedCall ()
	{
		return selectedCall;
	}

	/**
	 * Gets the total number of calls
	 * 
	 * @return
	 */
	public int getTotalCallNo ()
	{
		return totalCallNo;
	}

	/**
	 * Gets the line instance
	 * @return instance of the line
	 */
	public int getLineInstance()
	{
		return instance;
	}

	// --------------------------------------------------------------------------
	// Property methods
	// --------------------------------------------------------------------------

	/**
	 * getClassVersion method
	 * 
	 * @return
	 */
	public int getClassVersion ()
	{
		return 1;
	}

	/**
	 * Nothing is written or read, so these values are not carried through these methods.
	 */
	public void writeAttributes (final DataOutput output)
	throws IOException
	{
	}

	public void readAttributes (final DataInput input)
	throws EOFException, IOException
	{
	}

	public static final String name = "device.settings.multicall";
}
