/*
 * Holds a NotifyApi taken from KeyServiceProvider for a context; service stays null until
 * initService, which returns this for chaining.
 */
package cert.service.impl;

import android.content.Context;

import mkey.api.NotifyApi;
import app.mkey.provider.KeyServiceProvider;

public class ServiceBase {

    public NotifyApi service;

    public ServiceBase initService(Context context) {
        this.service = KeyServiceProvider.getInstance(context).getCipherStyle();
        return this;
    }

    @Override
    public void finalize() {
    }
}
