/*
 * Uploads a new avatar or saves a new due date to the user profile, then updates UserModel and
 * asks the view to redraw. An avatar change takes two steps: the public updateImage(File) uploads
 * the file behind a progress dialog, and on success the private updateImage(String) sends the
 * returned path to the server. Both server calls are bound to the view's sub, and failures go to
 * errorAction.
 */
package com.kw.ddys.ui.mine

import com.garravio.base.rx.RxBus
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.ui.base.BasePresenter
import com.dalmezo.util.ToastUtil
import com.garravio.base.utils.UploadFileHelper
import com.kw.ddys.R
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.utils.InfoUpdateEvent
import java.io.File
import java.util.Date
import java.util.HashMap
import org.jetbrains.anko.progressDialog

class MinePresenter : BasePresenter<MineView>() {

    fun updateImage(file: File) {
        val pDialog = activity!!.progressDialog("正在上传", null) {
            // Progress is shown in kilobytes, to match the values set in onUploadProgress.
            setProgressNumberFormat("%1dKB/%2dKB")
        }
        pDialog.show()
        UploadFileHelper.asyncParamsUploadFile("", file, HashMap(), 256, 256,
                object : UploadFileHelper.UploadCallBackListener {
                    override fun onUploadSuccess(path: String) {
                        // Calls the private String overload, which sends the uploaded path to the
                        // profile.
                        updateImage(path)
                        pDialog.dismiss()
                    }

                    override fun onUploadFailure(error: String) {
                        pDialog.dismiss()
                        ToastUtil.showMessage(error)
                    }

                    override fun onUploadProgress(currentSize: Long, totalSize: Long) {
                        // Bytes are divided down to KB, so 2,097,152 total and 1,048,576 current
                        // give max 2048 and progress 1024.
                        pDialog.max = (totalSize / 1024).toInt()
                        pDialog.progress = (currentSize / 1024).toInt()
                    }
                })
    }

    private fun updateImage(url: String) {
        AppModel.userInfoUpdate(url = url)
                .subscribe({
                    // The server is sent the relative path, but UserModel stores the full URL
                    // built from the endpoint string.
                    val real = "${getString(R.string.endpoint)}/$url"
                    UserModel.updateAvatar(real)
                    // Other listeners are told to refresh, and this screen is also redrawn
                    // directly.
                    RxBus.send(InfoUpdateEvent())
                    mvpView.infoUpdate()
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }

    fun updateDate(date: Date) {
        AppModel.userInfoUpdate(date = date)
                .subscribe({
                    // UserModel changes only after the server call succeeds, so on error the local
                    // due date stays as it was.
                    UserModel.updatePredictDay(date)
                    mvpView.infoUpdate()
                }, ::errorAction)
                .bindTo(mvpView.sub)
    }

}
