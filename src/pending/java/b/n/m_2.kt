@file:JvmName("m_2")

package b.n

import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val h_2.coroutineScope: j_2
@JvmName("a")
get() {
// 复用已缓存的作用域；否则创建新作用域并以 CAS 写入，写入成功后注册
while (true) {
val existing = a_4.get() as LifecycleCoroutineScopeImpl?
if (existing != null) {
return existing
}
val newScope = LifecycleCoroutineScopeImpl(
this,
SupervisorJob() + Dispatchers.Main.immediate
)
    // Only the caller whose compareAndSet succeeds registers; a losing caller drops its newScope
    // and loops to return the stored one.
    if (a_4.compareAndSet(null, newScope)) {
        newScope.register()
        return newScope
    }
}
}
