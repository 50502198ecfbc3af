/*
 * Public-key cipher on StandaloneCipher; initWithContext runs init and returns this typed instance
 * so publicEncrypt can follow in a chain.
 */
package crypto.impl;

import android.content.Context;

import crypto.api.PublicKeyCipher;

/**
 * 公钥加密
 */
public class StandalonePublicCipherD extends StandaloneCipher implements PublicKeyCipher {

    public StandalonePublicCipherD initWithContext(Context context) {
        super.init(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
