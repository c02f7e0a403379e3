/*
 * SHA1WithRSA signing and verifying through the Bouncy Castle provider, with keys in PEM form.
 * sign reads a PEM key pair from a stream and signs raw bytes. verifySign reads a PEM public key
 * from a file path and checks a signature over a string's bytes.
 */
package com.mitenia.security;

import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;

public class RsaUtil {
    public static final String JCE_PROVIDER = "BC";
    /** 签名算法 */
    public static final String SIGN_ALGRITHM = "SHA1WithRSA";

    /**
     * 使用私钥文件对数据做签名
     *
     * @param sourceData
     *            需要签名的数据
     * @param pkIn
     *            私钥文件的<code>InputStream</code>
     * @return 使用私钥做出的签名
     * @throws Exception
     */
    public static byte[] sign(byte[] sourceData, InputStream pkIn) throws Exception {
        // The provider is added on each call. Security.addProvider returns -1 and changes nothing
        // when "BC" is already installed, so repeat calls have no further effect.
        Security.addProvider(new BouncyCastleProvider());
        PEMReader privateKeyPemReader = new PEMReader(new InputStreamReader(pkIn));
        // The stream must hold a PEM private key that PEMReader returns as a KeyPair, or the cast
        // throws ClassCastException. The reader is not closed here, so closing pkIn is left to the
        // caller.
        KeyPair keyPair = (KeyPair) privateKeyPemReader.readObject();

        PrivateKey privateKey = keyPair.getPrivate();

        // 初始化待签名对象
        Signature signature = Signature.getInstance(SIGN_ALGRITHM, JCE_PROVIDER);
        signature.initSign(privateKey);
        signature.update(sourceData);

        // 做签名
        byte[] signedData = signature.sign();
        return signedData;
    }

    /**
     * 使用公钥验证签名
     *
     * @param source
     *            需要验签的数据
     * @param sign
     *            需要验签的签名
     * @param publicKeyFile
     *            公钥文件
     * @return 是否签名一致
     * @throws Exception
     */
    public static boolean verifySign(String source, byte[] sign, String publicKeyFile) throws Exception {
        Security.addProvider(new BouncyCastleProvider());

        Signature signature = java.security.Signature.getInstance(SIGN_ALGRITHM, JCE_PROVIDER);

        PEMReader publicKeyReader = new PEMReader(new FileReader(publicKeyFile));

        PublicKey publicPubKey;
        try {
            publicPubKey = (PublicKey) publicKeyReader.readObject();
        } finally {
            publicKeyReader.close();
        }

        signature.initVerify(publicPubKey);
        // getBytes uses the platform default charset, so the signer must have encoded the source
        // the same way.
        signature.update(source.getBytes());

        return signature.verify(sign);
    }
}
