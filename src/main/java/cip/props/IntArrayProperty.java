package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Holds an int array as a byte array, four bytes per int, most significant byte first.
 */
public class IntArrayProperty extends Property {

  
  /* Creates the property from an int array; null is treated as an empty array.
  * @param val - int array
  */
 public IntArrayProperty(int [] val) {
     super();
     // A null array is stored as an empty one, so getIntValue never sees null from this
     // constructor.
     if ( val == null ){
         val = new int[0];
     }
     setValue(arrayIntToByte(val));
 }

 public IntArrayProperty() {
     super();
 }
    /**
     * set the value of the property.
     * 
     * @param val - byte array
     */
    public boolean setValue(byte[] val) {
        return setPersistentValue(val, true);
    }
    
    public boolean setIntValue(int[] val) {
        return setPersistentValue(arrayIntToByte(val), true);
    }
    
    /**
     * @return the value of this property.
     */
    public byte[] getValue() {
        return (byte[])getPersistentValue();
    }
    
    public int [] getIntValue(){
        return arrayByteToInt(getValue());
    }

    public void readAttributes(DataInput is) throws EOFException, IOException {
        int arraySize = is.readInt();
        
        // The count read is a byte count, as writeAttributes writes it; the buffer is reused only
        // when its length already matches, then readFully fills it in place.
        if ( ( getValue() == null ) || ( getValue().length != arraySize ) ){
            setPersistentValue(new byte[arraySize], false);
        }
            
        is.readFully(getValue());
    }

    public void writeAttributes(DataOutput os) throws IOException {
        // Writes the byte length, not the int count: three ints give 12 followed by 12 bytes.
        os.writeInt(getValue().length);
        os.write(getValue());
    }
    
    public int getClassVersion() {
        return 1;
    }
    
    public String toString() {
        int item;
        String str = "";
        int [] intVal = getIntValue();
        
        for ( int ii = 0; ii < intVal.length; ii++ ){
         // Use the whole int, padded to eight hex digits
          item = intVal[ii];
          String hexString = Integer.toHexString(item);
          while  ( hexString.length() < 8 ){
              hexString = "0" + hexString;
          }
          str += hexString;
        }
        return str.toUpperCase();
    }

    public void fromString(String value) throws PropertyFormatException {
        throw new PropertyFormatException("fromString not supported");
    }    

    /**
     * 
     * Method to convert int to 4 byte array (MSByte first)
     * 
     * @param - integer to be converted
     * @return 4 byte array (MSByte first)
     */
    public static final byte[] fromInt(int i)
    {
      // convert to bytes (MSByte first).
      return new byte[] { (byte)(i >>> 24), (byte)(i >>> 16), (byte)(i >>> 8), (byte)i };
    }
    
    /**
     * Method to convert to int from 4 byte array
     * 
     * @param byte array, MSB first.
     * @return integer
     */
    static int fromByteArray(byte[] ba)
    {       
        // The first byte needs no mask because its sign bits shift out; the others are masked so
        // 0x80 adds 0x80, not 0xFFFFFF80.
        return (ba[0] << 24) | ((ba[1] & 0xFF) << 16) |
                ((ba[2] & 0xFF) << 8) | (ba[3] & 0xFF);
    }
    
    private static byte[] arrayIntToByte ( int [] srcarray ){
        byte [] dstBytes = new byte[srcarray.length * 4];
        byte bytes[] = null;
        
        for ( int ii = 0; ii < srcarray.length; ii++ ){
            bytes = fromInt(srcarray[ii]);
            dstBytes[ii * 4] = bytes[0]; 
            dstBytes[(ii * 4) + 1] = bytes[1]; 
            dstBytes[(ii * 4) + 2] = bytes[2];
            dstBytes[(ii * 4) + 3] = bytes[3];
        }
        return dstBytes;
    }
    
    private static int [] arrayByteToInt ( byte [] srcarray ){
        // Bytes past the last whole group of four are dropped: 10 bytes give 2 ints.
        int [] dstarray = new int[srcarray.length/4];
        byte[] bytes = new byte[4];
        
        for ( int ii = 0; ii < dstarray.length; ii++ ){
            System.arraycopy(srcarray, (ii * 4), bytes, 0, bytes.length);
            dstarray[ii] = fromByteArray(bytes);
        }
        
        return dstarray;
    }
}
