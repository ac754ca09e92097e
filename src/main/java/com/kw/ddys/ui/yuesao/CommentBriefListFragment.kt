/*
 * Shows a paged list of brief comments under a header that summarises scores. The list is backed
 * by a headless presenter fragment, found by tag or created with the same arguments. When a
 * refresh finishes, the presenter posts a YueSaoScoreEvent on the Rx bus. This fragment subscribes
 * to that event in initView and fills the header through loadHead. Tapping a row opens a full
 * CommentListFragment for that comment.
 */
package com.kw.ddys.ui.yuesao

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import android.widget.TextView

import com.garravio.base.rx.bus
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.dto.YuesaoCommentListResponse
import com.kw.ddys.utils.YueSaoScoreEvent

import org.jetbrains.anko.support.v4.ctx

class CommentBriefListFragment :
    SingleTypePageListFragment<YuesaoCommentListResponse.Item>() {

    private val id by lazy {
        arguments!!.getLong("id")
    }
    private val role by lazy {
        arguments!!.getInt("role")
    }


    // Reuse the presenter fragment if it is already attached, otherwise create and add it
    override val presenter: CommentBriefListPresenter by lazy {
        val tag = CommentBriefListPresenter::class.java.canonicalName
        val f = fm.findFragmentByTag(tag)
        // A detached instance is not reused; a fresh one is built from the presenter's canonical
        // name and given this fragment's arguments, so it reads the same "id" and "role". It is
        // added with container id 0, so it has no view.
        if (f == null || f.isDetached) {
            Fragment.instantiate(context, tag, null).apply {
                this.arguments = this@CommentBriefListFragment.arguments
                fm.beginTransaction()
                    .add(0, this, tag)
                    .commitAllowingStateLoss()
            } as CommentBriefListPresenter
        } else f as CommentBriefListPresenter
    }


    override fun createAdapterDelegate(): CommentListFragment.Adapter {
        // The click lambda receives the tapped item, whose user_id and comment_id are passed on
        // together with the list's id and role.
        return CommentListFragment.Adapter(ctx) {
            val args = arrayOf(
                "id" to id,
                "userId" to it.user_id,
                "role" to arguments!!.getInt("role"),
                "commentId" to it.comment_id
            )
            startActivity(
                SingleFragmentActivity.newInstance(
                    context!!,
                    SingleFragmentActivity.Option("以往评价", CommentListFragment::class.java, args)
                )
            )
        }
    }


    override fun configListView(recyclerView: RecyclerView) {
        super.configListView(recyclerView)
        // This throws if the base setup left no layout manager.
        val llm = recyclerView.layoutManager!!
        // Auto-measure lets the list size itself from its children. Together with fixed size and
        // no nested scrolling, the list is laid out fully rather than scrolled on its own.
        llm.isAutoMeasureEnabled = true
        recyclerView.layoutManager = llm
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // The header is inflated against the RecyclerView for its layout params but not attached
        // (false). The adapter owns it, which is why loadHead can later find its views through the
        // fragment's view.
        adapter.addHeaderView(
            LayoutInflater.from(ctx).inflate(
                R.layout.fragment_yuesao_detail_header,
                recyclerView,
                false
            )
        )
    }


    override fun layoutResID(): Int = R.layout.fragment_comment_brief_list


    override fun initView(view: View) {
        bus(this) {
            // Each refresh result carries the full response, so the header is redrawn on every
            // refresh rather than on page loads.
            subscribe(YueSaoScoreEvent::class.java) {
                loadHead(it.item)
            }
        }
    }

    /**
     * Must run while the fragment's view exists, or view!! throws. Views missing from the
     * hierarchy are skipped through the safe calls.
     */
    fun loadHead(item: YuesaoCommentListResponse) {
        // Role 2 selects the yuying labels and any other role selects the yuesao labels. Either
        // array needs at least six entries, or indexing throws.
        val array = resources.getStringArray(
            if (role == 2) R.array.yuying_comment else R.array.yuesao_comment
        )
        view!!.findViewById<TextView>(R.id.tv_tag_title_1)?.text = array[0]
        view!!.findViewById<TextView>(R.id.tv_tag_title_2)?.text = array[1]
        view!!.findViewById<TextView>(R.id.tv_tag_title_3)?.text = array[2]
        view!!.findViewById<TextView>(R.id.tv_tag_title_4)?.text = array[3]
        view!!.findViewById<TextView>(R.id.tv_tag_title_5)?.text = array[4]
        view!!.findViewById<TextView>(R.id.tv_tag_title_6)?.text = array[5]

        // The tag numbers do not follow the order of the score fields: tag 1 is nurse, tag 2
        // advice and tag 3 education. A label at array[i] therefore sits over the score shown by
        // tag i+1.
        view!!.findViewById<TextView>(R.id.tvNum)?.text = "${item.total}"
        view!!.findViewById<RatingBar>(R.id.rbZH)?.run {
            rating = item.score.score_avg
        }
        view!!.findViewById<RatingBar>(R.id.rb_tag_3)?.run {
            rating = item.score.score_detail.education
        }
        view!!.findViewById<RatingBar>(R.id.rb_tag_1)?.run {
            rating = item.score.score_detail.nurse
        }
        view!!.findViewById<RatingBar>(R.id.rb_tag_2)?.run {
            rating = item.score.score_detail.advice
        }
        view!!.findViewById<RatingBar>(R.id.rb_tag_4)?.run {
            rating = item.score.score_detail.diet
        }
        view!!.findViewById<RatingBar>(R.id.rb_tag_5)?.run {
            rating = item.score.score_detail.patience
        }
        view!!.findViewById<RatingBar>(R.id.rb_tag_6)?.run {
            rating = item.score.score_detail.communication
        }

        view!!.findViewById<TextView>(R.id.tvZH)?.run {
            // The score is printed as is with 分 appended, for example 4.5 becomes "4.5分".
            text = "${item.score.score_avg}分"
        }
        view!!.findViewById<TextView>(R.id.tv_tag_3)?.run {
            text = "${item.score.score_detail.education}分"
        }
        view!!.findViewById<TextView>(R.id.tv_tag_1)?.run {
            text = "${item.score.score_detail.nurse}分"
        }
        view!!.findViewById<TextView>(R.id.tv_tag_2)?.run {
            text = "${item.score.score_detail.advice}分"
        }
        view!!.findViewById<TextView>(R.id.tv_tag_4)?.run {
            text = "${item.score.score_detail.diet}分"
        }
        view!!.findViewById<TextView>(R.id.tv_tag_5)?.run {
            text = "${item.score.score_detail.patience}分"
        }
        view!!.findViewById<TextView>(R.id.tv_tag_6)?.run {
            text = "${item.score.score_detail.communication}分"
        }
    }
}
