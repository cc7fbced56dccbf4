package com.talrovik.wsr.android.hex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts between binary data and hex text, where each byte becomes two characters. Results go to
 * an OutputStream, so the returned count is the only record of how much was written. IOException
 * comes from that stream.
 */
public interface HexCodec {
    /**
     * Encode the binary data between start and start + length to the OutputStream "out"
     *
     * @param bytes binary data
     * @param start first byte in bytes for encoding
     * @param len   amount bytes for encoding
     * @param out   output stream
     * @return number of encoded bytes
     * @throws IOException
     */
    int encode(byte[] bytes, int start, int len, OutputStream out)
            throws IOException;

    /**
     * Decode all of the hex byte data from the inbuffer, writing the decoded binary data into the out OutputStream.
     *
     * @param bytes hex encoded data
     * @param start first byte in bytes for decoding
     * @param len   amount bytes for decoding
     * @param out   output stream
     * @return number of decoded bytes
     * @throws IOException
     */
    int decode(byte[] bytes, int start, int len, OutputStream out)
            throws IOException;

    /**
     * Decode the string data, writing the result to the given OutputStream.
     *
     * @param string String with some hex encoded data
     * @param out    output stream
     * @return = number of bytes decoded
     * @throws IOException
     */
    int decodeString(String string, OutputStream out) throws IOException;
}
