package cip.mmgr;

/**************************************************************
 * This class is a fully exposed bean used to hold the information
 * from a RingerDone request.
 *
 **************************************************************/
public class RingerDone
{
   public final static int NUMBER_OF_INT_PARAMS    = 6;    // Constants for number of params.
   public final static int NUMBER_OF_SHORT_PARAMS  = 2;
   public final static int NUMBER_OF_STRING_PARAMS = 2;

   public final int eventNumber;
   public final int ringerNumber;
   public final int uData;

   /**
    * The arrays have a fixed size. The setters silently ignore out-of-range indexes, so
    * setIntParam(6, x) or setShortParam(-1, x) does nothing.
    */
   public int     intParams[]    = new int[NUMBER_OF_INT_PARAMS];
   public short   shortParams[]  = new short[NUMBER_OF_SHORT_PARAMS];
   public String  stringParam;

   // Byte stream fields, used to pass data from the ringer byte stream
   // to mmgr callback functions.
   public final static int NULL_BYTESTREAM      = -1;
   public final static int MAX_BYTESTREAM_SIZE  = 2048;

   /**
    * byteStreamLen starts at NULL_BYTESTREAM (-1), meaning no stream. setByteStreamLen does not
    * check the value against MAX_BYTESTREAM_SIZE (2048).
    */
   public int       byteStreamLen;
   public byte[]    byteStream = new byte[MAX_BYTESTREAM_SIZE];

   public RingerDone(int eventNumber, int ringerNumber, int userData)
   {
      this.eventNumber  = eventNumber;
      this.ringerNumber = ringerNumber;
      this.uData        = userData;

      this.byteStreamLen = NULL_BYTESTREAM;
   }

   public void setIntParam(int index, int value)
   {
      // Protect the array index.
      if ( (index >= 0) && (index < NUMBER_OF_INT_PARAMS) )
         intParams[index] = value;
   }

   public void setShortParam(int index, short value)
   {
      // Protect the array index.
      if ( (index >= 0) && (index < NUMBER_OF_SHORT_PARAMS) )
         shortParams[index] = value;
   }

   public void setStringParam(String aStringParam)
   {
      // This stores a copy of the string. A null argument throws NullPointerException.
      stringParam = new String(aStringParam);
   }

   public void setByteStreamLen(int stLen)
   {
      this.byteStreamLen = stLen;
   }

}
