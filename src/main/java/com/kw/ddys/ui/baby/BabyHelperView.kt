/*
 * Callback the presenter invokes once the booking request succeeds.
 */
package com.kw.ddys.ui.baby

import com.garravio.base.ui.base.MVP

interface BabyHelperView : MVP.View {
    fun onComplete()
}
