/*
 * Exception carrying an integer error code, plus an arbitrary data payload when built with the
 * message-and-data constructor.
 */
package app.error

class ApiException : Exception {
    @JvmField
    var code = 0
    @JvmField
    var data: Any? = null

    constructor(code: Int, message: String?) : super(message) {
        this.code = code
    }

    fun getCode(): Int = code

    fun getData(): Any? = data

    constructor(code: Int, cause: Throwable?) : super(cause) {
        this.code = code
    }

    constructor(code: Int, message: String?, cause: Throwable?) : super(message, cause) {
        this.code = code
    }

    /**
     * Only constructor that sets data; with the others it stays null.
     */
    constructor(code: Int, message: String?, data: Any?) : super(message) {
        this.code = code
        this.data = data
    }
}
