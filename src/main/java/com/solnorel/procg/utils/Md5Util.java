/*
 * Computes lowercase hexadecimal MD5 digests of strings through one shared MessageDigest, with a
 * lock serialising access to it. md5 returns null for null input and 32 hex characters otherwise.
 */
package com.solnorel.procg.utils;

import java.security.MessageDigest;

public class Md5Util {
    private static Md5Util instance;
    private Object lock = new Object();
    private MessageDigest digest = null;
    private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static Md5Util getInstance(){
        if(instance == null){
            instance = new Md5Util();
        }
        return instance;
    }

    private Md5Util(){
        try {
            digest = MessageDigest.getInstance("MD5");
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public String md5(String text){
        if(text == null){
            return null;
        }
        synchronized (lock) {
            // Encodes with the platform default charset; digest() also resets the shared digest
            // for the next call.
            digest.update(text.getBytes());
            byte[] byteArray = digest.digest();
            return toHex(byteArray);
        }
    }

    private String toHex(byte[] bytes){
        StringBuilder sb = new StringBuilder(bytes.length*2);
        for(int i = 0;i<bytes.length;i++){
            // Masking keeps negative bytes in range: byte 0xA7 gives indexes 10 and 7, producing
            // "a7".
            sb.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }
}
