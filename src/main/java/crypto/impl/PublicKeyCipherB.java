/*
 * Public-key cipher built on BaseCipher; initWithContext runs init and returns this typed
 * instance, ready for chained publicEncrypt calls.
 */
package crypto.impl;

import android.content.Context;

import crypto.api.PublicKeyCipher;

/**
 * 公钥加密
 */
public class PublicKeyCipherB extends BaseCipher implements PublicKeyCipher {

    public PublicKeyCipherB initWithContext(Context context) {
        super.init(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
