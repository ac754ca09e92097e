/*
 * Submits an order comment using the ids and role read from the presenter's arguments, uploading
 * any attached images first. Both paths join the extra scores into one string, show loading, call
 * the view's complete on success, send errors to errorAction and bind the subscription to the
 * view's sub.
 */
package com.kw.ddys.ui.order

import com.garravio.base.rx.androidSchedulers
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BasePresenter
import com.garravio.base.utils.UploadFileHelper
import com.kw.ddys.data.model.AppModel
import io.reactivex.Observable
import java.io.File

class CommentPresenter : BasePresenter<CommentView>() {

    /**
     * Read once on first use; falls back to 1 when the arguments hold no role.
     */
    private val role: Int by lazy {
        arguments!!.getInt("role", 1)
    }

    /**
     * A null upload result throws, which ends the chain in errorAction, so the comment is sent
     * only after every image uploads.
     */
    fun addComment(content: String, score: Int, scoreExtend: IntArray, image: List<File>) {
        val sb = StringBuilder()
        // Each score gets a trailing comma, e.g. [5, 4] gives "5,4,", and deleteCharAt later
        // strips the last one to give "5,4".
        scoreExtend.forEach { item -> sb.append(item).append(',') }

        if (image.isEmpty()) {
            AppModel.addComment(
                arguments!!.getLong("yuesaoId"),
                arguments!!.getLong("orderId"),
                content,
                score,
                sb.deleteCharAt(sb.lastIndex).toString(),
                role,
                emptyList()
            )
                .compose(loadingTransformer())
                .subscribe({ mvpView.complete() }, ::errorAction)
                .bindTo(mvpView.sub)
        } else {
            // Upload every image first, then submit the comment with the upload results
            Observable.fromIterable(image)
                .map { file -> UploadFileHelper.syncParamsUploadFile("", file, hashMapOf(), 1000, 1000) ?: throw RuntimeException("上传失败") }
                .collect({ arrayListOf<String>() }, { list, s -> list.add(s) })
                .flatMapObservable { list ->
                    AppModel.addComment(
                        arguments!!.getLong("yuesaoId"),
                        arguments!!.getLong("orderId"),
                        content,
                        score,
                        sb.deleteCharAt(sb.lastIndex).toString(),
                        role,
                        list
                    )
                }
                .androidSchedulers()
                .compose(loadingTransformer())
                .subscribe({ mvpView.complete() }, ::errorAction)
                .bindTo(mvpView.sub)
        }
    }
}
