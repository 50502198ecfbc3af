package shared.frame.ui.lock.gesture

import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore

/** Gesture unlock state, as [GesturePasswordStore] keeps it. */
object GestureLockConfig {
    fun isEnabled(): Boolean = GesturePasswordStore.isEnabled()
}
