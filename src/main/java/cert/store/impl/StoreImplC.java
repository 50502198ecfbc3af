/*
 * Binds StoreBase's EventApi to a context under the Pkcs7ProcessorWithoutPin type; attach must run
 * before service is read.
 */
package cert.store.impl;

import android.content.Context;

import cert.store.Pkcs7ProcessorWithoutPin;

public class StoreImplC extends StoreBase implements Pkcs7ProcessorWithoutPin {

    public StoreImplC attach(Context context) {
        super.initService(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
