/*
 * Loads the PKCS12 keystore from a path relative to the working folder, so the tests must run from
 * the project's root. Its key goes to a KeyManagerFactory, and the TLS context is built with no
 * trust managers and the default random source, since this side only presents its certificate. The
 * result is that context's socket factory.
 */
package fr.brivevio.procaisse;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Test support: the server side of stubs/keystore.p12, the certificate that the test JVM trusts
 * (pom.xml), for MockWebServer.useHttps.
 */
public final class StandInsCertificate {

    public static SSLSocketFactory serverSocketFactory() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/keystore.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl.getSocketFactory();
    }
}
