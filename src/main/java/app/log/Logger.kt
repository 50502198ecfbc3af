/*
 * Sends lazily built messages to Timber at verbose, debug, info, warn and error level, using
 * either LogSettings.defaultTag or a tag the caller passes. Every message is passed through
 * StringHasher.instance.hash before it reaches Timber. Nothing is printed until init has planted
 * trees; init also decides whether any trees are planted at all.
 */
package app.log

import timber.log.Timber

object Logger {

    private val trees = HashSet<Timber.Tree>()

    @JvmStatic
    fun logVerbose(message: () -> Any?) {
        Timber.tag(LogSettings.defaultTag).v(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logVerboseTagged(tag: String, message: () -> Any?) {
        Timber.tag(tag).v(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logDebug(message: () -> Any?) {
        Timber.tag(LogSettings.defaultTag).d(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logDebugTagged(tag: String, message: () -> Any?) {
        Timber.tag(tag).d(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logInfo(message: () -> Any?) {
        Timber.tag(LogSettings.defaultTag).i(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logInfoTagged(tag: String, message: () -> Any?) {
        Timber.tag(tag).i(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logWarnTagged(tag: String, message: () -> Any?) {
        Timber.tag(tag).w(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logError(message: () -> Any?) {
        Timber.tag(LogSettings.defaultTag).e(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logErrorTagged(tag: String, message: () -> Any?) {
        Timber.tag(tag).e(StringHasher.instance.hash(message()))
    }

    /**
     * Timber.uprootAll() runs on every call; DebugLogTree and the entries of trees are planted
     * only when debuggable is true.
     */
    fun init(debuggable: Boolean) {
        // Uprooting first keeps repeated init calls from planting the same kind of tree twice.
        Timber.uprootAll()
        if (debuggable) {
            Timber.plant(DebugLogTree())
            trees.forEach { Timber.plant(it) }
        }
    }
}
