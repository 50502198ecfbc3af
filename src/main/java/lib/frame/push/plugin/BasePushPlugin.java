package lib.frame.push.plugin;

import app.core.plugin.BaseAction;

/**
 * The "operation" action of the push provider; the method names it answers to.
 */
public abstract class BasePushPlugin extends BaseAction {
    public static final String RegisterPush = "registerPush";
    public static final String UnRegisterXG = "unRegisterXG";
    public static final String UnRegisterPush = "unRegisterPush";
    public static final String EnableDebug = "enableDebug";
}
