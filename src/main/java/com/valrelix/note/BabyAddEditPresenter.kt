/*
 * Uploads a baby's photo while showing a progress dialog in kilobytes, then saves the baby's name,
 * birthday, sex and uploaded photo path through AppModel. init must run first, because it reads
 * the order id, baby id and edit flag from the arguments that updateBabyInfo depends on. When the
 * edit flag is set, the existing baby is edited and the screen finishes. Otherwise a new baby is
 * added and the baby record screen opens. Both paths send UpdateBabyInfo on RxBus.
 */
package com.valrelix.note

import com.dalmezo.util.ToastUtil
import com.dalmezo.util.okFinish
import com.valrelix.note.utils.JumpUtil
import com.garravio.base.rx.RxBus
import com.garravio.base.rx.UpdateBabyInfo
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.garravio.base.utils.UploadFileHelper
import com.kw.ddys.data.model.AppModel
import org.jetbrains.anko.progressDialog
import org.jetbrains.anko.support.v4.ctx
import java.io.File
import java.util.Date

class BabyAddEditPresenter : BasePresenter<BabyAddEditView>() {
    private var babyId = 0L
    private var orderId = 0L
    private var mIsUpdate = false

    override fun init() {
        super.init()
        // If the arguments are missing, both ids stay 0 and mIsUpdate stays false, so saving adds
        // a new baby.
        orderId = arguments?.getLong("order_id") ?: 0
        babyId = arguments?.getLong("baby_id") ?: 0
        mIsUpdate = arguments?.getBoolean("isUpdate")?:false
    }

    /**
     * 上传图片
     */
    fun updateImage(file: File, babyName: String, birthday: Date, sex: Int) {
        val progressDialog = activity!!.progressDialog("正在上传", null) {
            setProgressNumberFormat("%1dKB/%2dKB")
        }
        progressDialog.show()
        UploadFileHelper.asyncParamsUploadFile("", file, HashMap(), 256, 256, object : UploadFileHelper.UploadCallBackListener {
            override fun onUploadProgress(currentSize: Long, totalSize: Long) {
                // Byte counts become whole kilobytes, for example 2,560,000 bytes gives a maximum
                // of 2500.
                progressDialog.max = (totalSize / 1024).toInt()
                progressDialog.progress = (currentSize / 1024).toInt()
            }

            override fun onUploadSuccess(path: String) {
                // The server path returned by the upload is saved as the baby's photo url.
                updateBabyInfo(path, babyName, birthday, sex)
                progressDialog.dismiss()
            }

            override fun onUploadFailure(error: String) {
                progressDialog.dismiss()
                ToastUtil.showMessage(error)
            }
        })
    }

    /**
     * 更新宝宝信息
     */
    fun updateBabyInfo(url: String, babyName: String, birthday: Date, sex: Int) {
        if (mIsUpdate){
            // Editing sends babyId, while adding sends null and lets the server create the record.
            AppModel.babyInfoEdit(orderId, babyId, babyName, birthday, sex, url)
                    .compose(loadingTransformer())
                    .subscribe({
                        RxBus.send(UpdateBabyInfo())
                        okFinish()
                    }, ::errorAction).bindTo(mvpView.sub)
            // Returning here stops the add request from also being sent.
            return
        }
        AppModel.babyInfoAdd(orderId, null, babyName, birthday, sex, url)
                .compose(loadingTransformer())
                .subscribe({
                    RxBus.send(UpdateBabyInfo())
                    // babyId is still the value from the arguments, so it is 0 when none was
                    // passed.
                    JumpUtil.startBabyRecord(ctx, orderId, babyId)
                }, ::errorAction).bindTo(mvpView.sub)
    }
}
