/*
 * Holds one caller's credentials and signing helpers, fixed at construction. The app secret serves
 * MD5 signing and the private key SHA1withRSA signing, and the RequestUtil builds the text that
 * either one signs. Each context creates its own helper instances and hands them out through
 * getters, so signing code takes everything it needs from one context object.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.security.Md5SecurityUtil;
import com.galvavik.core.api.security.RequestUtil;
import com.galvavik.core.api.security.Sha1WithRSAUtil;

/**
 * Who calls the API and how requests are signed: the app id and secret (MD5 signature), or a
 * private key (SHA1withRSA, base64 PKCS#8), an optional access token and request id.
 */
public class APIContext {
    private final String appId;
    private final String appSecurity;
    private final String privateKey;
    private final String accessToken;
    private final String requestId;
    /**
     * Boxed, so it can be null as well as true or false; code that unboxes it must handle null.
     */
    private final Boolean signatureEnabled;
    /**
     * Each context creates its own helpers; the shown helper classes keep no fields, so they carry
     * no state between calls.
     */
    private final RequestUtil requestUtil = new RequestUtil();
    private final Md5SecurityUtil md5SecurityUtil = new Md5SecurityUtil();
    private final Sha1WithRSAUtil sha1WithRSAUtil = new Sha1WithRSAUtil();

    public APIContext(String appId, String appSecurity, String privateKey, String accessToken, String requestId,
                      Boolean signatureEnabled) {
        this.appId = appId;
        this.appSecurity = appSecurity;
        this.privateKey = privateKey;
        this.accessToken = accessToken;
        this.requestId = requestId;
        this.signatureEnabled = signatureEnabled;
    }

    public String getAppId() { return appId; }
    /**
     * Returns the same value as getAppId.
     */
    public String getCurrentAppId() { return appId; }
    public String getAppSecurity() { return appSecurity; }
    public String getPrivateKey() { return privateKey; }
    public String getAccessToken() { return accessToken; }
    public String getRequestId() { return requestId; }
    public Boolean getSignatureEnabled() { return signatureEnabled; }
    public RequestUtil getRequestUtil() { return requestUtil; }
    public Md5SecurityUtil getMd5SecurityUtil() { return md5SecurityUtil; }
    public Sha1WithRSAUtil getSha1WithRSAUtil() { return sha1WithRSAUtil; }
}
