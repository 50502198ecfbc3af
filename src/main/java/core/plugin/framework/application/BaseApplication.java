package core.plugin.framework.application;

import app.core.plugin.base.PluginLogic;

/**
 * Plugin entry base under its older name; started like every {@link PluginLogic}.
 */
public class BaseApplication extends PluginLogic {
}
