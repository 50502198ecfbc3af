/*
 * Finds Service2 implementations through java.util.ServiceLoader, caching each one under the
 * requested class name after it is first loaded.
 */
package app.service

import app.service.spi.Service2
import java.util.ServiceLoader

object ServiceLocator {
    private val services = HashMap<String, Service2>()

    /**
     * Like findService, but throws IllegalStateException when no implementation exists.
     */
    @JvmStatic
    fun <T : Service2> getService(tClass: Class<T>): T = findService(tClass)
            ?: throw IllegalStateException("service ${tClass.name} implementation not found in project scope")

    @JvmStatic
    fun <T : Service2> findService(tClass: Class<T>): T? {
        if (services.containsKey(tClass.name)) {
            return services[tClass.name] as T
        } else {
            // Only the first provider found is used. A miss is not cached, so the lookup runs
            // again on the next call.
            val loader = ServiceLoader.load(tClass).iterator()
            val service: Service2? = if (loader.hasNext()) loader.next() else null
            if (service != null) {
                services[tClass.name] = service
            }
            return service as? T
        }
    }
}
