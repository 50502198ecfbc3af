/*
 * Holds an EventApi taken from KeyServiceProvider for a context; service stays null until
 * initService, which returns this for chaining.
 */
package cert.store.impl;

import android.content.Context;

import mkey.api.EventApi;
import app.mkey.provider.KeyServiceProvider;

public class StoreBase {

    public EventApi service;

    public StoreBase initService(Context context) {
        this.service = KeyServiceProvider.getInstance(context).getEventApi();
        return this;
    }

    @Override
    public void finalize() {
    }
}
