/*
 * Shared logging settings: the platform line separator and a changeable default tag.
 */
package app.log

object LogSettings {
    @JvmStatic
    val lineSeparator = System.getProperty("line.separator")

    @JvmStatic
    var defaultTag = "App"
}
