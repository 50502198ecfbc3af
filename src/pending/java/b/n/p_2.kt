/*
 * Gives o_2 a lifecycleScope that is just its lifecycle's coroutineScope.
 */
@file:JvmName("p_2")

package b.n

val o_2.lifecycleScope: j_2
@JvmName("a")
get() = lifecycle.coroutineScope
