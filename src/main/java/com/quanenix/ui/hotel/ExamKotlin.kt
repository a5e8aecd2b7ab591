/*
 * Prints "hello" five times when run on its own.
 */
package com.quanenix.ui.hotel

fun main() {

    for (i in 1..5) println("hello")
}
