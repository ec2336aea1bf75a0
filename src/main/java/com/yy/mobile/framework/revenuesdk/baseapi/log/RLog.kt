/*
 * A logger whose lines the tests capture from standard output.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.log

/**
 * The SDK's logger: one line on standard output for each call.
 */
object RLog {

    fun info(tag: String, msg: String) {
        println("I/$tag: $msg")
    }
}
