/*
 * Creates 1024-bit RSA key pairs and encrypts or decrypts strings with RSA/ECB/PKCS1Padding,
 * passing keys and ciphertext around as Base64 text. genKeyPair puts the public key under 0 and
 * the private key under 1 in a shared static map, and encrypt and decrypt take such strings back
 * as X.509 and PKCS#8 keys. main runs one full generate, encrypt and decrypt round trip and prints
 * how long each step takes.
 */
package com.cylavia.login.utils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUk {
    /**
     * Each genKeyPair call overwrites both entries, so a lookup returns keys from the most recent
     * pair.
     */
    private static Map<Integer, String> keyMap = new HashMap<>();  //用于封装随机产生的公钥与私钥
    private static final int KEY_SIZE = 1024; // 密钥长度
    public static String mStringRas = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDefM7tL8cewIKV6e6emkM9wxEDBUO55vxV7pfqJsd0lZ65sut+2xDNiJC8p8eviTpUpWRXw4Di1cgKetZEIBg/0ejXmEXmdJocRje7/gvGpHl+p4I2sFtSBHDB7keBUEgjGYXuE1MqxCr74vQdfr6aT15vTPABz4aZSzNht965uQIDAQAB";
    /** 生成密钥对 */
    public static void genKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA"); // KeyPairGenerator类用于生成公钥和私钥对，基于RSA算法生成对象
        // A 1024-bit key gives a 128-byte modulus, and that limits how much one encrypt call can
        // take.
        keyPairGen.initialize(KEY_SIZE, new SecureRandom()); // 初始化密钥对生成器
        KeyPair keyPair = keyPairGen.generateKeyPair(); // 生成一个密钥对，保存在keyPair中
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate(); // 得到私钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic(); // 得到公钥
        // getEncoded returns X.509 SubjectPublicKeyInfo bytes for the public key and PKCS#8 bytes
        // for the private key, which are the formats encrypt and decrypt parse.
        String publicKeyString = Base64.getEncoder().encodeToString(publicKey.getEncoded());
        // 得到私钥字符串
        String privateKeyString = Base64.getEncoder().encodeToString((privateKey.getEncoded()));
        // 将公钥和私钥保存到Map
        keyMap.put(0, publicKeyString); //0表示公钥
        keyMap.put(1, privateKeyString); //1表示私钥
    }
/**公钥加密*/
public static String encrypt(String str, String publicKey ) throws Exception{
    //base64编码的公钥
    byte[] decoded = Base64.getDecoder().decode(publicKey);
    // Bad Base64 throws IllegalArgumentException, and a key that does not parse throws
    // InvalidKeySpecException.
    RSAPublicKey pubKey = (RSAPublicKey)KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
    //RSA加密
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, pubKey);
    // doFinal encrypts a single block, so the UTF-8 input can be at most 128 - 11 = 117 bytes and
    // anything longer throws. The 128-byte result becomes 172 Base64 characters.
    String outStr = Base64.getEncoder().encodeToString(cipher.doFinal(str.getBytes("UTF-8")));
    return outStr;
}
/**私钥解密*/
public static String decrypt(String str, String privateKey) throws Exception{
    //64位解码加密后的字符串
    byte[] inputByte = Base64.getDecoder().decode(str);
    //base64编码的私钥
    byte[] decoded = Base64.getDecoder().decode(privateKey);
    // The key must be Base64 PKCS#8 bytes, such as the string genKeyPair stores under 1.
    RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decoded));
    //RSA解密
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    // doFinal throws BadPaddingException when the ciphertext was not made with the matching public
    // key.
    cipher.init(Cipher.DECRYPT_MODE, priKey);
    String outStr = new String(cipher.doFinal(inputByte));
    return outStr;
}
    /**
     * genKeyPair has to run first, because encrypt and decrypt read their keys from keyMap, and
     * keyMap has no entries before that call.
     */
    public static void main(String []args) throws Exception{
        long startTime = System.currentTimeMillis();
        //获取公钥和密钥
        genKeyPair();
        System.out.println("公钥:" + keyMap.get(0));
        System.out.println("私钥:" + keyMap.get(1));
        // The elapsed milliseconds are divided by 1000 as a double, so 250 ms prints as 0.25秒.
        System.out.println("生成密钥消耗时间:" + (double) (System.currentTimeMillis() - startTime) / 1000 + "秒");
        // The sample is 58 ASCII bytes, which fits under the 117-byte single-block limit.
        String str = "4028138151b3cf300151b419df0900072015-12-17 11:30:22A01,A02";
        System.out.println("原文:" + str);
        startTime = System.currentTimeMillis();
//公钥加密
        String encryStr = encrypt(str, keyMap.get(0));
        System.out.println("密文:" + encryStr);
        System.out.println("加密消耗时间:" + (double) (System.currentTimeMillis() - startTime) / 1000 + "秒");
        // The timer is reset here so each printed time covers only one step.
        startTime = System.currentTimeMillis();
//私钥解密
        String decryStr = decrypt(encryStr, keyMap.get(1));
        System.out.println("解密:" + decryStr);
        System.out.println("解密消耗时间:" + (double) (System.currentTimeMillis() - startTime) / 1000 + "秒");
    }
}
