package com.talrovik.wsr.android.hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Static wrapper around one shared DefaultHexCodec that returns byte arrays instead of writing to
 * a caller's stream.
 */
public class Hex {
    /**
     * The codec only holds tables filled in its constructor, so one instance serves every call.
     */
    private static final HexCodec codec = new DefaultHexCodec();

    /**
     * encode the input data producing a Hex encoded byte array.
     *
     * @return a byte array containing the Hex encoded data.
     */
    public static byte[] encode(byte[] data) {
        // A null array fails here with NullPointerException before any encoding starts.
        return encode(data, 0, data.length);
    }

    /**
     * Encode the input data producing a Hex encoded byte array.
     *
     * @return a byte array containing the Hex encoded data.
     */
    public static byte[] encode(byte[] data, int off, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            codec.encode(data, off, length, out);
        } catch (IOException e) {
            // ByteArrayOutputStream does not throw on write, so the checked exception is rethrown
            // unchecked to keep these signatures free of throws clauses.
            throw new RuntimeException("exception encoding Hex string: "
                    + e);
        }

        return out.toByteArray();
    }

    /**
     * decode the Hex encoded byte data,
     * whitespace characters will be ignored.
     *
     * @return a byte array containing the decoded data.
     */
    public static byte[] decode(byte[] data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            codec.decode(data, 0, data.length, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding Hex string: "
                    + e);
        }

        return bOut.toByteArray();
    }

    /**
     * Hex decode the String data,
     * whitespace characters will be ignored.
     *
     * @return a byte array containing the decoded data.
     */
    public static byte[] decodeString(String data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            codec.decodeString(data, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding Hex string: "
                    + e);
        }

        return bOut.toByteArray();
    }
}
