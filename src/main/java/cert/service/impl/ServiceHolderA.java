/*
 * Binds ServiceHolder's NotifyApi to a context under the SymmetricCryptoWithPin type; attach must
 * run before service is read.
 */
package cert.service.impl;

import android.content.Context;

import cert.service.SymmetricCryptoWithPin;

public class ServiceHolderA extends ServiceHolder implements SymmetricCryptoWithPin {

    public ServiceHolderA attach(Context context) {
        super.initService(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
