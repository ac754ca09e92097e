/*
 * LoginPresenter calls lastPhone and complete on the implementing screen.
 */
package com.kw.ddys.ui.mine

import com.garravio.base.ui.base.MVP

interface LoginView : MVP.View {
    fun login()
    fun sendSms()
    fun lastPhone(phone:String)
    fun complete()
}
