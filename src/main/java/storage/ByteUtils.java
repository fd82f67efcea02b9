/*
 * Small byte helpers for the stored records: parse a comma-separated decimal list, xor with a
 * cyclically repeated key, and compare bytes with an int array element by element.
 */
package storage;

public final class ByteUtils {

    public static byte[] parseByteList(String list) {
        String[] b = list.split(",");
        byte[] bb = new byte[b.length];
        for(int i = 0; i < b.length; ++i)  {
            // Values are cut to 8 bits, so "200" becomes -56 and "256" becomes 0; an empty or
            // space-padded entry makes parseInt throw.
            bb[i] = (byte)Integer.parseInt(b[i]);
        }
        return bb;
    }

    public static boolean equalsInts(byte[] bytes, int[] ints) {
        if (bytes.length == ints.length) {
            for(int i = 0; i < bytes.length; ++i) {
                // Signed byte values are compared, so an int of 200 never matches; entries must
                // lie in -128..127 to match.
                if (bytes[i] != ints[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Repeats the xor key cyclically over the input
    public static byte[] xor(byte[] bytes, byte[] xor) {
        byte[] output = new byte[bytes.length];
        for(int i = 0; i < bytes.length; ++i) {
            // An empty key makes the remainder throw ArithmeticException unless the input is empty
            // too.
            output[i] = (byte)(bytes[i] ^ xor[i % xor.length]);
        }
        return output;
    }

    // Output has the length of the int array; the bytes are repeated cyclically
    public static byte[] xorInts(byte[] bytes, int[] xor) {
        byte[] output = new byte[xor.length];
        for(int i = 0; i < xor.length; ++i) {
            // Example: bytes {1,2} and ints {10,20,30} give {11,22,31}.
            output[i] = (byte)(xor[i] ^ bytes[i % bytes.length]);
        }
        return output;
    }

}
