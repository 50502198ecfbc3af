/*
 * Server-backed SSO action whose token calls go to the shared TokenManager singleton.
 */
package app.sso.action;

import app.auth.token2.TokenManager;
import app.auth.token2.TokenPresenter;

public class ServerSsoAction extends SsoAction {

    @Override
    public TokenPresenter getSsoModel() {
        return TokenManager.getInstance();
    }
}
