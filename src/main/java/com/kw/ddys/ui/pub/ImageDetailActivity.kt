/*
 * Shows a swipeable, zoomable gallery of images whose strings come from the launching intent's
 * "images" array, opening at the position given by "index". The activity builds a state-saving
 * pager adapter that creates one ItemFragment per string and keeps a "position/total" label in
 * sync with the selected page. Each fragment receives its string only through its arguments, set
 * by newIns, and loads it into a PhotoView while a progress bar is shown, swapping the two once
 * the image is ready.
 */
package com.kw.ddys.ui.pub

import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.hide
import com.dalmezo.util.invisible
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseActivity
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.widgets.FixedViewPager
import com.kw.ddys.R
import kotlinx.android.synthetic.main.act_image_detail.*
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import uk.co.senab.photoview.PhotoView

class ImageDetailActivity : BaseActivity() {
    private val list by lazy { intent.getStringArrayExtra("images") }
    private val index by lazy { intent.getIntExtra("index", 0) }
    private var listSize = 0
    override fun layoutResID(): Int = R.layout.act_image_detail
    override fun initView() {
        // Adds 1 to the current alpha over 500 ms with an easing-out curve, so the screen fades in
        // as it opens.
        v.animate().alphaBy(1f).setInterpolator(DecelerateInterpolator()).duration = 500
        // Cached once so the page listener can build the label without reading the array again.
        listSize = (list.asList() as MutableList<String>).size
        // Set by hand because the listener below is added after the jump to index, so it does not
        // fire for the first page; for index 2 of 5 images this shows "3/5".
        numTv.text = "${index + 1}/$listSize"
        cbViewPager.adapter = Adapter()
        // Set after the adapter so the pager already has pages to move to.
        cbViewPager.currentItem = index
        cbViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(pos: Int) {
                numTv.text = "${pos + 1}/$listSize"
            }

        })
    }

    /**
     * Destroys off-screen fragments and rebuilds them through getItem, so each page must be fully
     * described by its string.
     */
    private inner class Adapter : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): ItemFragment {
            return ItemFragment.newIns(list[position])
        }

        override fun getCount(): Int = list.size
    }


    class ItemFragment : BaseFragment() {
        private lateinit var photoView: PhotoView
        private lateinit var progressBar: ProgressBar
        /**
         * Fails with a null-pointer error if the fragment was built without newIns.
         */
        private val item by lazy { arguments!!.getString("item") }
        override fun layoutResID(): Int = R.layout.fragment_show_big_image_item
        override fun initView(view: View) {
            photoView = this.view?.findViewById<View>(R.id.photoView) as PhotoView
            progressBar = this.view?.findViewById<View>(R.id.progressBar) as ProgressBar
            // Limits zoom to twice the fitted size.
            photoView.maximumScale = 2f
            // The image stays hidden and the spinner visible until Glide reports success.
            photoView.invisible()
            progressBar.show()
            GlideUtils.loadNormalImageView(ctx, photoView, item as String, R.color.defE2, R.color.defE2, object : RequestListener<Drawable> {
                override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                ): Boolean {
                    photoView.show()
                    progressBar.hide()
                    // Returning false lets Glide still place the drawable into the view.
                    return false
                }

                override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide; visibility stays as set
                    // before the load.
                    return false
                }
            })
        }

        companion object {
            /**
             * Stores the string in arguments so a recreated fragment gets it back.
             */
            fun newIns(item: String): ItemFragment {
                val it = ItemFragment()
                it.withArguments("item" to item)
                return it
            }
        }
    }
}
