/*
 * Standard base64 with the + and / alphabet and = padding, using two lookup tables filled in the
 * static block. encode turns each 3 input bytes into 4 alphabet chars and pads a final 1- or
 * 2-byte remainder. decode strips whitespace and checks that the length is a multiple of 4. It
 * then decodes all groups but the last strictly, handles the last group's padding and trims the
 * output. Invalid input makes decode return null instead of throwing.
 */
package com.cymezo.idpicture.pay;

/**
 * Base64 encoding and decoding.
 */
public final class Base64Codec {
    private static final int ASCII_SIZE =128;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final int BITS_PER_TRIPLET = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int SIXTEEN_BITS = 16;
    private static final int CHARS_PER_GROUP = 4;
    private static final int SIGN_BIT_MASK = -128;
    private static final char PAD_CHAR = '=';
    private static final boolean URL_SAFE = false;

    /**
     * Indexed by char code below 128. It holds the 6-bit value of each alphabet char and -1 for
     * all others, including =.
     */
    private static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];

    /**
     * Maps each 6-bit value 0..63 to its char: A-Z, a-z, 0-9, then + and /.
     */
    private static final char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];

    // initialize both tables
    static {
        int i;
        // Fill with -1 first so only the entries set below count as valid.
        for (i = 0; i < ASCII_SIZE; i++)
            DECODE_TABLE[i] = -1;

        // Decoding table entry = legal base 64 character value
        // non-base 64 characters => -1
        for (i = 'Z'; i >= 'A'; i--)
            DECODE_TABLE[i] = (byte) (i - 'A');

        for (i = 'z'; i >= 'a'; i--)
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);

        for (i = '9'; i >= '0'; i--)
            DECODE_TABLE[i] = (byte) (i - '0' + 52);

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);

        for (i = 26; i <= 51; i++)
            ENCODE_TABLE[i] = (char) ('a' + i - 26);

        for (i = 52; i <= 61; i++)
            ENCODE_TABLE[i] = (char) ('0' + i - 52);

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Only these four chars are skipped by stripWhitespace. Any other control char makes decode
     * fail.
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPaddingNeeded(char c) {
        return c == PAD_CHAR;
    }

    /**
     * The range check comes first, so a char of 128 or more never indexes past DECODE_TABLE.
     */
    private static boolean isBase64(char c) {
        return !(c >= ASCII_SIZE || DECODE_TABLE[c] == -1);
    }

    /**
     * Encodes binary data using the base64 algorithm.
     *
     * @param binaryData array containing binary data to encode.
     * @return Base64-encoded data.
     */
    public static String encode(byte[] binaryData) {
        String ret;
        if (binaryData == null)
            ret = null;
        else {
            // Output length is 4 chars for each started 3-byte group. For example, 4 bytes give 32
            // bits, which is 1 full triplet plus 8 leftover bits, so 8 chars.
            int lengthDataBits = binaryData.length * BITS_PER_BYTE;
            if (lengthDataBits == 0)
                ret = "";
            else {

                int fewerThan24bits = lengthDataBits % BITS_PER_TRIPLET;
                int tripletCount = lengthDataBits / BITS_PER_TRIPLET;

                int dataTripletCount = (fewerThan24bits != 0) ? tripletCount + 1 : tripletCount;
                char[] encodedData = new char[dataTripletCount * CHARS_PER_GROUP];

                byte b2;
                int encodedIndex = 0;
                int dataIndex = 0;
                for (int i = 0; i < tripletCount; i++) {
                    byte b1 = binaryData[dataIndex++];
                    byte b2low, b1low, b1high, b2high, b3high;

                    b2 = binaryData[dataIndex++];
                    byte b3 = binaryData[dataIndex++];

                    b2low = (byte) (b2 & 0x0f);
                    b1low = (byte) (b1 & 0x03);
                    // Shifting a negative byte sign-extends, so the XOR clears the copied top bits
                    // and leaves 0..63. For example, 0xFF gives -1 >> 2 = -1, and XOR 0xc0 then
                    // the byte cast gives 63.
                    b1high = ((b1 & SIGN_BIT_MASK) == 0) ?
                            (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                    // The same correction keeps b2's top 4 bits (0..15) and b3's top 2 bits
                    // (0..3).
                    b2high = ((b2 & SIGN_BIT_MASK) == 0) ?
                            (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
                    b3high = ((b3 & SIGN_BIT_MASK) == 0) ?
                            (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

                    // Example: bytes M a n (77, 97, 110) give indexes 19, 1<<4|6 = 22, 1<<2|1 = 5
                    // and 110 & 63 = 46, which encode as TWFu.
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1high];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1low << 4 | b2high];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b2low << 2 | b3high];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
                }
                // One leftover byte gives its 6 high bits, then its 2 low bits shifted up over
                // four zero bits, then two pad chars.
                if (fewerThan24bits == BITS_PER_BYTE) {
                    byte b1 = binaryData[dataIndex];
                    byte b1low = (byte) (b1 & 0x03);
                    byte b1high = ((b1 & SIGN_BIT_MASK) == 0) ?
                            (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1high];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1low << 4];
                    encodedData[encodedIndex++] = PAD_CHAR;
                    encodedData[encodedIndex++] = PAD_CHAR;
                } else if (fewerThan24bits == SIXTEEN_BITS) {
                    // Two leftover bytes give three chars and one pad. For example, M a gives
                    // TWE=, where the third index is (97 & 0xf) << 2 = 4.
                    byte b1 = binaryData[dataIndex];
                    b2 = binaryData[dataIndex + 1];

                    byte b2low = (byte) (b2 & 0x0f);
                    byte b1low = (byte) (b1 & 0x03);
                    byte b1high = ((b1 & SIGN_BIT_MASK) == 0) ?
                            (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                    byte b2high = ((b2 & SIGN_BIT_MASK) == 0) ?
                            (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1high];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1low << 4 | b2high];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b2low << 2];
                    encodedData[encodedIndex++] = PAD_CHAR;
                }
                ret = new String(encodedData);
            }
        }
        return ret;
    }

    /**
     * Decodes a string of base64 data into bytes.
     *
     * @param base64String String containing base64 data
     * @return Array containing decoded data.
     */
    public static byte[] decode(String base64String) {
        byte[] ret = null;
        if (base64String != null) {
            // stripWhitespace compacts this private char array in place, so the caller's string is
            // untouched and only the first len chars are read.
            char[] base64Data = base64String.toCharArray();
            // remove white spaces
            int len = stripWhitespace(base64Data);

            // A length that is not a multiple of 4 after whitespace removal, such as 5 chars,
            // returns null. An empty or all-whitespace string returns an empty array.
            if (len % CHARS_PER_GROUP != 0)
                ret = null;
            else {
                int numberQuadruple = (len / CHARS_PER_GROUP);
                if (numberQuadruple == 0)
                    ret = new byte[0];
                else {
                    char d1, d2, d3, d4;

                    // Sized for full groups. Padding in the last group is handled by copying into
                    // a shorter array.
                    byte[] decodedData = new byte[numberQuadruple * 3];

                    int lastGroup;
                    boolean ok = true;
                    int i = 0;
                    int encodedIndex = 0;
                    int dataIndex = 0;

                    // Every group except the last must be four alphabet chars. = is not in
                    // DECODE_TABLE, so padding here stops the loop and the result stays null.
                    for (i = 0; i < numberQuadruple - 1; i++) {
                        if (!isBase64(d1 = base64Data[dataIndex++])
                                || !isBase64(d2 = base64Data[dataIndex++])
                                || !isBase64(d3 = base64Data[dataIndex++])
                                || !isBase64(d4 = base64Data[dataIndex++])) {
                            ok = false;
                            break;
                        }

                        byte b1 = DECODE_TABLE[d1];
                        byte b2 = DECODE_TABLE[d2];
                        byte b3 = DECODE_TABLE[d3];
                        byte b4 = DECODE_TABLE[d4];

                        // Table values are 0..63, so these shifts need no masking: the three bytes
                        // take 6+2 bits, 4+4 bits, then 2+6 bits.
                        decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                        decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                        decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
                    }

                    if (ok) {
                        d1 = base64Data[dataIndex++];
                        d2 = base64Data[dataIndex++];
                        lastGroup = numberQuadruple - 1;

                        // The first two chars of the last group must be alphabet chars, otherwise
                        // ret stays null.
                        if (isBase64(d1) && isBase64(d2)) {
                            byte b1 = DECODE_TABLE[d1];
                            byte b2 = DECODE_TABLE[d2];

                            d3 = base64Data[dataIndex++];
                            d4 = base64Data[dataIndex++];
                            if (isBase64(d3) && isBase64(d4)) {
                                byte b3 = DECODE_TABLE[d3];
                                byte b4 = DECODE_TABLE[d4];

                                decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                                decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                                decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
                                ret = decodedData;
                            } else if (isPaddingNeeded(d3) && isPaddingNeeded(d4)) {
                                if ((b2 & 0xf) == 0) {
                                    // Copy the full groups and append the single last byte. At
                                    // this point encodedIndex equals lastGroup * 3.
                                    byte[] lastData = new byte[lastGroup * 3 + 1];
                                    System.arraycopy(decodedData, 0, lastData, 0, lastGroup * 3);
                                    lastData[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                                    ret = lastData;
                                }
                            } else if (!isPaddingNeeded(d3) && isPaddingNeeded(d4)) {
                                // xxx= encodes two bytes and needs the low 2 bits of the third
                                // char to be zero. For example, TWE= decodes to 77, 97 (M a).
                                // Other shapes such as x=x= leave ret null.
                                byte b3 = DECODE_TABLE[d3];
                                if ((b3 & 3) == 0) {
                                    byte[] lastData = new byte[lastGroup * 3 + 2];
                                    System.arraycopy(decodedData, 0, lastData, 0, lastGroup * 3);
                                    lastData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                                    lastData[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                                    ret = lastData;
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Remove WhiteSpace from MIME containing encoded Base64 data.
     *
     * @param data the char array of base64 data (with WS)
     * @return the new length
     */
    private static int stripWhitespace(char[] data) {
        // Moves each kept char left over any removed whitespace and returns the kept count. Chars
        // past that count are stale and ignored by decode. Null input gives 0.
        int ret = 0;
        if (data != null) {
            int c = 0;
            final int len = data.length;

            for (int i = 0; i < len; i++) {
                if (!isWhitespace(data[i]))
                    data[c++] = data[i];
            }
            ret = c;
        }
        return ret;
    }
}
