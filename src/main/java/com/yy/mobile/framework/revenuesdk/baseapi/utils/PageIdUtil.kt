/*
 * Builds ids from random UUIDs, giving a distinct string on each call.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.utils

import java.util.UUID

object PageIdUtil {

    /**
     * A new, unique id on every call; used for page ids and trace ids.
     */
    fun newPageId(): String = UUID.randomUUID().toString()
}
