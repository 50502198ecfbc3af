package b.n

class i_2 {
    /**
     * Both fields start null and are assigned from outside.
     */
    var a: h_2.b_2? = null
    var b: c_2? = null

    fun c() {
        // Always throws NullPointerException; it never returns normally.
        throw NullPointerException()
    }
}
