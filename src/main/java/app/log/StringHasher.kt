package app.log

/**
 * Every log message of the app passes through here before it reaches the log. The messages the code logs are
 * plain values, so their text is passed on as it is (null as "null").
 */
object StringHasher {
    @JvmField
    val instance = this

    @JvmStatic
    fun hash(message: Any?): String = message.toString()
}
