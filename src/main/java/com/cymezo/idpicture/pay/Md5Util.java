package com.cymezo.idpicture.pay;

public class Md5Util {

    static public String md5Hex(String source) {
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently on
        // other devices.
        return md5Hex(source.getBytes());
    }

    static public String md5Hex(byte[] source) {
        // the 16 hex digits
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        // If MessageDigest throws, the exception is printed and null is returned instead.
        String s = null;
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();
            // An MD5 digest is 16 bytes, so the result is always 32 lower-case hex characters.
            char str[] = new char[16 * 2];
            // each of the 16 digest bytes becomes two hex chars:
            // the high four bits first, then the low four bits (0xf = 1111)
            int k = 0;
            for (byte aTmp : tmp) {
                str[k++] = hexDigits[aTmp >>> 4 & 0xf];
                str[k++] = hexDigits[aTmp & 0xf];
            }
            // str convert to string type.
            s = new String(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
