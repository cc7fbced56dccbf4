package com.talrovik.wsr.android.hex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes with lower case digits and decodes either case. Spaces, tabs and line breaks are skipped
 * anywhere in the input.
 */
public class DefaultHexCodec implements HexCodec {
    /**
     * hex digits used for encoding
     */
    protected final byte[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    /**
     * Indexed by the character code of a hex digit. The 128 slots cover every 7-bit character.
     */
    protected final byte[] lookup = new byte[128];

    /**
     * Create a DefaultHexCodec with its decoding table filled.
     */
    public DefaultHexCodec() {
        initTable();
    }

    protected void initTable() {
        for (int i = 0; i < digits.length; i++) {
            // Maps each digit character back to its value, e.g. 'c' (99) to 12.
            lookup[digits[i]] = (byte) i;
        }

        // upper case digits decode like the lower case ones
        lookup['A'] = lookup['a'];
        lookup['B'] = lookup['b'];
        lookup['C'] = lookup['c'];
        lookup['D'] = lookup['d'];
        lookup['E'] = lookup['e'];
        lookup['F'] = lookup['f'];
    }

    /**
     * encode the input data writing the Hex encoded data to the given output stream.
     *
     * @return the number of bytes produced.
     */
    @Override
    public int encode(byte[] in, int inOff, int length, OutputStream out)
            throws IOException {

        for (int i = inOff; i < (inOff + length); i++) {
            // Masking turns a negative byte into 0..255, e.g. -1 becomes 255 and encodes as "ff".
            // Without it the shift would give a negative index.
            int v = in[i] & 0xff;

            out.write(digits[(v >>> 4)]);
            out.write(digits[v & 0xf]);
        }

        // Each input byte yields exactly two output characters, e.g. 3 bytes give 6.
        return length * 2;
    }

    private boolean ignore(char c) {
        return (c == '\n' || c == '\r' || c == '\t' || c == ' ');
    }

    /**
     * decode the Hex encoded byte data writing it to the given output stream,
     * whitespace characters will be ignored.
     *
     * @return the number of bytes produced.
     */
    @Override
    public int decode(byte[] in, int inOff, int length, OutputStream out)
            throws IOException {
        byte b1, b2;

        int outLen = 0;

        int end = inOff + length;

        // Trailing whitespace is dropped first, so the pair loop ends at the last digit. Otherwise
        // it would skip that whitespace and read past end.
        while (end > inOff) {
            if (ignore((char) in[end - 1])) {
                end--;
            } else {
                break;
            }
        }

        int i = inOff;
        while (i < end) {
            while (i < end && ignore((char) in[i])) {
                i++;
            }

            b1 = lookup[in[i++]];

            while (i < end && ignore((char) in[i])) {
                i++;
            }

            b2 = lookup[in[i++]];

            // The high nibble comes first, then the low one, e.g. '3','f' gives 0x3f.
            out.write((b1 << 4) | b2);

            outLen++;
        }

        return outLen;
    }

    /**
     * decode the hex encoded String data writing it to the given output stream,
     * whitespace characters will be ignored.
     *
     * @return the number of bytes produced.
     */
    @Override
    public int decodeString(String in, OutputStream out) throws IOException {
        byte b1, b2;

        int length = 0;

        int end = in.length();

        // Same trailing-whitespace trim as in decode, so the loop ends on a digit.
        while (end > 0) {
            if (ignore(in.charAt(end - 1))) {
                end--;
            } else {
                break;
            }
        }

        int i = 0;
        while (i < end) {
            while (i < end && ignore(in.charAt(i))) {
                i++;
            }

            b1 = lookup[in.charAt(i++)];

            while (i < end && ignore(in.charAt(i))) {
                i++;
            }

            b2 = lookup[in.charAt(i++)];

            out.write((b1 << 4) | b2);

            length++;
        }

        return length;
    }

}
