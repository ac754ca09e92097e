/*
 * Shown after a comment is finished, this screen first asks the user to rate the app in the
 * market. Its cancel button closes it through okFinish, and its action button starts a share.
 * Sharing goes through a CommentFinishPresenter fragment, which is looked up by tag or added with
 * this fragment's arguments, and which calls complete to open the share dialog.
 */
package com.kw.ddys.ui.order

import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.ShareResponse
import com.kw.ddys.ui.pub.ShareFragmentV2
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

class CommentFinishFragment : BaseFragment(), CommentFinishView {
    private val presenter: CommentFinishPresenter by lazy {
        val t = CommentFinishPresenter::class.java
        // A missing or detached tagged fragment leads to a new instance; otherwise the existing
        // one is reused.
        val found = fm.findFragmentByTag(t.canonicalName)
        // Reuse an attached presenter fragment, otherwise create and add a new one
        if (found?.isDetached ?: true)
            Fragment.instantiate(context, t.canonicalName, null).apply {
                arguments = this@CommentFinishFragment.arguments
                // Container id 0 adds the presenter without a view, and commitAllowingStateLoss
                // lets the add go ahead even after the host's state has been saved.
                fm.beginTransaction().add(0, this, t.canonicalName)
                        .commitAllowingStateLoss()
            } as CommentFinishPresenter
        else found as CommentFinishPresenter
    }

    override fun initView(view: View) {
        AlertDialogUtil.show(ctx, getString(R.string.market_play_tip)
                , getString(R.string.market_play_cancel)
                , getString(R.string.market_play_ok), { _, _ ->
            JumpUtil.startMarketPlay(ctx)
        })
        // Reading the lazy property creates or finds the presenter now, not on the first share
        // tap.
        presenter
    }

    override fun initListener() {
        view!!.findViewById<Button>(R.id.btnCancel).onClick {
            okFinish(this@CommentFinishFragment)
        }
        view!!.findViewById<Button>(R.id.btnAction).onClick {
            presenter.share()
        }
    }

    override fun layoutResID(): Int = R.layout.fragment_comment_finish
    override fun complete(item: ShareResponse) {
        // Passes the share payload's icon, link, title and description to the share dialog.
        ShareFragmentV2.show(fm, item.icon, item.link, item.title, item.desc)
    }
}
