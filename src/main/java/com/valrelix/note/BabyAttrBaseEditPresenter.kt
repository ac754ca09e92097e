/*
 * Loads one tool's attribute definition when the presenter starts and submits a baby record for
 * that tool, with or without photos. init reads the tool, order and baby ids from the arguments
 * and then starts the load, so the ids are set before any request sends them. When photos are
 * given, each one is uploaded first and the upload results are collected into a list for a single
 * add request. Either submit path broadcasts UpdateRecordList, shows a success toast and finishes
 * the screen. Every subscription is bound to mvpView.sub.
 */
package com.valrelix.note

import com.dalmezo.util.ToastUtil
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.okFinish
import com.garravio.base.rx.RxBus
import com.garravio.base.rx.UpdateRecordList
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.model.AppModel
import com.garravio.base.utils.UploadFileHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.concurrent.Callable

class BabyAttrBaseEditPresenter : BasePresenter<BabyAttrBaseEditView>() {
    /**
     * Read from "tools_id" in init. It is used both to load the attribute definition and in every
     * submitted record.
     */
    var toolsId: Long = 0

    var orderId: Long = 0
    var babyId: Long = 0
    override fun init() {
        super.init()
        // Bundle.getLong gives 0 for a missing key, and the elvis operator covers absent
        // arguments, so each id ends up as 0 and never null.
        this.toolsId = arguments?.getLong("tools_id") ?: 0L
        this.orderId = arguments?.getLong("order_id") ?: 0L
        this.babyId = arguments?.getLong("baby_id") ?: 0L
        // This call runs after the three reads because the request sends toolsId.
        toolsAttr()
    }

    private fun toolsAttr() {
        // On success the response is handed to the view's loadComplete. Any error goes to
        // errorAction and the view gets nothing.
        AppModel.babyToolsAttr(toolsId)
            .compose(loadingTransformer())
            .subscribe({
                mvpView.loadComplete(it)
            }, ::errorAction)
            .bindTo(mvpView.sub)
    }

    fun babyRecordAdd(
        attrId: String,
        attrValue: String,
        selectDate: Date,
        des: String,
        selectPhoto: List<String>
    ) {
        // An empty photo list takes this branch, so no upload is attempted.
        if (selectPhoto.isNullOrEmpty()) {
            AppModel.babyRecordAdd(
                attrId,
                attrValue,
                orderId,
                babyId,
                selectDate,
                toolsId,
                des
            )
                .compose(loadingTransformer())
                .subscribe({
                    // The broadcast goes out before okFinish, so listening screens can refresh
                    // their record lists.
                    RxBus.send(UpdateRecordList())
                    ToastUtil.showMessage("记录成功")
                    okFinish()
                }, ::errorAction)
                .bindTo(mvpView.sub)
        } else {
            // Upload every photo first, then submit the record with the collected upload results
            Observable.fromIterable(selectPhoto)
                .map {
                    // Each upload runs synchronously on the io thread chosen by subscribeOn. A
                    // null result is turned into an exception, which ends the chain, so no record
                    // is added and errorAction receives the error. The results are then collected
                    // in photo order into one list, which becomes imgId.
                    UploadFileHelper.syncParamsUploadFile("", File(it), HashMap(), 1000, 1000)
                        ?: throw RuntimeException("上传失败")
                }.collect(Callable<MutableList<String>> { ArrayList() }, BiConsumer<MutableList<String>, String> { t1, t2 ->
                    t1.add(t2)
                })
                .flatMapObservable { imgId ->
                    AppModel.babyRecordAdd(
                        attrId,
                        attrValue,
                        orderId,
                        babyId,
                        selectDate,
                        toolsId,
                        des,
                        imgId
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingTransformer())
                .subscribe({
                    // These are the same success steps as the branch without photos.
                    RxBus.send(UpdateRecordList())
                    ToastUtil.showMessage("记录成功")
                    okFinish()
                }, ::errorAction)
                .bindTo(mvpView.sub)
        }
    }

}
