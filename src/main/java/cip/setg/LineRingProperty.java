package cip.setg;

import cip.callagent.LineProperty;
import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Application property to store the ring information for lines on the device.
 * <p> 
 * The data for this property follows the following format:
 * <code>
 * <ul>
 * <li> int - number of entries (MAX_LINES + 1)
 * <li> for each entry:
 *   <ul>
 *   <li> int - ring identifier
 *   </ul>
 * </ul>
 * </code>
 * </p>
 */

public final class LineRingProperty extends Property
{

  /**
   * This is version 1. (This doesn't mean that the property is first revision.)
   */
  private static final int PROPERTY_VERSION = 1;

  /**
   * This marks the format of the list of ring ids inside { PROPERTY_VERSION}
   */
  private static final int PERSONALIZATION_VERSION = 2;

  /**
   * Highest line number supported by the device. The ring array holds
   * <code>MAX_LINES + 1</code> entries so it can be indexed by line number.
   */
  private static final int MAX_LINES = DeviceLines.getMaxLineCount();

  /**
   * Name used to save the property
   */
  public static final String PROPERTY_NAME = "device.preferences.rings.lines";

  /**
   * Ring identifier per line, indexed by line number.
   */
  private final int[] theRings = new int[MAX_LINES + 1];

  /**
   * The default constructor
   */
  public LineRingProperty()
  {
    // Every line starts with ring 0. This is the same value that setToDefault and readAttributes
    // use for a line with no ring.
    for (int index = 0; index <= MAX_LINES; index++)
      theRings[index] = 0;
  }

  /**
   * This sets the ring used by a specific line.
   * 
   * @param in_line The line number
   * @param in_ring The ring identifier
   */
  public final void set(final int in_line,
      final int in_ring)
  {
    // in_line must be 0 to MAX_LINES. Any other value throws ArrayIndexOutOfBoundsException before
    // the property is marked changed.
    theRings[in_line] = in_ring;
    setPropertyChanged();
  }

  /**
   * This returns ring related to a specific line
   * 
   * @param in_line The line number
   * @return The ring
   */
  public final int get(final int in_line)
  {
    return theRings[in_line];
  }

  /**
   * This returns the ring for each line.
   * 
   * @return The ring list by line number
   */
  public final int[] get()
  {
    // This is the internal array itself. Writes through it change the rings without calling
    // setPropertyChanged.
    return theRings;
  }

  /**
   * This writes out the ring identifiers.
   * 
   * @param io_output The output to write into
   * @throws java.io.IOException
   */
  public final void writeAttributes(final DataOutput io_output) throws IOException
  {
    // The count is written before the entries, so a reader can tell how many ints follow. For
    // example, with MAX_LINES 6 this writes 7, then 7 ring ids.
    io_output.writeInt(MAX_LINES + 1);

    for (int index = 0; index <= MAX_LINES; index++)
      io_output.writeInt(theRings[index]);
  }

  /**
   * Read the input stream to determine the ring identifier of each line.
   * <p>
   * The number of lines in this device may be at variance with the number of
   * lines read.  If there are lines which do not have a ring identifier, a 
   * zero will be written as the ring identifier.
   * </p>
   * 
   * @param in_input Input to read
   * @throws java.io.EOFException 
   * @throws java.io.IOException 
   */
  public final void readAttributes(final DataInput in_input) throws EOFException, IOException
  {
    int numLines = in_input.readInt();

    // Clamp the read to the array size, so a record from a device with more lines cannot index
    // past theRings.
    if (theRings.length < numLines)
      numLines = theRings.length;

    int index = 0;
    for (; index < numLines; index++)
      theRings[index] = in_input.readInt();

    // Lines beyond the stored count get ring 0. For example, a stored count of 4 into an array of
    // 7 reads indexes 0 to 3 and zeroes 4 to 6.
    for (; index < theRings.length; index++)
      theRings[index] = 0;
  }

  /**
   * Overridden to account for a change in the format of the property.
   * 
   * @return true if the stored property should be removed
   */
  public boolean removeOnVersionMismatch()
  {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?", "LineRingProp:"+"removeOnVersionMismatch()"
                                            + " stored: " + getVersion()
                                            + "  current:  " + getClassVersion());

    if ((getVersion() > 1)
        && (getVersion() < 2))
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * This returns the property version specific to this property
   * @return The class version
   */
  public final int getClassVersion()
  {
    // The stored version is compared against PERSONALIZATION_VERSION, not PROPERTY_VERSION.
    return LineRingProperty.PERSONALIZATION_VERSION;
  }

  /**
   * This resets the ring of a line to the default.
   * @param in_line The line number
   */
  public void setToDefault(final int in_line)
  {
    theRings[in_line] = 0;
    setPropertyChanged();

  }

  /**
   * This resets the rings of all lines to the default.
   */
  public void setToDefault()
  {
    for (int index = 0; index <= MAX_LINES; index++)
      theRings[index] = 0;

    setPropertyChanged();
  }

  /**
   * Determine the number of times a specific ring is used. 
   * @param in_ring 
   * @return int
   */
  public int getNumberUsingRing(final int in_ring)
  {
    int theNumber = 0;

    // Index 0 and lines never given a ring are counted too. Asking for ring 0 therefore includes
    // every unassigned entry.
    for (int index = 0; index <= MAX_LINES; index++)
      if (theRings[index] == in_ring)
        theNumber++;

    return theNumber;
  }

  
  /**
   * Determine the number of times a specific ring is used by existing lines.
   * @param in_ring 
   * @param in_activeLinesOnly
   * @return int
   */
  public int getNumberUsingRing(final int in_ring, boolean in_activeLinesOnly)
  {
    int theNumber = 0;

    for (int index = 0; index <= MAX_LINES; index++)
    { 
      // When in_activeLinesOnly is true, a line counts only when a LineProperty exists for its
      // index.
      if ((!in_activeLinesOnly)
             || (propertyExists(LineProperty.createPropertyName(index)))) {
        if (theRings[index] == in_ring)
          theNumber++;
      }
    }

    return theNumber;
  }


  /**
   * Creating the property from a string is not supported.
   * 
   * @param in_value
   * @throws cip.props.PropertyFormatException always
   */
  public void fromString(final String in_value) throws PropertyFormatException
  {
    // This always throws. Values come in only through readAttributes or the setters.
    throw new PropertyFormatException("fromString not supported");
  }
}
