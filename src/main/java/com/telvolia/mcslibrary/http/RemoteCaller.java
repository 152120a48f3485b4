/*
 * Runs SOAP 1.1 calls on a new background thread and posts the outcome back to the main looper as
 * exactly one onResult or onError. send repeats a failed attempt up to the given number of extra
 * times, sleeping before each attempt, and switches to a key-exchange flow for one reserved
 * request code. call builds the request from a RemoteProcessCall, and serverUrl lets a system
 * property send it to another server. The key exchange generates an RSA pair, sends the public
 * half, and stores the decrypted AES key and IV on MCApplication.
 */
package com.telvolia.mcslibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.utils.Tools;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.math.BigInteger;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/** 在后台线程执行 RemoteProcessCall（SOAP 1.1），结果交回主线程；界面基类共用 */
public class RemoteCaller {
    /** AES 秘钥交换的请求号 */
    public static final int APPLYAESENCRYPTKEY = 1001;
    /**
     * Timeout in milliseconds handed to the HTTP transport.
     */
    private static final int TIMEOUT = 30000;

    public interface Callback {
        void onResult(int requestCode, Object result);

        void onError(int requestCode, Object error);
    }

    /** retries：失败后重试的次数；delay：每次调用前等待的毫秒数 */
    public static void send(final Context context, final int requestCode, final RemoteProcessCall rpc,
                            final int retries, final long delay, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                // retries counts extra attempts: retries 2 allows up to three attempts, and a
                // negative value runs none, so onResult receives null.
                for (int i = 0; i <= retries; i++) {
                    try {
                        // The delay comes before every attempt, including the first; with delay
                        // 500 and retries 2, the third attempt starts after 1500 ms of sleeping in
                        // total. An interrupted sleep counts as a failed attempt.
                        if (delay > 0) Thread.sleep(delay);
                        result = requestCode == APPLYAESENCRYPTKEY ? applyAESEncryptKey(context, rpc) : call(rpc);
                        // Reset so an earlier failed attempt cannot turn a later success into an
                        // error.
                        error = null;
                        break;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                final Object r = result;
                final Exception e = error;
                // Both callbacks run on the main thread, so they may touch views.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) callback.onResult(requestCode, r);
                        else callback.onError(requestCode, e);
                    }
                });
            }
        }).start();
    }

    /** 设置了 mcs.server 时，用它替换 Remote 的协议、主机和端口 */
    public static String serverUrl(String remote) {
        // When the property is set, trailing slashes are stripped from it and the remote's raw
        // path is appended, so the remote's scheme, host, port and query are all dropped.
        String server = System.getProperty("mcs.server");
        if (server == null || server.equals("")) return remote;
        return server.replaceAll("/+$", "") + URI.create(remote).getRawPath();
    }

    public static SoapObject call(RemoteProcessCall rpc) throws Exception {
        SoapObject request = new SoapObject(rpc.Namespace, rpc.Method);
        if (rpc.Params != null) {
            // Parameters are added in the map's iteration order, which for a HashMap is
            // unspecified.
            for (Map.Entry<String, Object> e : rpc.Params.entrySet()) request.addProperty(e.getKey(), e.getValue());
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 use the encoding conventions of .NET web services.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The SOAP action is the namespace and method joined with no separator added between them.
        new HttpTransportSE(serverUrl(rpc.Remote), TIMEOUT).call(rpc.Namespace + rpc.Method, envelope);
        // A server fault arrives as the body rather than as an exception, so it is rethrown here
        // and counts as a failed attempt in send.
        if (envelope.bodyIn instanceof SoapFault) throw (SoapFault) envelope.bodyIn;
        return (SoapObject) envelope.bodyIn;
    }

    /** 用新的 RSA 公钥申请 AES 秘钥，解密后存入 MCApplication */
    private static SoapObject applyAESEncryptKey(Context context, RemoteProcessCall rpc) throws Exception {
        // A fresh key pair is generated on every attempt, so a retry never reuses an earlier pair.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // Overwrites Method and Params on the caller's object, so afterwards that
        // RemoteProcessCall describes the key request.
        rpc.Method = "ApplyAESEncryptKey";
        Map<String, Object> params = new HashMap<>();
        params.put("DeviceCode", Tools.getDeviceId(context));
        params.put("Modulus", base64(publicKey.getModulus()));
        params.put("Exponent", base64(publicKey.getPublicExponent()));
        rpc.Params = params;
        SoapObject result = call(rpc);
        // Properties 1 and 2 are decrypted only when property 0 is the string 0; otherwise the
        // result is returned and the stored key and IV stay as they were.
        if (result.getPropertyAsString(0).equals("0")) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            // The decrypted bytes are stored as Base64 text, so MCApplication holds encoded
            // strings, not raw bytes.
            String key = Base64.getEncoder().encodeToString(cipher.doFinal(Base64.getDecoder().decode(result.getPropertyAsString(1))));
            String iv = Base64.getEncoder().encodeToString(cipher.doFinal(Base64.getDecoder().decode(result.getPropertyAsString(2))));
            MCApplication.getInstance().CryptAESKey = key;
            MCApplication.getInstance().CryptAESIV = iv;
        }
        return result;
    }

    private static String base64(BigInteger value) {
        // toByteArray is two's complement and adds a leading zero byte when the top bit is set; a
        // 1024-bit modulus gives 129 bytes, trimmed here to 128. The length check keeps the single
        // byte for the value zero.
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
        return Base64.getEncoder().encodeToString(bytes);
    }
}
