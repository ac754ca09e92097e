/*
 * Lets the presenter reveal the comment list once data has loaded.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP

interface UserCommentView : MVP.View {
    fun show()
}
