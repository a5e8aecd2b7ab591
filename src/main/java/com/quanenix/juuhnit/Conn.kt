/*
 * Prints every array element that no later element exceeds: for 16,17,4,3,5,2 it prints 17, 5 and
 * 2.
 */
package com.quanenix.juuhnit

fun main() {

    pp()

}

fun pp(){
    val arr:IntArray = intArrayOf(16,17,4,3,5,2)

    for (i in 0..5){
        var isbigger:Boolean = true
        for (j in i+1..5){
            if(arr[j]>arr[i]){
                isbigger = false
                break
            }

        }
        if(isbigger){
            println("found ${arr[i]}")
        }

    }

}
