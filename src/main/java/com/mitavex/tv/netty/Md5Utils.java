/*
 * Computes MD5 digests as hexadecimal strings, either of a file read in 10 KB chunks or of a
 * string. It also holds the app key strings that KeepAliveClient hashes for its handshake and
 * signature. md5 returns lowercase hex and getFileMD5 returns uppercase hex.
 */
package com.mitavex.tv.netty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static final String appKeyId     ="YOUR_APP_KEY_ID";
    public static final String appKeySecret ="YOUR_APP_KEY_SECRET";
    /**
     * Joins the key id and the secret with a colon. KeepAliveClient sends the MD5 of this value
     * and includes it in its signature.
     */
    public static final String AppAccessKey =appKeyId+":"+appKeySecret;
    public static final String AESKEY =     "q3gUa4Ot6Ql1TqVo2kLy0O==";

    /**
     * Returns the digest as 32 uppercase hex characters. If the file cannot be opened or read, the
     * error is printed and an empty string is returned, because the hex is built only after the
     * whole file has been digested.
     */
    public static String getFileMD5(String filePath){
        StringBuilder sb = new StringBuilder();
        try (FileInputStream in=new FileInputStream(new File(filePath))) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[ ]buffer=new byte[1024*10];
            int len =  in.read(buffer);
            while( len!= -1){
                md5.update(buffer,0,len);
                len=in.read(buffer);
            }
            byte[] result =  md5.digest();
            //转成十六进制字符串
            for (byte b : result) {
                // Masking turns a signed byte into 0..255, so -1 becomes 255, hex "ff". A single
                // digit, such as "a" for 10, gets a leading zero so that each byte yields two
                // characters.
                int number = b & 0xff;
                String hex = Integer.toHexString(number);
                if (hex.length() == 1) {
                    sb.append("0" + hex);
                } else {
                    sb.append(hex);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (IOException ex){
            ex.printStackTrace();
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Hashes the bytes of text in the default charset and returns 32 lowercase hex characters. A
     * null text throws NullPointerException.
     */
    public static String md5(String text) {
        //摘要的十六进制字符串
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes());
            for (byte b : digest) {
                int number = b & 0xff;
                String hex = Integer.toHexString(number);
                if (hex.length() == 1) {
                    sb.append("0" + hex);
                } else {
                    sb.append(hex);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
