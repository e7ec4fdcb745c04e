/*
 * Checks the MD5 hex helper and the Base64 codec against fixed expected outputs.
 */
package com.cymezo.idpicture.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EncodingTest {

    @Test
    public void md5HexIsLowerCaseWithLeadingZeros() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc"));
        // The digest of "a" starts with a 0 digit, so a hex conversion that dropped leading zeros
        // would give 31 characters and fail here.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5Hex("a"));
    }

    @Test
    public void base64EncodesWithPaddingAndDecodesBack() {
        byte[] data = "证件照".getBytes(StandardCharsets.UTF_8);
        // Two input bytes fill only part of a three-byte group, so the encoding must end in one
        // '=' pad.
        assertEquals("TWE=", Base64Codec.encode("Ma".getBytes(StandardCharsets.US_ASCII)));
        // Multi-byte UTF-8 input must survive an encode and decode round trip byte for byte.
        assertArrayEquals(data, Base64Codec.decode(Base64Codec.encode(data)));
    }
}
