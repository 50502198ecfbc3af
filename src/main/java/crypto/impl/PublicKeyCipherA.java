/*
 * Public-key cipher built on BaseCipher; initWithContext runs init and returns this typed instance
 * so publicEncrypt can be chained.
 */
package crypto.impl;

import android.content.Context;

import crypto.api.PublicKeyCipher;

/**
 * 公钥加密
 */
public class PublicKeyCipherA extends BaseCipher implements PublicKeyCipher {

    public PublicKeyCipherA initWithContext(Context context) {
        super.init(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
