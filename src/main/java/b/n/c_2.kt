/*
 * Holds two methods, each of which only throws NullPointerException when called.
 */
package b.n

class c_2 {
    fun a() {
        throw NullPointerException()
    }

    fun b() {
        throw NullPointerException()
    }
}
