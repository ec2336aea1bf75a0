/*
 * Runs one purchase trace from start to end. It registers a reporter that prints each report,
 * starts a page and caches and reports an order trace. It then records which key a request belongs
 * to, and reports an order result, one successful delivery and one failed delivery.
 */
package example

import com.yy.mobile.framework.revenuesdk.baseapi.deliver.DeliverInfo
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.trace.TraceInfo
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.trace.TraceReport

/**
 * The caller's part: a real app's reporter would post each map to its statistics service.
 */
fun main() {
    // init comes first, so that every report below reaches this printing reporter.
    TraceReport.init(object : IReporter {
        override fun reportStatisticContent(act: String, content: Map<String, String>) {
            println("reported $act: $content")
        }
    })
    val report = TraceReport.getInstance()
    println("new page: ${report.generatePageId()}")

    val order = TraceInfo("event_order")
    order.uid = "10001"
    order.prodId = "gold_100"
    report.setCacheInfo(TraceReport.TRACE_FOR_ORDER, order)
    // The !! cannot fail, because the order key was cached on the line above.
    val cached = report.getCacheInfo(TraceReport.TRACE_FOR_ORDER)!!
    println("cached order trace: ${cached.traceid}")
    report.doReport(cached)

    report.setCacheReq("req-1", TraceReport.TRACE_FOR_ORDER)
    println("req-1 belongs to ${report.getReqRecord("req-1")}")

    val result = TraceInfo("event_order_result")
    result.orderid = "order-42"
    result.result = "Success"
    report.onOrderResult(result)

    val delivery = DeliverInfo()
    delivery.uid = 10001
    delivery.pageId = cached.pageid
    // The delivery reuses the order's page id; the success call passes code 0 and the failure call
    // passes code 5.
    report.onDeliver(delivery, true, 0)
    report.onDeliver(delivery, false, 5)
}
