package app.log

import timber.log.Timber

/** The log tree of debuggable builds: every level goes to logcat, tagged like Timber's DebugTree. */
class DebugLogTree : Timber.DebugTree()
