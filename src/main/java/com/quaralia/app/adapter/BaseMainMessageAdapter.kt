package com.quaralia.app.adapter

/** An adapter of the message centre (the old MainMessageFragment set): its rows are Map message items. */
interface BaseMainMessageAdapter {
    /** The message item shown at the adapter position; null where that position holds no message. */
    fun getItem(position: Int): Map<String, Any>?
}
