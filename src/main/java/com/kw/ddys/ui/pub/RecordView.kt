/*
 * Callback contract that the record presenter calls once a booking succeeds.
 */
package com.kw.ddys.ui.pub

import com.garravio.base.ui.base.MVP

interface RecordView : MVP.View {
    fun complete()
}
