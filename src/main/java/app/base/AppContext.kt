/*
 * Keeps one Application and a debuggable flag, both set by init, and every getter returns that
 * same Application.
 */
package app.base

import android.app.Application
import android.content.Context

object AppContext {
    /**
     * Reading this before init has run throws UninitializedPropertyAccessException.
     */
    private lateinit var app: Application

    @get:JvmName("applicationValue")
    val application: Application
        get() = app

    @JvmStatic
    var debuggable: Boolean = false
        private set

    @JvmStatic
    fun init(application: Application, debuggable: Boolean) {
        this.app = application
        this.debuggable = debuggable
    }

    @JvmStatic
    fun getApplication(): Application = app

    @JvmStatic
    fun getContext(): Context = app

    @JvmStatic
    fun getInstance(): Application = app
}
