/*
 * Checks that TraceInfo.toMap writes every field as a string, keeping the values that were set and
 * filling unset ones with defaults.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.reporter.trace

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TraceInfoTest {

    @Test
    fun toMapWritesAll29KeysWithDefaults() {
        val info = TraceInfo("event_pay")
        info.prodId = "gold_100"
        info.apptime = 1234567890123L
        val map = TraceInfo.toMap(info)
        // All 29 keys are written although only two fields were set, and the constructor argument
        // comes out under acttype.
        assertEquals(29, map.size)
        assertEquals("", map["uid"])
        assertEquals("gold_100", map["prodid"])
        assertEquals("0", map["completetime"])
        assertEquals("1234567890123", map["apptime"])
        assertEquals("native", map["type"])
        assertEquals("4.1.0.18", map["sdkversion"])
        assertEquals("event_pay", map["acttype"])
    }
}
