/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters. Null
 * input gives an empty string, and a digest failure gives null.
 */
package com.galvonex.utils;

import java.security.MessageDigest;

/**
 * Md5加密
 */
public class Md5Utils {

    public final static String md5Hex(String data) {
        if (data == null) {
            return "";
        }
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] btInput = data.getBytes();
            // 获取MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获取摘要
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];  //取第i个字节
                // byte0 is sign-extended to int first, and the & 0xf masks it back; for example,
                // 0xA5 gives 0xA and then 0x5, output "A5".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  // 取字节中高4位并转换
                str[k++] = hexDigits[byte0 & 0xf];   //取字节中低4位并转换
            }
            return new String(str); // 转换后的结果
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


}
