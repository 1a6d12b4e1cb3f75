/*
 * An Apache SSLSocketFactory whose sockets, both new ones and ones layered over an existing
 * socket, come from its own TLS SSLContext rather than from the key store passed to the
 * superclass.
 */
package com.alsania.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * Field initializers run after super(keyStore) returns, so the context exists before the
     * constructor body initializes it; a getInstance failure surfaces as the constructor's
     * NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
        // null trust managers: the platform's default certificate checks apply
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(socket, s, i, b);
    }
}
