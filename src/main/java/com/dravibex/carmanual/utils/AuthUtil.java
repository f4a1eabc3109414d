/*
 * Signs requests with an MD5 digest of the sorted parameter string plus the shared key, and maps a
 * ShareSDK login platform to the source name the server takes.
 */
package com.dravibex.carmanual.utils;

import com.dravibex.carmanual.config.SysConstant;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Signs the login requests and names the sign-in platforms the way the server expects.
 */
public class AuthUtil {

    /**
     * signNoKey is "k1=v1&k2=v2..." with the keys in ascending order. The sign is the lowercase hex
     * MD5 of that string followed by "&key=" and the secret key.
     */
    public static String getSign(String signNoKey) {
        String signWithKey = signNoKey + "&key=" + SysConstant.SYS_AUTH_KEY;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes gives non-ASCII values the same digest on every device,
            // whatever the default charset.
            byte[] digest = messageDigest.digest(signWithKey.getBytes(Charset.forName("UTF-8")));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255 and %02x pads to two digits,
                // so -1 gives "ff" and 5 gives "05", and the sign is always 32 characters.
                sign.append(String.format("%02x", b & 0xff));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The server's oauth_source for a ShareSDK platform: "qq", "weibo" or "wechat".
     */
    public static String getAuthSource(Platform platform) {
        String name = platform.getName();
        if (QQ.NAME.equals(name)) {
            return "qq";
        } else if (SinaWeibo.NAME.equals(name)) {
            return "weibo";
        } else if (Wechat.NAME.equals(name)) {
            return "wechat";
        }
        // The name of any other platform passes through unchanged.
        return name;
    }
}
