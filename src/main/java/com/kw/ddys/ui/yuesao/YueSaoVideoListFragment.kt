/*
 * Shows a paged carousel of video items with a circle indicator, and keeps its parent container
 * hidden until a non-empty list arrives. A presenter fragment, found by its class-name tag or
 * newly added without a container, loads the list and calls loadVideo. loadVideo replaces the
 * data, refreshes the pager adapter and starts the ViewPagerPlayDelegate, which is also started on
 * resume and stopped on pause. Each page is a VideoItemFragment that receives its item as a
 * serializable argument, shows its image and title, and opens the video player on tap.
 */
package com.kw.ddys.ui.yuesao

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.ViewPagerPlayDelegate
import com.kw.ddys.R
import com.kw.ddys.data.dto.YuesaoVideoResponse
import com.kw.ddys.ui.video.VideoPlayerActivity
import com.viewpagerindicator.CirclePageIndicator
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments

class YueSaoVideoListFragment : BaseFragment(), YueSaoVideoListView {
    // Reuses an attached presenter fragment, otherwise creates and adds a new one
    private val presenter: YueSaoVideoListPresenter by lazy {
        val name = YueSaoVideoListPresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(name)
        // A detached match is not reused; a new presenter gets this fragment's arguments so it can
        // read "id" and "role".
        if (found == null || found.isDetached) {
            (Fragment.instantiate(context, name, null) as YueSaoVideoListPresenter).apply {
                arguments = this@YueSaoVideoListFragment.arguments
                fm.beginTransaction().add(0, this, name).commitAllowingStateLoss()
            }
        } else {
            found as YueSaoVideoListPresenter
        }
    }
    /**
     * Backs the pager adapter; loadVideo clears and refills it in place.
     */
    private val data = arrayListOf<YuesaoVideoResponse.Item>()
    /**
     * Lazy, so the pager lookup runs only on first start(), after the view exists.
     */
    private val playDelegate: ViewPagerPlayDelegate by lazy {
        ViewPagerPlayDelegate(getView()!!.findViewById(R.id.vp) as ViewPager)
    }

    override fun initView(view: View) {
        (view.parent as? View)?.hide()
        // Reading the lazy presenter creates or attaches it, which starts the load.
        presenter
        (getView()!!.findViewById(R.id.vp) as ViewPager?)!!.adapter = Adapter()
        (getView()!!.findViewById(R.id.circlePageIndicator) as CirclePageIndicator?)!!.setViewPager(getView()!!.findViewById(R.id.vp) as ViewPager?)
    }

    override fun loadVideo(list: List<YuesaoVideoResponse.Item>) {
        // An empty list leaves the parent hidden, but the data is still cleared below.
        if (list.isNotEmpty()) {
            (root.parent as? View)?.show()
        }
        data.clear()
        data.addAll(list)
        (getView()!!.findViewById(R.id.vp) as ViewPager?)!!.adapter!!.notifyDataSetChanged()
        // Started after the adapter refresh, so it runs against the new page count.
        playDelegate.start()
    }

    override fun onResume() {
        super.onResume()
        playDelegate.start()
    }

    override fun onPause() {
        playDelegate.stop()
        super.onPause()
    }

    override fun layoutResID(): Int = R.layout.fragment_yuesao_video

    private inner class Adapter : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): VideoItemFragment {
            // Pages are built on demand from the current data; the "item" key must match the one
            // read in VideoItemFragment.
            return VideoItemFragment().withArguments("item" to data[position])
        }

        override fun getCount(): Int {
            return data.size
        }
    }

    class VideoItemFragment : BaseFragment() {
        private val item: YuesaoVideoResponse.Item by lazy {
            arguments!!.getSerializable("item") as YuesaoVideoResponse.Item
        }

        override fun initView(view: View) {
            GlideUtils.loadNormalImageView(ctx, getView()!!.findViewById(R.id.sdv) as ImageView, item.image)
            (getView()!!.findViewById(R.id.tvTitle) as TextView?)!!.text = item.title
        }

        override fun initListener() {
            root.onClick {
                startActivity(VideoPlayerActivity.newInstance(ctx, item.video))
            }
        }

        override fun layoutResID(): Int = R.layout.fragment_yuesao_video_item
    }
}
