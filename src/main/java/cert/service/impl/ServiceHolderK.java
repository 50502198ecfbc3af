/*
 * Binds ServiceHolderH's NotifyApi to a context under the SymmetricCryptoWithoutPin type; attach
 * must run before service is read.
 */
package cert.service.impl;

import android.content.Context;

import cert.service.SymmetricCryptoWithoutPin;

public class ServiceHolderK extends ServiceHolderH implements SymmetricCryptoWithoutPin {

    public ServiceHolderK attach(Context context) {
        super.initService(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
