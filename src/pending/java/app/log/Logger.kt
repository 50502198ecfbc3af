package app.log

object Logger {

    private val trees = HashSet<c.a.a.c_2>()

    @JvmStatic
    fun logVerbose(message: () -> Any?) {
        // The message lambda always runs, whatever the level, and its result goes through
        // StringHasher before it is passed on.
        c.a.a.b(LogSettings.defaultTag).a(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logVerboseTagged(tag: String, message: () -> Any?) {
        c.a.a.b(tag).a(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logDebug(message: () -> Any?) {
        c.a.a.b(LogSettings.defaultTag).b(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logDebugTagged(tag: String, message: () -> Any?) {
        c.a.a.b(tag).b(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logInfo(message: () -> Any?) {
        c.a.a.b(LogSettings.defaultTag).f(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logInfoTagged(tag: String, message: () -> Any?) {
        c.a.a.b(tag).f(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logWarnTagged(tag: String, message: () -> Any?) {
        c.a.a.b(tag).k(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logError(message: () -> Any?) {
        c.a.a.b(LogSettings.defaultTag).l(StringHasher.instance.hash(message()))
    }

    @JvmStatic
    fun logErrorTagged(tag: String, message: () -> Any?) {
        c.a.a.b(tag).l(StringHasher.instance.hash(message()))
    }

    /**
     * c.a.a.c() runs on every call; DebugLogTree and the entries of trees are passed to c.a.a.a
     * only when debuggable is true.
     */
    fun init(debuggable: Boolean) {
        c.a.a.c()
        if (debuggable) {
            c.a.a.a(DebugLogTree())
            trees.forEach { c.a.a.a(it) }
        }
    }
}
