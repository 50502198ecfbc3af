/*
 * Maps the action name "openNewPage" to SignPadOperationAction for calls routed to this plugin.
 */
package com.quaralia.epointhandwrite.plugin;

import app.component.ActionProvider;

public class SignPadProvider extends ActionProvider {
    @Override
    public void registerActions() {
        registerAction("openNewPage", new SignPadOperationAction());      //注册方法
    }
}
