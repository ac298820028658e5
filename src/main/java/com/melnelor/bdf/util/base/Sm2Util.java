/*
 * Generates SM2 key pairs on the sm2p256v1 curve and encrypts and decrypts strings with them,
 * passing keys and ciphertext around as hex strings. The private key from generateKeyPair goes to
 * decrypt and the public key goes to encrypt. encrypt turns the text into UTF-8 bytes,
 * Base64-encodes them and encrypts the Base64 bytes, and decrypt undoes the same steps in reverse
 * order. Every call builds its own curve parameters, engine and random source, so the methods
 * share no state.
 */
package com.melnelor.bdf.util.base;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 国密sm2加密解密 工具
 */
public class Sm2Util {

    /**
     * 获取公钥 名称
     */
    public static String PUBLIC_KEY_NAME = "publicKey";

    /**
     * 获取私钥 名称
     */
    public static String PRIVATE_KEY_NAME = "privateKey";

    /**
     * 生成密钥对
     * @return sm2密钥对
     * @throws NoSuchAlgorithmException
     */
    public static Map<String, String> generateKeyPair() throws NoSuchAlgorithmException, DecoderException {
        X9ECParameters sm2ECParameters = getECParameters();
        ECDomainParameters domainParameters = new ECDomainParameters(sm2ECParameters.getCurve(),sm2ECParameters.getG(),sm2ECParameters.getN());
        ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
        keyPairGenerator.init(new ECKeyGenerationParameters(domainParameters, getSecureRandom()));
        AsymmetricCipherKeyPair asymmetricCipherKeyPair= keyPairGenerator.generateKeyPair();

        //获取私钥
        ECPrivateKeyParameters privateKeyParam=(ECPrivateKeyParameters)asymmetricCipherKeyPair.getPrivate();
        BigInteger privateKey=privateKeyParam.getD();
        // BigInteger.toString(16) drops leading zeros, so the private key hex can be shorter than
        // 64 characters; decrypt parses it back with BigInteger, so a short key still works.
        String hexPrivateKey = privateKey.toString(16);

        //获取公钥
        ECPublicKeyParameters publicKeyParam  = (ECPublicKeyParameters) asymmetricCipherKeyPair.getPublic();
        ECPoint ecPoint=publicKeyParam.getQ();
        // The uncompressed encoding is a 0x04 byte followed by the 32-byte X and the 32-byte Y,
        // which gives 65 bytes, or 130 hex characters.
        String hexPublicKey = bytesToHexString(ecPoint.getEncoded(false));
        Map<String, String> key  = new HashMap<String,String>(2);
        key.put(PUBLIC_KEY_NAME, hexPublicKey);
        key.put(PRIVATE_KEY_NAME, hexPrivateKey);
        return key;
    }


    /**
     * 加密 数据加密：
     * @param publicKey 加密使用的公钥(需要传递公钥的hex的值)
     * @param data 加密的数据
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidCipherTextException
     * @throws NoSuchAlgorithmException
     */
    public static String encrypt(String publicKey, String data) throws UnsupportedEncodingException, InvalidCipherTextException, NoSuchAlgorithmException, DecoderException {
        X9ECParameters sm2ECParameters = getECParameters();
        ECDomainParameters domainParameters = new ECDomainParameters(sm2ECParameters.getCurve(),sm2ECParameters.getG(),sm2ECParameters.getN());
        //提取公钥点
        ECPoint pukPoint = sm2ECParameters.getCurve().decodePoint(hexStringToBytes(publicKey));
        // decodePoint rejects bytes that do not encode a point on this curve, so a malformed
        // public key fails here, before any encryption happens.
        ECPublicKeyParameters publicKeyParameters = new ECPublicKeyParameters(pukPoint, domainParameters);
        SM2Engine sm2Engine = new SM2Engine();
        // Passing true selects encryption. The random source supplies the ephemeral key, so the
        // same text encrypts to different hex on each call.
        sm2Engine.init(true,new ParametersWithRandom(publicKeyParameters, getSecureRandom()));
        //明文先按utf-8转字节，再做Base64编码后加密
        byte[] bytes=data.getBytes("utf-8");
        byte[] bytes64= Base64.encodeBase64(bytes);
        // The output holds the 65-byte point, a 32-byte SM3 digest and a body as long as the
        // input. For "ab", the Base64 input "YWI=" is 4 bytes, so the result is 101 bytes, or 202
        // hex characters.
        byte[] cipherDataByte = sm2Engine.processBlock(bytes64, 0, bytes64.length);
        return bytesToHexString(cipherDataByte);
    }


    /**
     * 数据解密 解密
     * @param privateKeyHex 私钥(需要传递私钥hex字符串的值)
     * @param cipherDataHex 密文
     * @return 明文字符串信息
     * @throws InvalidCipherTextException
     */
    public static String decrypt(String privateKeyHex,String cipherDataHex) throws InvalidCipherTextException, DecoderException {

        byte[] cipherDataByte = hexStringToBytes(cipherDataHex);
        X9ECParameters sm2ECParameters = getECParameters();
        ECDomainParameters domainParameters = new ECDomainParameters(sm2ECParameters.getCurve(),sm2ECParameters.getG(),sm2ECParameters.getN());

        // Parsing uses radix 16, so an empty string or one with non-hex characters throws
        // NumberFormatException.
        BigInteger privateKeyD = new BigInteger(privateKeyHex, 16);
        ECPrivateKeyParameters privateKeyParameters=new ECPrivateKeyParameters(privateKeyD,domainParameters);

        SM2Engine sm2Engine = new SM2Engine();
        sm2Engine.init(false, privateKeyParameters);
        // If the digest check fails, for example because the key is wrong or the ciphertext was
        // altered, this throws InvalidCipherTextException.
        byte[] bytes64 = sm2Engine.processBlock(cipherDataByte, 0, cipherDataByte.length);
        byte[] bytes = Base64.decodeBase64(bytes64);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static SecureRandom getSecureRandom() throws NoSuchAlgorithmException {
        // A new SHA1PRNG instance is created on each call. This throws NoSuchAlgorithmException if
        // no installed provider offers it.
        return SecureRandom.getInstance("SHA1PRNG");
    }

    private static X9ECParameters getECParameters(){
        return GMNamedCurves.getByName("sm2p256v1");
    }

    /**
     *  bytes转String信息字符串
     * @param bytes
     * @return
     */
    public static String bytesToHexString(byte[] bytes) throws DecoderException {
        return Hex.encodeHexString(bytes);
    }

    /**
     * 转字节数组
     * @param hex
     * @return
     */
    public static byte[] hexStringToBytes(String hex) throws DecoderException {
        // decodeHex throws DecoderException for an odd number of characters or for non-hex
        // characters, and a null string throws NullPointerException.
        return Hex.decodeHex(hex.toCharArray());
    }
}
