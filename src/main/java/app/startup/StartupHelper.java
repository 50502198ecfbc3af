package app.startup;

import android.app.Application;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.INetworkProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;

import app.service.ServiceLocator;

/**
 * Start-up work of the main process: the platform services that requests need are looked up once, so that a
 * missing registration stops the start instead of a later request.
 */
public class StartupHelper {
    private static final StartupHelper INSTANCE = new StartupHelper();

    public static StartupHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        ServiceLocator.getService(ICommonInfoProvider.class);
        ServiceLocator.getService(INetworkProvider.class);
        ServiceLocator.getService(ISecurityProvider.class);
    }
}
