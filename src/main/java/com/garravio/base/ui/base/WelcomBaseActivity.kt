/*
 * Sets up a base activity that inflates the layout from layoutResID(), fits in an optional toolbar
 * and reports lifecycle steps to RxBus and ActivityStack. onCreate runs a fixed sequence: register
 * the activity, set the content, configure the toolbar, then call the init() and initView() hooks
 * unless the activity is already finishing. The toolbar holds a replaceable title fragment whose
 * back button leads to onBackClick, where backHandler can take the place of finish(). One lazily
 * created loading dialog is shared by nested showLoading and dismissLoading calls through
 * dialogCount.
 */
package com.garravio.base.ui.base

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.app.AlertDialog

import com.dalmezo.ui.IProgressDialog
import com.dalmezo.util.AlertDialogUtil
import com.garravio.base.R
import com.garravio.base.rx.LifeCycleEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.ui.pub.TitleFragment
import com.garravio.base.utils.ActivityStack

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.atomic.AtomicInteger

import kotlin.LazyThreadSafetyMode
import kotlin.properties.Delegates

import org.jetbrains.anko.act

abstract class WelcomBaseActivity : AppCompatActivity(), IProgressDialog {

    /**
     * When set, this replaces the default finish() on a back click from the title fragment.
     */
    open var backHandler: (() -> Unit)? = null

    @LayoutRes
    abstract fun layoutResID(): Int

    /**
     * Cleared in onDestroy, so subscriptions added here end with the activity.
     */
    val sub = CompositeDisposable()
    var root: View by Delegates.notNull()
    private var dialog: android.app.AlertDialog? = null
    var layoutResID: Int = 0
    /**
     * Uses no synchronization, so it is only read from the main thread.
     */
    val fm: FragmentManager by lazy(LazyThreadSafetyMode.NONE) { supportFragmentManager }
    /**
     * This lazy value is evaluated once, so the first read must come after setContentView;
     * otherwise it caches null for the life of the activity.
     */
    val toolbar: Toolbar? by lazy { findViewById<View>(R.id.tool_bar) as? Toolbar }
    private val dialogCount = AtomicInteger(0)


    /**
     * layoutResID() runs during construction, before subclass fields are initialized, so overrides
     * should return a constant.
     */
    init {
        layoutResID = layoutResID()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.addActivity(this)
        // A value of 0 or less skips inflation, and root then stays unset; reading it afterwards
        // throws.
        if (layoutResID > 0) {
            setContentView(layoutResID)
            root = findViewById<View>(android.R.id.content) as View
        };
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            configActionBar()
        }
        // init() may call finish(); the second check then skips initView().
        if (!isFinishing) {
            init()
        }
        if (!isFinishing) {
            initView()
        }
        RxBus.send(LifeCycleEvent(this, LifeCycleEvent.Event.onCreate))
    }

    open fun init() {}
    open fun initView() {}

    @CallSuper
    override fun onDestroy() {
        RxBus.send(LifeCycleEvent(this, LifeCycleEvent.Event.onDestroy))
        // clear() disposes the current subscriptions but still allows new ones to be added.
        sub.clear()
        dialog?.dismiss()
        ActivityStack.removeActivity(this)
        // The activity_null layout replaces the content view before super.onDestroy().
        super.setContentView(R.layout.activity_null)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        RxBus.send(LifeCycleEvent(this, LifeCycleEvent.Event.onStart))
    }

    override fun onStop() {
        RxBus.send(LifeCycleEvent(this, LifeCycleEvent.Event.onStop))
        super.onStop()
    }

    open fun toolBarCustomView(): Fragment? = TitleFragment()

    open fun onBackClick(v: View?) {
        if (backHandler == null) {
            this.finish()
        } else {
            backHandler?.invoke()
        }
    }

    open fun onBack2Drawable(): Int = 0

    private var customView: Fragment? = null

    @DrawableRes
    open fun navigationIcon(): Int = R.drawable.ic_back

    /**
     * Needs setSupportActionBar to have run first, because the !! expects a non-null action bar.
     */
    private fun configActionBar() {
        this.supportActionBar!!.setDisplayShowTitleEnabled(false)
        val navIcon = navigationIcon()
        toolBarCustomView()?.apply {
            customView = this
            val fc = customView as? TitleFragment
            fc?.setBack2Drawable(onBack2Drawable())
            // State loss is allowed here, so the commit does not throw if the state has already
            // been saved.
            fm.beginTransaction().replace(R.id.custom_view, this).commitAllowingStateLoss()
            (customView as? TitleFragment)?.apply {
                setBackDrawable(navIcon)
                onBack = object : TitleFragment.onBackListener {
                    override fun onBack(v: View?) {
                        this@WelcomBaseActivity.onBackClick(v)
                    }
                }
            }
        }
    }

    override fun showLoading() {
        showLoading(getString(R.string.loading_info))
    }

    /**
     * dialogCount tracks nested calls; two shows raise it to 2, one dismiss brings it to 1 and the
     * dialog stays, and a second dismiss brings it to 0 and closes the dialog.
     */
    override fun showLoading(info: CharSequence) {
        if (dialog == null) {
            dialog = AlertDialogUtil.showProgressDialog(act, info)
        } else {
            val count = dialogCount.get()
            // Shows the dialog again only when no earlier call is still open.
            if (!isFinishing && count <= 0) {
                dialog!!.show()
            }
        }
        dialogCount.incrementAndGet()
    }

    override fun dismissLoading() {
        val count = dialogCount.decrementAndGet()
        if (dialog != null) {
            if (count <= 0) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Resets the nesting count, so later dismissLoading calls drive it below zero.
     */
    override fun dismissAllLoading() {
        dialogCount.set(0)
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    override fun setTitle(titleId: Int) {
        setTitle(getString(titleId))
    }

    /**
     * Also passes the title to the TitleFragment in custom_view, if there is one.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        val fc = fm.findFragmentById(R.id.custom_view) as? TitleFragment
        fc?.setTitle(title)
    }


    override fun onSaveInstanceState(outState: Bundle?) {
        // The default state saving is skipped
    }
}
