/*
 * Base activity that sets the layout from layoutResID(), installs a toolbar with a replaceable
 * title fragment, and then runs init() and initView() unless the activity is already finishing.
 * Lifecycle steps are broadcast as LifeCycleEvent through RxBus, and pause and resume are reported
 * to MobclickAgent. As IProgressDialog, it shares one progress dialog among nested loading calls
 * through a counter. On destroy it clears sub, dismisses the dialog and removes itself from
 * ActivityStack.
 */
package com.garravio.base.ui.base

import android.app.AlertDialog
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import com.dalmezo.ui.IProgressDialog
import com.dalmezo.util.AlertDialogUtil
import com.garravio.base.R
import com.garravio.base.rx.LifeCycleEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.ui.pub.TitleFragment
import com.garravio.base.utils.ActivityStack
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates
import org.jetbrains.anko.act

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), IProgressDialog {

    /**
     * Filled by calling the abstract layoutResID() during construction, before the subclass's own
     * fields are initialized, so overrides must not read them. A value of 0 or less skips
     * setContentView.
     */
    var layoutResID: Int = layoutResID()

    /**
     * Assigned only when a layout is set; reading it when layoutResID is 0 or less throws
     * IllegalStateException.
     */
    var root: View by Delegates.notNull()

    /**
     * Cleared in onDestroy, so subscriptions added here end with the activity.
     */
    val sub = CompositeDisposable()

    val fm: FragmentManager by lazy(LazyThreadSafetyMode.NONE) { supportFragmentManager }

    val toolbar: Toolbar? by lazy { findViewById<View>(R.id.tool_bar) as? Toolbar }

    /**
     * When set, the title fragment's back button calls this instead of finish().
     */
    open var backHandler: (() -> Unit)? = null

    private val dialogCount = AtomicInteger(0)

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.addActivity(this)
        if (layoutResID > 0) {
            /** 设置Activity的布局 */
            setContentView(layoutResID)
            root = findViewById(android.R.id.content)
        }
        if (null != toolbar) {
            /** 设置toolbar */
            setSupportActionBar(toolbar)
            configActionBar()
        }
        // Each hook is skipped once finish() has been called, for example from init(), so
        // initView() never runs on a finishing activity.
        if (!isFinishing) init()
        if (!isFinishing) initView()
        RxBus.send(LifeCycleEvent(this, LifeCycleEvent.Event.onCreate))
    }

    @CallSuper
    override fun onDestroy() {
        RxBus.send(LifeCycleEvent(this, LifeCycleEvent.Event.onDestroy))
        sub.clear()
        dialog?.dismiss()
        ActivityStack.removeActivity(this)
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

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle?) //不保存状态，也不调用super
    {
    }

    @LayoutRes
    abstract fun layoutResID(): Int

    /**
     * 初始化,例如初始化控件在initView之前等
     */
    open fun init() {}

    /**
     * 初始化View,初始化事件等
     */
    open fun initView() {}

    /**
     * TitleFragment 返回键使用的图标
     */
    @DrawableRes
    open fun navigationIcon(): Int = R.drawable.ic_back

    /**
     * 传给 TitleFragment.setBack2Drawable 的图标，默认 0
     */
    open fun onBack2Drawable(): Int = 0

    /** 放入toolbar的custom_view中的自定义Fragment */
    open fun toolBarCustomView(): Fragment? = TitleFragment()

    open fun onBackClick(v: View?) {
        if (null == backHandler) {
            finish()
        } else {
            backHandler?.invoke()
        }
    }

    private var customView: Fragment? = null

    //配置toolbar，设置自定义Fragment及返回键
    private fun configActionBar() {
        // setSupportActionBar has just been called in onCreate, so the non-null assertion holds on
        // this path.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val navigationIconRes = navigationIcon()
        val fragment = toolBarCustomView()
        if (null != fragment) {
            customView = fragment
            (customView as? TitleFragment)?.setBack2Drawable(onBack2Drawable())
            fm.beginTransaction()
                    .replace(R.id.custom_view, fragment)
                    .commitAllowingStateLoss()
            // Only a TitleFragment gets the navigation icon and a back listener that routes to
            // onBackClick; any other fragment is just placed in custom_view.
            if (this.customView is TitleFragment) {
                (this.customView as TitleFragment).setBackDrawable(navigationIconRes)
                (this.customView as TitleFragment).onBack = object : TitleFragment.onBackListener {
                    override fun onBack(v: View?) {
                        onBackClick(v)
                    }
                }
            }
        }
    }

    /**
     * The title fragment is found by container id, so it receives the title only after the replace
     * committed in configActionBar has executed. Until then, only the activity title changes.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        (fm.findFragmentById(R.id.custom_view) as? TitleFragment)?.setTitle(title)
    }

    override fun setTitle(titleId: Int) {
        setTitle(getString(titleId))
    }

    override fun showLoading() {
        val string = getString(R.string.loading_info)
        showLoading(string)
    }

    /**
     * The first call builds the dialog through AlertDialogUtil; later calls call show() only while
     * the count is 0 or less, so nested calls never stack dialogs. Example: two showLoading calls
     * give a count of 2; one dismissLoading leaves 1 and keeps the dialog open, and the second
     * reaches 0 and dismisses it.
     */
    override fun showLoading(info: CharSequence) {
        if (dialog == null) {
            dialog = AlertDialogUtil.showProgressDialog(act, info)
        } else if (!isFinishing && dialogCount.get() <= 0) {
            dialog!!.show()
        }
        dialogCount.incrementAndGet()
    }


    override fun dismissLoading() {
        val decrementAndGet = dialogCount.decrementAndGet()
        if (null != dialog && decrementAndGet <= 0) dialog!!.dismiss()
    }

    /**
     * Resets the count however many calls are open, so the next showLoading starts again from 1.
     */
    override fun dismissAllLoading() {
        dialogCount.set(0)
        if (null != dialog) dialog!!.dismiss()
    }

    private var dialog: AlertDialog? = null
}
