package cip.accessories;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The user's answer to a Bluetooth alert, handed to the Bluetooth stack
 * ("device.settings.accessories.btreturnvalue"): the kind of alert (1 headset switch, 2 confirm
 * request of a service link, 3 phone book access), the answer (1 yes, 0 no) and what it concerns
 * (a service link in data 1, an address in data 2). It also keeps the address of the mobile phone
 * connected last.
 */
public class BtReturnProperty extends Property {

    private int returnType;
    private int returnValue;
    private int data1;
    private String data2 = "";
    private String lastConnectedMAC = "";

    public BtReturnProperty() {
        super();
    }

    public synchronized int getReturnType() {
        return returnType;
    }

    public synchronized void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public synchronized int getReturnValue() {
        return returnValue;
    }

    public synchronized void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    public synchronized int getData1() {
        return data1;
    }

    public synchronized void setData1(int data1) {
        this.data1 = data1;
    }

    public synchronized String getData2() {
        return data2;
    }

    public synchronized void SetData2(String data2) {
        this.data2 = data2 == null ? "" : data2;
    }

    public synchronized String getLastConnectedMAC() {
        return lastConnectedMAC;
    }

    /** Sets the address of the mobile phone connected last and tells the listeners. */
    public void setLastConnectedMAC(String mac) {
        synchronized (this) {
            lastConnectedMAC = mac == null ? "" : mac;
        }
        setPropertyChanged();
    }

    public synchronized void readAttributes(DataInput in) throws EOFException, IOException {
        returnType = in.readInt();
        returnValue = in.readInt();
        data1 = in.readInt();
        data2 = in.readUTF();
        lastConnectedMAC = in.readUTF();
    }

    public synchronized void writeAttributes(DataOutput out) throws IOException {
        out.writeInt(returnType);
        out.writeInt(returnValue);
        out.writeInt(data1);
        out.writeUTF(data2);
        out.writeUTF(lastConnectedMAC);
    }

    public int getClassVersion() {
        return 1;
    }

    public synchronized String toString() {
        return "type=" + returnType + " value=" + returnValue + " data1=" + data1 + " data2=" + data2
                + " lastConnected=" + lastConnectedMAC;
    }
}
