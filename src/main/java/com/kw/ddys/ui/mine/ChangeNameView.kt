/*
 * The contract the presenter uses to report a successful name update.
 */
package com.kw.ddys.ui.mine

import com.garravio.base.ui.base.MVP

interface ChangeNameView : MVP.View {
    fun complete()
}
