/*
 * Adds a call that shows or hides the list's footer.
 */
package com.valrelix.note

import com.garravio.base.ui.base.MVP

interface BabyRecordListView : MVP.View {
    fun updateFooter(isShow: Boolean)
}
