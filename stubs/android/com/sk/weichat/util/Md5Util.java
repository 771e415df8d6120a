/*
 * Stand-in for com.sk.weichat.util.Md5Util of the outside chat client (not served by any
 * registry): the lower-case hex MD5 of a text's UTF-8 bytes.
 */
package com.sk.weichat.util;

import org.apache.commons.codec.digest.DigestUtils;

public class Md5Util {

    public static String toMD5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
