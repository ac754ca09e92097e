/*
 * Lets the presenter ask the screen to redraw its profile fields.
 */
package com.kw.ddys.ui.mine

import com.garravio.base.ui.base.MVP

interface MineView : MVP.View {

    fun infoUpdate()

}
