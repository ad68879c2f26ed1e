/*
 * Each writer shifts the value right by eight bits per index and keeps the low byte. Each reader
 * masks every byte with 0xff before shifting it back, so a negative byte does not fill the upper
 * bits. Floats and doubles travel as their raw IEEE 754 bit patterns.
 */
package hc.util;

/** Numbers to and from bytes, little-endian (index 0 is the low byte), as the .UPX file holds them. */
public class Utl_Byte {

    public static byte[] getBytes(short data) {
        return new byte[] { (byte) data, (byte) (data >> 8) };
    }

    public static byte[] getBytes(int data) {
        return new byte[] { (byte) data, (byte) (data >> 8), (byte) (data >> 16), (byte) (data >> 24) };
    }

    public static byte[] getBytes(long data) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (data >> (8 * i));
        }
        return bytes;
    }

    public static byte[] getBytes(float data) {
        return getBytes(Float.floatToIntBits(data));
    }

    public static byte[] getBytes(double data) {
        return getBytes(Double.doubleToLongBits(data));
    }

    public static short getShort(byte[] bytes) {
        // Example: {0x34, 0x12} gives 0x1234, and {0xff, 0xff} gives 0xffff, which the cast turns
        // into -1.
        return (short) ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
    }

    public static int getInt(byte[] bytes) {
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8) | ((bytes[2] & 0xff) << 16) | ((bytes[3] & 0xff) << 24);
    }

    public static float getFloat(byte[] bytes) {
        return Float.intBitsToFloat(getInt(bytes));
    }
}
