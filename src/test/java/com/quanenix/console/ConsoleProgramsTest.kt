/*
 * Runs three console main functions with System.out redirected and compares what they print.
 * printed swaps in a byte buffer and restores the previous stream in finally, even if the program
 * throws. It also turns CRLF into LF, so the expected strings hold on every platform.
 */
package com.quanenix.console

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class ConsoleProgramsTest {

    private fun printed(program: () -> Unit): String {
        val out = ByteArrayOutputStream()
        val old = System.out
        System.setOut(PrintStream(out, true))
        try {
            program()
        } finally {
            System.setOut(old)
        }
        return out.toString().replace("\r\n", "\n")
    }

    @Test
    fun connPrintsEveryElementNoLaterOneExceeds() {
        assertEquals("found 17\nfound 5\nfound 2\n", printed { com.quanenix.juuhnit.main() })
    }

    @Test
    fun retrofitRequestPrintsBothLabelsOnOneLine() {
        val start = System.currentTimeMillis()
        assertEquals("array index 1index2", printed { com.quanenix.retro.main(arrayOf()) })
        // The retro program must take at least 5000 ms of wall time before it returns.
        assertTrue(System.currentTimeMillis() - start >= 5000)
    }

    @Test
    fun examKotlinPrintsHelloFiveTimes() {
        assertEquals("hello\n".repeat(5), printed { com.quanenix.ui.hotel.main() })
    }
}
