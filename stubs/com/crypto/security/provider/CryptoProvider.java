// Stand-in for the old "Crypto" JCE provider: adds no algorithms, so DES comes from the platform's own providers.
package com.crypto.security.provider;

import java.security.Provider;

public final class CryptoProvider extends Provider {
    @SuppressWarnings("deprecation")
    public CryptoProvider() {
        super("Crypto", 1.0, "Stand-in Crypto provider");
    }
}
