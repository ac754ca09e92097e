/*
 * The comment presenter calls complete after a comment is submitted successfully.
 */
package com.kw.ddys.ui.order

import com.garravio.base.ui.base.MVP

interface CommentView : MVP.View {
    fun complete()
}
