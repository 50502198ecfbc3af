/*
 * Abstract class that implements CoroutineScope and declares no members of its own.
 */
package b.n

import kotlinx.coroutines.CoroutineScope

abstract class j_2 : CoroutineScope
