/*
 * A delivery whose uid and page id fill delivery trace reports.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.deliver

/**
 * A delivery of purchased goods to a user; the caller creates and fills it.
 */
class DeliverInfo {
    var uid = 0L
    var pageId = ""
}
