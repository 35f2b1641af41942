package sdk.core.common.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import sdk.app.support.util.LogUtil;

/**
 * Builds an SSLSocketFactory together with the X509TrustManager it was initialised with, from an
 * optional BKS key store and optional X.509 certificates.
 */
public class SslUtils {
    /**
     * 创建 SSLContext 使用的配置信息
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * 系统默认的 HostnameVerifier
     */
    public static HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * 系统默认的 TrustManager
     */
    public static X509TrustManager defaultTrustManager = createDefaultTrustManager();

    /**
     * 获取系统默认的 X509TrustManager
     *
     * @return 系统默认的 X509TrustManager，出错时返回 null
     */
    private static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default set of trusted CA
            // certificates.
            tmf.init((KeyStore) null);
            return findX509TrustManager(tmf.getTrustManagers());
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * 从 TrustManager[] 中获取指定类型的 TrustManager
     *
     * @param trustManagers TrustManager[]
     * @return trustManagers 中的 X509TrustManager
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in array order, or null when there is none; a null
        // array throws NullPointerException here.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager)
                return (X509TrustManager) trustManager;
        }
        return null;
    }

    /**
     * 创建 SSLContext 使用的配置信息
     *
     * @return 配置信息
     */
    public static SslConfig createSslConfig() {
        // An empty certificate array makes createTrustManagers return null, so this uses no client
        // key and falls back to defaultTrustManager.
        return createSslConfig(null, null, null, new InputStream[0]);
    }

    /**
     * 创建 SSLContext 使用的配置信息
     *
     * @param customTrustManager 用户自定义的 TrustManager，若为 null 则使用由证书创建的或系统默认的 TrustManager
     * @param keyStore           Bks 格式的密钥库
     * @param keyStorePass       密钥库密码
     * @param trustStores        一个或多个X.509证书
     * @return 配置信息
     */
    public static SslConfig createSslConfig(X509TrustManager customTrustManager, InputStream keyStore, String keyStorePass, InputStream... trustStores) {
        SslConfig sslConfig = new SslConfig();

        try {
            KeyManager[] keyManagers = createKeyManagers(keyStore, keyStorePass);
            TrustManager[] trustManagers = createTrustManagers(trustStores);

            X509TrustManager trustManager;
            // The order of precedence is the caller's manager, then the one built from
            // trustStores, then the system default. If certificate loading failed,
            // createTrustManagers has thrown, so supplied certificates are never dropped.
            if (customTrustManager != null) {
                // 使用用户自定义的 TrustManager
                trustManager = customTrustManager;
            } else if (trustManagers != null) {
                // 使用筛选出来的 X509TrustManager
                trustManager = findX509TrustManager(trustManagers);
            } else {
                // 使用系统默认的 TrustManager
                trustManager = defaultTrustManager;
            }

            // 创建 SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null keyManagers means no client certificate is offered; a null SecureRandom lets
            // the provider choose its own.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            // 获取配置信息
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;

            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            // The checked exceptions become AssertionError, so callers never receive a half-filled
            // config.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 创建 KeyManager[]
     *
     * @param keyStore     Bks 格式的密钥库
     * @param keyStorePass 密钥库密码
     * @return 若无密钥库或 bks 密码，则返回null
     */
    public static KeyManager[] createKeyManagers(InputStream keyStore, String keyStorePass) {
        // Both the stream and the password are required; if either is missing, no client key is
        // used.
        if (keyStore == null || keyStorePass == null)
            return null;

        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            ks.load(keyStore, keyStorePass.toCharArray());

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store password is reused as the key password, so every key entry must share it.
            kmf.init(ks, keyStorePass.toCharArray());

            return kmf.getKeyManagers();
        } catch (Exception e) {
            // A load failure is logged and treated the same as having no key store.
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * 创建 TrustManager[], 以达到专门信任指定 X.509 证书的服务器
     *
     * @param trustStores 一个或多个X.509证书
     * @return 若无证书，则返回null
     * @throws IllegalArgumentException when a supplied certificate cannot be read or parsed
     */
    public static TrustManager[] createTrustManagers(InputStream... trustStores) {
        if (trustStores == null || trustStores.length <= 0)
            return null;

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory store that will hold only the given
            // certificates.
            ks.load(null);

            int index = 0;
            for (InputStream is : trustStores) {
                // Aliases are "0", "1", … by position, so identical certificates still get
                // separate entries. Each stream is closed after parsing and cannot be reused by
                // the caller.
                ks.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(is));
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtil.e(e);
                    }
                }
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);

            return tmf.getTrustManagers();
        } catch (Exception e) {
            // One unreadable certificate fails the whole set rather than trusting the system
            // defaults in place of the supplied certificates.
            LogUtil.e(e);
            throw new IllegalArgumentException(e);
        }
    }
}
