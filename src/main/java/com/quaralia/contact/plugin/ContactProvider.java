package com.quaralia.contact.plugin;

import app.component.ActionProvider;

/**
 * The contact plugin's router provider: "contact.provider.serverOperation" asks the address-book server
 * (AddressRepository, OrgSync), "contact.provider.localOperation" the local store (ContactDb). Both take
 * the job in the "method" param and answer the reply's custom part.
 */
public class ContactProvider extends ActionProvider {
    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("localOperation", new LocalOperationAction());
    }
}
