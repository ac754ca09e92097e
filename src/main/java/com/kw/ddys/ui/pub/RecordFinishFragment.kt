/*
 * Confirmation screen shown after RecordFragment's submission completes; its btnCancel button
 * calls okFinish on this fragment to close it.
 */
package com.kw.ddys.ui.pub

import android.widget.Button
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import org.jetbrains.anko.onClick

class RecordFinishFragment : BaseFragment() {

    override fun layoutResID() = R.layout.fragment_record_finish

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btnCancel).onClick {
            okFinish(this@RecordFinishFragment)
        }
    }
}
