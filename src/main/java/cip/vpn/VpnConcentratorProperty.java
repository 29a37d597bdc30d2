package cip.vpn;

import cip.l10n.PhraseTags;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The configuration property for a Vpn Concentrator address.
 *
 */
public final class VpnConcentratorProperty extends Property {

   /**
    * Reported through getClassVersion to the property framework.
    */
   private static final int PROPERTY_VERSION = 2;

   // Connection status values.
   public static final int NOT_CONNECTED = 0;
   public static final int INACTIVE = 1;
   public static final int CONNECTED = 2;

   //concentrator address
   private String concentratorAddress;

   /**
    * Meant to hold NOT_CONNECTED, INACTIVE or CONNECTED, but the constructor and setter accept any
    * int; other values show as an empty status string.
    */
   private int currentStatus;

   /**
    * Fixed at construction, unlike the address and the status, which have setters.
    */
   private final int concentratorNumber;

   /**
    * Constructor.
    *
    * @param concentratorAddress the address of the concentrator.
    * @param currentStatus       current connection status.
    * @param concentratorNumber  the number of this concentrator.
    */

   public VpnConcentratorProperty( String concentratorAddress,
                                   int currentStatus,
                                   int concentratorNumber) {
      this.concentratorAddress = concentratorAddress;
      this.currentStatus = currentStatus;

     this.concentratorNumber = concentratorNumber;
   }

   /**
    * Overriden class version.
    *
    * @return the version of this class.
    */
   public int getClassVersion() {
      return PROPERTY_VERSION;
   }

   /**
    * Read in the attributes.
    *
    * @param dIn the <code>DataInput</code> to read from.
    * @throws EOFException if the end of the stream is encountered.
    * @throws IOException  if a problem occurs.
    */
   public final void readAttributes( DataInput dIn )
         throws EOFException, IOException {
   }

   /**
    * Write out the attributes.
    *
    * @param dOut the <code>DataOutput</code> to write to.
    * @throws IOException if a problem occurs.
    */
   public final void writeAttributes( DataOutput dOut )
         throws IOException {
   }

   /**
    * Sets the connection status.
    *
    * @param currentStatus the new connection status.
    */
   public void setConnectionStatus( int currentStatus ) {
      // Marks the property changed only on a real change, so setting the same status again raises
      // no change event.
      if( this.currentStatus != currentStatus ) {
         this.currentStatus = currentStatus;
         setPropertyChanged();
      }
   }

   /**
    * Return the current connection status
    *
    * @return The connection status.
    */
   public int getStatusOrdinal() {
      return this.currentStatus;
   }

   /**
    * Return the current connection status as display text
    *
    * @return The status text, or an empty string if not connected.
    */
   public String getStatusString() {
      String status = "";

      // NOT_CONNECTED and any unknown value fall to default and give an empty string.
      switch( currentStatus )
      {
         case INACTIVE:
            status = PhraseTags.getPhraseText( 1140 );
            break;
         case CONNECTED:
            status =  PhraseTags.getPhraseText( 1138 );
            break;
         default:
            break;
      }
      return status;
   }


   /**
    * Sets address of concentrator
    *
    * @param concentratorAddress    address of concentrator
    */
   public void setConcentratorAddress(String concentratorAddress) {
      // Compares references, not text: an equal address held in a different String object still
      // counts as a change and calls setPropertyChanged.
      if ( this.concentratorAddress != concentratorAddress ) {
         this.concentratorAddress = concentratorAddress;
         setPropertyChanged();

      }
   }

   public String getConcentratorAddress() {
      return this.concentratorAddress;
   }

   /**
    * The number of this concentrator.
    *
    * @return The concentrator number.
    */
   public int getConcentratorNumber() {
      return this.concentratorNumber;
   }

   /**
    * Return utility string.
    *
    * @return A string describing this object.
    */
   public String toString() {
      // Only the address appears; status and concentrator number are left out.
      StringBuffer sb = new StringBuffer();
      sb.append(" Concentrator Address= ");
      sb.append(getConcentratorAddress());

      return sb.toString();
   }
}
