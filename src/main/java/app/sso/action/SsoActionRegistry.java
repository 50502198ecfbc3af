/*
 * Registers the two SSO actions: server operations under serverOperation and local token
 * operations under localOperation.
 */
package app.sso.action;

import app.component.ActionProvider;

public class SsoActionRegistry extends ActionProvider {

    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerSsoAction());
        registerAction("localOperation", new LocalSsoAction());
    }
}
