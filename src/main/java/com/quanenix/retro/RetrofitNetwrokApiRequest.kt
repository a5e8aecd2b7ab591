/*
 * Run as a program, prints two strings back to back with a five-second blocking pause between
 * them.
 */
package com.quanenix.retro

fun main(arg : Array<String>){
    callingRequest()
}

private fun callingRequest() {

    type("array index 1")
    sleepKotlin()
    type("index2")

}

fun sleepKotlin() {
    Thread.sleep(5000)
}

fun type(string: String) {
    print(string)
}
