package com.quanenix.ui.opentok.message

/**
 * One chat message: its text, when it was sent or received, and whether it came from the other side.
 */
class SignalMessage(val messageText: String, val date: String, val remote: Boolean = false)
