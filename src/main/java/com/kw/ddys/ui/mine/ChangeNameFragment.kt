/*
 * Lets the user edit their nickname, starting from the value in UserModel, and submits it from
 * either the keyboard action or the menu. sub() checks that the field is not empty and hands the
 * text to ChangeNamePresenter. On success the presenter calls complete(), which hides the keyboard
 * and finishes with an OK result.
 */
package com.kw.ddys.ui.mine

import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.dalmezo.util.Utils
import com.dalmezo.util.VerifyNotEmptyAndShowToast
import com.dalmezo.util.getString
import com.dalmezo.util.hideSoftInputFromWindow
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import kotlinx.android.synthetic.main.fragment_change_name.*
import org.jetbrains.anko.support.v4.act

class ChangeNameFragment : BaseFragment(), ChangeNameView {

    private val presenter by lazy {
        getPresenterFragment(ChangeNamePresenter::class.java, this, arguments)
    }

    override fun layoutResID() = R.layout.fragment_change_name

    override fun initView(view: View) {

        // Without this, onCreateOptionsMenu is not called and the change_name menu does not
        // appear.
        setHasOptionsMenu(true)
        etName.setText(UserModel.nickName())

        // An editor action submits once (on key up for a hardware key), and returning true consumes the event.
        etName.setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_UP) sub()
            true
        }

        // Reading the lazy property creates the presenter during view setup, not at the first
        // submit.
        presenter // init

    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen loses focus.
        Utils.hideInputMethod(act)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.change_name, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Every menu item triggers sub() whatever its id, and the selection is always reported as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        sub()
        return true
    }

    private fun sub() {
        // Only non-empty input reaches the presenter.
        if (VerifyNotEmptyAndShowToast(etName)) {
            presenter.updateName(etName.getString())
        }
    }

    override fun complete() {
        etName.hideSoftInputFromWindow()
        okFinish(this)
    }

}
