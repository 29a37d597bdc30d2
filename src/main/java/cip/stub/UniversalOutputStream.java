/*
 * Offers the write methods of a data output stream for bytes, primitives and strings, plus close.
 * Each method returns at once without using its arguments, and none of them throws the IOException
 * it declares.
 */
package cip.stub;

import java.io.IOException;

public class UniversalOutputStream {

    public void write(byte[] data) throws IOException {

    }

    public void write(byte[] buff, int j, int n) throws IOException {

    }

    public void writeBoolean(boolean flag) throws IOException {

    }

    public void writeByte(int n) throws IOException {

    }

    public void writeBytes(String result) throws IOException {

    }

    public void writeChar(int n) throws IOException {

    }

    public void writeChars(String objectToString) throws IOException {

    }

    public void writeDouble(double double1) throws IOException {

    }

    public void writeFloat(float float1) throws IOException {

    }

    public void writeInt(int n) throws IOException {

    }

    public void writeLong(long long1) throws IOException {

    }

    public void writeShort(int n) throws IOException {

    }

    public void writeUTF(String URI) throws IOException {

    }

    public void close() throws IOException {
    }

}
