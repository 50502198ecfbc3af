/*
 * Receives character input as a start, each character, then an end.
 */
package app.measure.listener

interface InputListener {
    fun onInputStart()
    fun onCharInput(
        value: Char
    )
    fun onInputEnd()
}
