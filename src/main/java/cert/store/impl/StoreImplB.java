/*
 * Binds StoreBase's EventApi to a context under the CertStore type; attach must run before service
 * is read.
 */
package cert.store.impl;

import android.content.Context;

import cert.store.CertStore;

public class StoreImplB extends StoreBase implements CertStore {

    public StoreImplB attach(Context context) {
        super.initService(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
