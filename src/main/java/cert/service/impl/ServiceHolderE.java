/*
 * Adds SymmetricCryptoWithPin to ServiceHolderD; attach fills the inherited service field and
 * returns this.
 */
package cert.service.impl;

import android.content.Context;

import cert.service.SymmetricCryptoWithPin;

public class ServiceHolderE extends ServiceHolderD implements SymmetricCryptoWithPin {

    public ServiceHolderE attach(Context context) {
        super.initService(context);
        return this;
    }
}
