/*
 * Shows a rating form for a caregiver. It fills the header, hint and six tag labels from the
 * arguments and role. On submit it checks the overall rating and comment length, then gathers six
 * tag scores and the picked images. It passes these to a presenter fragment that is added without
 * a view, whose complete callback opens a success screen for the order and closes this one.
 */
package com.kw.ddys.ui.order

import android.support.v4.app.Fragment
import android.view.View

import com.dalmezo.util.GlideUtils
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.string
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.ui.pub.AddImageFragment

import java.io.File

import kotlinx.android.synthetic.main.fragment_comment.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.onRatingBarChange
import org.jetbrains.anko.support.v4.ctx

class CommentFragment : BaseFragment(), CommentView {
    override fun layoutResID(): Int = R.layout.fragment_comment

    /**
     * Reuses a presenter fragment already registered under the class-name tag unless it is
     * detached, for example after recreation. Otherwise it creates one, gives it this fragment's
     * arguments, and adds it by that tag.
     */
    private val presenter: CommentPresenter by lazy {
        val tag: String = CommentPresenter::class.java.canonicalName
        val commentPresenter = fm.findFragmentByTag(tag)
        if (null != commentPresenter && !commentPresenter.isDetached) {
            return@lazy commentPresenter as CommentPresenter
        }
        val instantiate = Fragment.instantiate(context, tag) as CommentPresenter
        instantiate.arguments = arguments
        fm.beginTransaction().add(instantiate, tag).commitAllowingStateLoss()
        return@lazy instantiate
    }

    override fun initView(view: View) {
        // Role 2 selects the 育婴师 label and tag set; any other value, including the missing-key
        // default 1, selects 月嫂.
        val type = arguments!!.getInt("role", 1)
        val role = if (2 == type) "育婴师" else "月嫂"

        GlideUtils.loadCircleImageView(ctx, avatar, arguments!!.getString("image"),
                R.drawable.default_avatar, R.drawable.default_avatar)
        tvName.text = "$role：${arguments!!.getString("name")}"
        tvService.text = arguments!!.getString("service")

        // format("") fills %s with an empty string, so the role name runs straight into the
        // question text.
        etComment.hint = "$role%s是否专业，态度好不好，服务项目是否让您满意".format("")

        // The chosen array needs at least six entries, or the indexing below throws.
        val array = resources.getStringArray(if (2 == type) R.array.yuying_comment else R.array.yuesao_comment)
        textView_1.text = array[0]
        textView_2.text = array[1]
        textView_3.text = array[2]
        textView_4.text = array[3]
        textView_5.text = array[4]
        textView_6.text = array[5]

        // Touch the lazy delegate so the presenter fragment gets attached now
        presenter
    }

    override fun initListener() {
        // The thresholds are strict, so 4.0 shows 很满意, 4.5 shows 强烈推荐, and 1.0 or less shows 差.
        rbZH.onRatingBarChange{ratingBar, rating, _ ->
            tvInfo.text = when{
                rating > 4 -> "强烈推荐"
                rating > 3 -> "很满意"
                rating > 2 -> "满意"
                rating > 1 -> "一般"
                else -> "差"
            }
        }

        btnSub.onClick {
            if(0f == rbZH.rating){
                ToastUtil.showMessage("请选择综合评分")
                return@onClick
            }
            // Fourteen characters are rejected; fifteen pass.
            if (etComment.length() < 15) {
                ToastUtil.showMessage("评论必须输入15个以上文字")
                return@onClick
            }
            // Tag ratings are truncated, so 3.5 becomes 3; an untouched bar sends 0 and is not
            // checked.
            val scores = intArrayOf(
                    rb_tag_1.rating.toInt(),
                    rb_tag_2.rating.toInt(),
                    rb_tag_3.rating.toInt(),
                    rb_tag_4.rating.toInt(),
                    rb_tag_5.rating.toInt(),
                    rb_tag_6.rating.toInt()
            )

            // Images come from an AddImageFragment in R.id.content with its emptyFile placeholders
            // removed. A missing fragment or list sends an empty list.
            val fragment = fm.findFragmentById(R.id.content) as? AddImageFragment
            val list = if(null==fragment || null==fragment.list) listOf<File>()
            else fragment.list!!.filter { AddImageFragment.emptyFile != it }
            presenter.addComment(etComment.string, rbZH.rating.toInt(), scores, list);
        }
    }
    /**
     * After the presenter reports success, this opens the finish screen with orderId passed under
     * the key "id", then okFinish closes this screen.
     */
    override fun complete() {
        startActivity(SingleFragmentActivity.newInstance(context!!,
                SingleFragmentActivity.Option("评价成功",
                        CommentFinishFragment::class.java,
                        "id" to arguments!!.getLong("orderId")
                )))
        okFinish()
    }
}
