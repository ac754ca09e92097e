/*
 * Fills the owner screen's baby section for logged-in users. On init it shows the JSON cached
 * under "BabyResponse", then requests fresh data. It then either caches and shows that data, or
 * clears the cache and hides the section.
 */
package com.kw.ddys.ui.mine

import android.text.TextUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel
import timber.log.Timber

class OwnerPresenter : BasePresenter<OwnerFragment>() {

    override fun init() {
        super.init()
        updateBabyInfo()
    }

    private fun updateBabyInfo() {
        if (!UserModel.isLogin()) return
        // Show the cached baby info first, then refresh it from the server
        val cached = PreferenceUtil.getString("BabyResponse")
        // A cached value that fails to parse is only logged, so the server request below still
        // runs.
        if (!TextUtils.isEmpty(cached)) {
            try {
                updateBaby(
                    JsonUtil.json2Obj(
                        cached,
                        BabyInfoResponse::class.java
                    ).baby_data
                )
            } catch (e: Exception) {
                Timber.e(e, "")
            }
        }
        AppModel.babyInfo().subscribe({
            // Only a positive has_baby rewrites the cache. Otherwise the key becomes an empty
            // string, which the isEmpty check above skips next time.
            if (it.has_baby > 0) {
                PreferenceUtil.setString("BabyResponse", JsonUtil.obj2Json(it))
                updateBaby(it.baby_data)

            } else {
                PreferenceUtil.setString("BabyResponse", "")
                mvpView.hideBaby()

            }
        }, { errorAction(it) }).bindTo(mvpView.sub)

    }

    private fun updateBaby(data: List<BabyInfoResponse.BabyData>) {
        mvpView.showBaby(data)
    }
}
