/*
 * Binds ServiceBase's NotifyApi to a context under the SymmetricCryptoWithPin type; attach must
 * run before service is read.
 */
package cert.service.impl;

import android.content.Context;

import cert.service.SymmetricCryptoWithPin;

public class ServiceBaseB extends ServiceBase implements SymmetricCryptoWithPin {

    public ServiceBaseB attach(Context context) {
        super.initService(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }
}
