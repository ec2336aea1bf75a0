/*
 * Holds the fields of one payment trace event and flattens them into a string map for reporting.
 * Callers build an instance with an action type, set the fields they know, and then pass it to
 * toMap, which TraceReport.doReport uses to send it. pageid and orderid start from the shared
 * TraceReport companion values as they stand when the object is built.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.reporter.trace

class TraceInfo(actType:String)  {
    var source = ""
    var uid = ""
    var hdid = ""
    /**
     * Read again in init. A later call to generatePageId does not update an object that already
     * exists.
     */
    var pageid = TraceReport.pageId
    var traceid = ""
    var platform = ""
    var issatisfy = ""
    var url = ""
    var result = ""
    var returncode = ""
    var paymentmsg = ""
    var type = "native"
    var prodmsg = ""
    var prodId = ""
    var position = ""
    var ordermsg = ""
    var apporderid = ""
    /**
     * This is a snapshot taken at construction. TraceReport.onOrderResult changes the shared value
     * only for objects created after it runs.
     */
    var orderid = TraceReport.orderId
    var paysourceorderid = ""
    var sdkversion = "4.1.0.18"
    var clientversion = ""
    var receipt = ""
    var purchasetime = ""
    /**
     * Both time fields are longs that toMap turns into strings, so an unset value is sent as "0"
     * rather than left out.
     */
    var completetime = 0L
    var packagename = ""
    var datasource = ""
    var mode = ""
    var acttype = ""
    var apptime = 0L


    /**
     * The constructor parameter is not a property, so it must be copied into acttype here.
     */
    init {
        acttype = actType
        pageid = TraceReport.pageId
    }


    companion object {

        /**
         * Builds a new map on each call. Every key is lowercase, so prodId is written under
         * "prodid". Empty fields are still included as empty strings, never skipped.
         */
        fun toMap(info: TraceInfo): MutableMap<String, String> {
            val contentValues = mutableMapOf<String, String>()
            // If an exception interrupts filling the map, it is printed and the partly filled map
            // is still returned.
            try {
                contentValues["source"] = info.source
                contentValues["uid"] = info.uid
                contentValues["hdid"] = info.hdid
                contentValues["pageid"] = info.pageid
                contentValues["traceid"] = info.traceid
                contentValues["platform"] = info.platform
                contentValues["issatisfy"] = info.issatisfy
                contentValues["url"] = info.url
                contentValues["result"] = info.result
                contentValues["returncode"] = info.returncode
                contentValues["paymentmsg"] = info.paymentmsg
                contentValues["type"] = info.type
                contentValues["prodmsg"] = info.prodmsg
                contentValues["prodid"] = info.prodId
                contentValues["position"] = info.position
                contentValues["ordermsg"] = info.ordermsg
                contentValues["apporderid"] = info.apporderid
                contentValues["orderid"] = info.orderid
                contentValues["paysourceorderid"] = info.paysourceorderid
                contentValues["sdkversion"] = info.sdkversion
                contentValues["clientversion"] = info.clientversion
                contentValues["receipt"] = info.receipt
                contentValues["purchasetime"] = info.purchasetime
                contentValues["completetime"] = info.completetime.toString()
                contentValues["packagename"] = info.packagename
                contentValues["datasource"] = info.datasource
                contentValues["mode"] = info.mode
                contentValues["acttype"] = info.acttype
                contentValues["apptime"] = info.apptime.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return contentValues
        }
    }

}
