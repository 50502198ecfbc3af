package com.quaralia.dailyrecords.model

/**
 * How a daily record reaches the record store: "write" (the router action "dailyrecords.provider.localOperation"
 * with method "write") keeps one record line.
 */
enum class WriteAction {
    WRITE
}
