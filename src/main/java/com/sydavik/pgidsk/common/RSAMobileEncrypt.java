/*
 * Encrypts a string with a raw RSA public key given as two hex strings, the first parsed as the
 * modulus and the second as the public exponent. The text's bytes are split into 128-byte chunks.
 * Each chunk goes through the engine separately, and the chunks' hex outputs are joined in reverse
 * order. Any failure is printed and rethrown as a single generic exception.
 */
package com.sydavik.pgidsk.common;

import java.math.BigInteger;

import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Hex;

public class RSAMobileEncrypt {

    /**
     * An empty input never enters the loop, so the result is the empty string.
     */
    public static String RSAMobileEncrypt(String datatoencrypt, String key1, String key2) throws Exception{

        String encdata = "";
        try {
            int i = 0;
            BigInteger modulus = new BigInteger(key1,16);
            BigInteger publicExponent = new BigInteger(key2,16);

            RSAKeyParameters pubParameters1 = new RSAKeyParameters(false, modulus,publicExponent);

            RSAEngine eng = new RSAEngine();
            eng.init(true, pubParameters1);
            // Uses the platform default charset to turn the text into bytes.
            byte[] data = datatoencrypt.getBytes();
            int toCount=0;
            int cnt =1;
            // Encrypt in 128-byte chunks; each encrypted chunk's hex is prepended to the result
            for(i = 0;i < data.length; )
            {
                // Sets the chunk end to min(cnt*128, length). For 300 bytes the chunks are 0-128,
                // 128-256 and 256-300.
                toCount = cnt * 128;
                if(toCount < data.length)
                    toCount = cnt * 128;
                else
                    toCount = data.length;
                cnt++;
                byte datasub[] = new byte[toCount - i];
                System.arraycopy(data, i, datasub, 0, toCount - i);
                i+=128;

                byte []datanew = eng.processBlock(datasub, 0, datasub.length);

                String s2 = new String(Hex.encode(datanew),"UTF-8");
                // Prepending puts the last chunk first, so for 300 bytes the result is
                // hex(chunk3)+hex(chunk2)+hex(chunk1).
                encdata = s2 + encdata;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            // Replaces the cause with a fixed message, so callers see only this text.
            throw new Exception("Error while encrypt the card data");
        }
        return encdata;
    }
}
