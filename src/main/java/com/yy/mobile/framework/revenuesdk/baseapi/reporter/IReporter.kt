/*
 * The outbound hook for reports: it receives an act name and a string map for each report.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.reporter

/**
 * Where reports leave the library; the caller implements it and hands it in with TraceReport.init.
 */
interface IReporter {

    fun reportStatisticContent(act: String, content: Map<String, String>)
}
