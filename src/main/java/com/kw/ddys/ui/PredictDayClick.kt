/*
 * On click, opens the baby helper screen when a predicted day is stored. Otherwise it goes through
 * verifyLogin with a date-picking action.
 */
package com.kw.ddys.ui

import android.view.View
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.baby.BabyHelperActivity
import com.kw.ddys.utils.verifyLogin
import org.jetbrains.anko.support.v4.ctx

internal class PredictDayClick(
    val fragment: IndexFragmentV2
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        val predictDate = UserModel.predictDay()

        // A null result from UserModel means no predicted day is saved yet.
        if (predictDate == null) {
            fragment.verifyLogin(PredictDayDateAction(this))
        } else {
            fragment.startActivity(BabyHelperActivity.newInstance(fragment.ctx, "孕期小助手"))
        }
    }
}
