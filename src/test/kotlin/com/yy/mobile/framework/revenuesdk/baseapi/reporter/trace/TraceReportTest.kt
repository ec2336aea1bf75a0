/*
 * Tests the TraceReport instance through two helpers: RecordingReporter, which keeps every act and
 * map it receives, and printedBy, which captures RLog output. Each test checks one path. doReport
 * sends a TraceInfo map to the reporter. generatePageId and onOrderResult set defaults that later
 * TraceInfo records take. onDeliver builds a delivery report carrying the order trace id.
 * setCacheInfo renews the trace id only for the order key. setCacheReq maps request ids to keys
 * and clears its map once it holds more than 30. TraceReport's state outlives each test, so the
 * tests use unique values or fill the map until a clear shows.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.reporter.trace

import com.yy.mobile.framework.revenuesdk.baseapi.deliver.DeliverInfo
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Keeps every report in call order, so that a test can assert that exactly one report was sent.
 */
class RecordingReporter : IReporter {
    val reports = mutableListOf<Pair<String, Map<String, String>>>()

    override fun reportStatisticContent(act: String, content: Map<String, String>) {
        reports += act to content
    }
}

/** What block writes to standard output, where RLog logs. */
fun printedBy(block: () -> Unit): String {
    val out = System.out
    val buffer = ByteArrayOutputStream()
    System.setOut(PrintStream(buffer))
    // The finally block restores the original stream even when block throws, so later output is
    // not swallowed.
    try { block() } finally { System.setOut(out) }
    return buffer.toString()
}

/**
 * uid 42 lets the tests see the Long come out as the string "42".
 */
fun delivery() = DeliverInfo().apply { uid = 42; pageId = "delivery-page" }

class TraceReportTest {

    private val report = TraceReport.getInstance()
    /**
     * JUnit Jupiter builds a new test instance per method by default, so each test registers a
     * fresh empty reporter before it runs.
     */
    private val reporter = RecordingReporter().also { TraceReport.init(it) }

    @Test
    fun doReportHandsTheMapToTheReporterAndLogs() {
        val info = TraceInfo("event_pay")
        val log = printedBy { report.doReport(info) }
        // The act sent for doReport is "hagopaydata", and the map must equal toMap of the same
        // record.
        assertEquals(listOf("hagopaydata" to TraceInfo.toMap(info)), reporter.reports)
        assertTrue(log.contains("doReport() event_pay"), log)
    }

    @Test
    fun generatePageIdIsTakenByLaterRecordsOnly() {
        val before = TraceInfo("before")
        val first = report.generatePageId()
        val second = report.generatePageId()
        assertNotEquals(first, second)
        assertEquals(second, TraceReport.pageId)
        assertEquals(second, TraceInfo("after").pageid)
        // A record made before the call keeps its old page id; only records made afterwards take
        // the new one.
        assertNotEquals(second, before.pageid)
    }

    @Test
    fun onOrderResultReportsAndSetsTheDefaultOrderId() {
        val info = TraceInfo("event_order_result")
        // nanoTime makes the order id unique, so the later TraceInfo check cannot pass on a value
        // left by another test.
        info.orderid = "order-${System.nanoTime()}"
        report.onOrderResult(info)
        assertEquals(info.orderid, reporter.reports.single().second["orderid"])
        assertEquals(info.orderid, TraceInfo("later").orderid)
    }

    @Test
    fun onDeliverReportsTheDeliveryWithTheOrderTrace() {
        // Caching an order trace first sets the trace id that the delivery report must carry.
        report.setCacheInfo(TraceReport.TRACE_FOR_ORDER, TraceInfo("event_order"))
        val start = System.currentTimeMillis()
        report.onDeliver(delivery(), true, 0)
        val map = reporter.reports.single().second
        assertEquals("event_ship_balance_result", map["acttype"])
        assertEquals("42", map["uid"])
        assertEquals("delivery-page", map["pageid"])
        assertEquals(TraceReport.traceId, map["traceid"])
        assertEquals("Success", map["result"])
        assertEquals("0", map["returncode"])
        // apptime is taken during the onDeliver call, so it must fall between the start time and
        // the time just after the call.
        assertTrue(map["apptime"]!!.toLong() in start..System.currentTimeMillis())
    }

    @Test
    fun onDeliverFailureIsReportedAsFailWithItsCode() {
        report.onDeliver(delivery(), false, 5)
        val map = reporter.reports.single().second
        assertEquals("Fail", map["result"])
        assertEquals("5", map["returncode"])
    }

    @Test
    fun orderKeyStartsANewTraceAndALaterRecordReplacesTheCachedOne() {
        val first = TraceInfo("event_order")
        report.setCacheInfo(TraceReport.TRACE_FOR_ORDER, first)
        assertSame(first, report.getCacheInfo(TraceReport.TRACE_FOR_ORDER))
        val second = TraceInfo("event_order")
        report.setCacheInfo(TraceReport.TRACE_FOR_ORDER, second)
        assertSame(second, report.getCacheInfo(TraceReport.TRACE_FOR_ORDER))
        assertNotEquals(first.traceid, second.traceid)
        // Each order-key cache starts a new trace id, writes it into the record and makes it the
        // shared traceId.
        assertEquals(TraceReport.traceId, second.traceid)
        assertNull(report.getCacheInfo("unknown-key"))
    }

    @Test
    fun otherKeysLeaveTheTraceIdAlone() {
        val shared = TraceReport.traceId
        val info = TraceInfo("event_list")
        // A list-key record keeps the trace id it already has.
        info.traceid = "kept"
        report.setCacheInfo(TraceReport.TRACE_FOR_LIST, info)
        assertEquals("kept", info.traceid)
        assertEquals(shared, TraceReport.traceId)
    }

    @Test
    fun reqRecordMapsARequestToItsKey() {
        report.setCacheReq("req-1", TraceReport.TRACE_FOR_PAY_REQ)
        assertEquals(TraceReport.TRACE_FOR_PAY_REQ, report.getReqRecord("req-1"))
        assertNull(report.getReqRecord("never-recorded"))
    }

    @Test
    fun reqRecordsAreClearedOnceMoreThan30AreHeld() {
        // Record until a clear shows, so that only fill-n is held whatever ran before.
        var n = 0
        report.setCacheReq("fill-0", "k")
        // The loop stops at the first add after which fill-(n-1) is gone, that is, the first add
        // that cleared the map, so now only fill-n is held.
        do report.setCacheReq("fill-${++n}", "k") while (report.getReqRecord("fill-${n - 1}") != null)
        // With fill-n this makes 31 entries, and fill-n must still be present.
        for (i in 1..30) report.setCacheReq("bound-$i", "k")
        assertEquals("k", report.getReqRecord("fill-$n"))
        // Adding to 31 held entries clears the map first, so bound-30 goes and only bound-31
        // remains.
        report.setCacheReq("bound-31", "k")
        assertNull(report.getReqRecord("bound-30"))
        assertEquals("k", report.getReqRecord("bound-31"))
    }
}

class TraceReportBeforeInitTest {

    @Test
    fun beforeInitNothingIsSentAndBeforeAnOrderNoTraceIdIsDelivered() {
        // Even with no reporter registered yet, doReport is expected to log its act.
        val log = printedBy { TraceReport.getInstance().doReport(TraceInfo("event_pay")) }
        assertTrue(log.contains("doReport() event_pay"), log)
        val reporter = RecordingReporter()
        TraceReport.init(reporter)
        TraceReport.getInstance().onDeliver(delivery(), true, 0)
        // With no order trace cached in this test, the delivery report carries an empty trace id.
        assertEquals("", reporter.reports.single().second["traceid"])
    }
}
