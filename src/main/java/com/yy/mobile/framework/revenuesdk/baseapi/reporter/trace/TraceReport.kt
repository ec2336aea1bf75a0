/*
 * Single shared reporter that sends trace events through an IReporter under one fixed act name.
 * Its companion holds the current pageId, traceId and orderId, and the instance holds two
 * in-memory caches keyed by string. init must supply a reporter before events go out; until then
 * doReport only logs. setCacheInfo with TRACE_FOR_ORDER starts a new trace id, which onDeliver
 * later stamps on its result event. The maps are plain mutable maps with no locking.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.reporter.trace

import com.yy.mobile.framework.revenuesdk.baseapi.deliver.DeliverInfo
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import com.yy.mobile.framework.revenuesdk.baseapi.utils.PageIdUtil

class TraceReport  private constructor(){

    private val cacheMap = mutableMapOf<String,TraceInfo>()
    private val cacheReqMap = mutableMapOf<String,String>()


    /**
     * The safe call means a missing reporter drops the event silently. The log line is still
     * written.
     */
    fun doReport(info:TraceInfo) {
        val values = TraceInfo.toMap(info)
        iReporter?.reportStatisticContent(ACT, values)
        RLog.info("ContentValues", "TraceReport doReport() ${info.acttype}")
    }

    /**
     * Replaces the shared pageId. TraceInfo objects created after this call pick it up.
     */
    fun generatePageId():String{
        pageId = PageIdUtil.newPageId()
        RLog.info("ContentValues", "TraceReport generatePageId()")
        return pageId
    }

    /**
     * Uses the pageId from DeliverInfo, not the shared one. traceid is whatever the last
     * TRACE_FOR_ORDER cache set, or empty if none has been set.
     */
    fun onDeliver(info: DeliverInfo, isSuccess:Boolean, resCode:Int) {
        RLog.info("ContentValues", "TraceReport onDeliver() $isSuccess")
        val traceInfo = TraceInfo("event_ship_balance_result")
        traceInfo.uid = info.uid.toString()
        traceInfo.apptime = System.currentTimeMillis()
        traceInfo.pageid = info.pageId
        traceInfo.traceid =  traceId
        if(isSuccess) traceInfo.result = "Success" else traceInfo.result = "Fail"
        traceInfo.returncode = resCode.toString()
        doReport(traceInfo)
    }

    /**
     * orderId is updated before reporting, so later TraceInfo objects start with this order id.
     */
    fun onOrderResult(info:TraceInfo){
        orderId = info.orderid
        doReport(info)
    }

    /**
     * Replaces any earlier entry for the key. The passed info is changed in place when a new trace
     * id is assigned.
     */
    fun setCacheInfo(key:String, info:TraceInfo) {
       if(TRACE_FOR_ORDER == key) {
           traceId = PageIdUtil.newPageId()
           info.traceid = traceId
           RLog.info("ContentValues", "TraceReport traceId")
       }
       cacheMap.remove(key)
       cacheMap[key] = info
        RLog.info("ContentValues", "TraceReport setCacheInfo() ${info.acttype}")
    }

    /**
     * Returns null for a key that was never cached.
     */
    fun getCacheInfo(key:String):TraceInfo? {
        RLog.info("ContentValues", "TraceReport getCacheInfo() $key")
        return cacheMap[key]
    }

    fun setCacheReq(req:String, key:String) {
        // keep the request record cache bounded
        if(cacheReqMap.size > 30) cacheReqMap.clear()
        cacheMap.remove(req)
        // A repeated req overwrites its earlier key.
        cacheReqMap[req] = key
    }

    fun getReqRecord(req:String):String? {
        return cacheReqMap[req]
    }


    companion object {

        const val TRACE_FOR_ORDER = "TRACE_FOR_ORDER"
        const val TRACE_FOR_PAY_TOKEN = "TRACE_FOR_PAY_TOKEN"
        const val TRACE_FOR_LIST = "TRACE_FOR_LIST"
        const val TRACE_FOR_PAY_REQ = "TRACE_FOR_PAY_REQ"
        const val TRACE_FOR_PAY_PAGE = "TRACE_FOR_PAY_PAGE"


        /**
         * Every event is reported under this act name. acttype tells the events apart.
         */
        private const val ACT = "hagopaydata"

        @JvmStatic
        fun getInstance(): TraceReport {
            return instance
        }

        var pageId:String = ""
        var traceId:String = ""
        var orderId:String = ""

        private var iReporter : IReporter? = null

        @JvmStatic
        fun init(reporter: IReporter){
            iReporter  = reporter
        }


        /**
         * Created eagerly when the companion loads, so getInstance never returns null.
         */
        private val instance =  TraceReport()

    }








}
