/*
 * Binds ServiceHolderD's NotifyApi to a context under the SymmetricCryptoWithoutPin type; attach
 * must run before service is read.
 */
package cert.service.impl;

import android.content.Context;

import cert.service.SymmetricCryptoWithoutPin;

public class ServiceHolderG extends ServiceHolderD implements SymmetricCryptoWithoutPin {

    public ServiceHolderG attach(Context context) {
        super.initService(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
