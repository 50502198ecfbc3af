package app.base

import android.app.Application

object AppContext {
    @JvmStatic
    lateinit var application: Application
        internal set
    @JvmStatic
    var debuggable: Boolean = false
        private set

    /**
     * Call before anything reads application, since reading a lateinit property before assignment
     * throws.
     */
    fun init(application: Application, debuggable: Boolean) {
        this.application = application
        this.debuggable = debuggable
    }
}
