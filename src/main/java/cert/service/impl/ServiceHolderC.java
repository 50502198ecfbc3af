/*
 * Binds ServiceHolder's NotifyApi to a context under the SymmetricCryptoWithoutPin type; attach
 * must run before service is read.
 */
package cert.service.impl;

import android.content.Context;

import cert.service.SymmetricCryptoWithoutPin;

public class ServiceHolderC extends ServiceHolder implements SymmetricCryptoWithoutPin {

    public ServiceHolderC attach(Context context) {
        super.initService(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
