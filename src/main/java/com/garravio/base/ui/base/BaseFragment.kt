/*
 * Base fragment that inflates layoutResID() or falls back to defView(), then runs initView(view)
 * and initListener() while it is still attached. It sends onCreate and onDestroy LifeCycleEvents
 * through RxBus and clears sub on destroy. It forwards every loading call to the host activity
 * when that activity is an IProgressDialog. Presenters are child fragments without a view, tagged
 * by class name and created on demand.
 */
package com.garravio.base.ui.base

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmezo.ui.IProgressDialog
import com.garravio.base.rx.LifeCycleEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.utils.bindPresenter
import io.reactivex.disposables.CompositeDisposable
import kotlin.properties.Delegates
import org.jetbrains.anko.support.v4.ctx

/**
 * Fragment基类.
 */
abstract class BaseFragment : Fragment(), IProgressDialog {
    /**
     * Read during construction from layoutResID(), which defaults to 0, so defView() supplies the
     * view.
     */
    protected var layoutResID: Int = layoutResID()

    protected var root: View by Delegates.notNull()

    val fm: FragmentManager by lazy(LazyThreadSafetyMode.NONE) { childFragmentManager }
    val sub: CompositeDisposable = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.send(LifeCycleEvent(this@BaseFragment, LifeCycleEvent.Event.onCreate))
    }

    @LayoutRes
    open fun layoutResID(): Int = 0

    /**
     * Final, so every subclass builds its view through layoutResID or defView; root is always
     * assigned here.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (layoutResID > 0) {
            root = inflater.inflate(layoutResID, container, false)
        } else {
            root = defView()
        }
        return root
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // isFinishing is true once the fragment has no activity. The second check stops
        // initListener if the fragment was detached during initView.
        if (isFinishing) {
            return
        }
        initView(view)
        if (isFinishing) return
        initListener()
    }

    override fun onDestroy() {
        RxBus.send(LifeCycleEvent(this@BaseFragment, LifeCycleEvent.Event.onDestroy))
        sub.clear()
        super.onDestroy()
    }

    val isFinishing: Boolean get() = activity == null

    /**
     * layoutResID 不大于0时使用的根视图，子类可重写
     */
    open fun defView(): View {
        return View(ctx)
    }

    /**
     * 初始化view的操作，在这里处理完view的相关初始化
     */
    protected open fun initView(view: View) {

    }

    /**
     * 初始化view的事件监听
     */
    protected open fun initListener() {

    }

    /**
     * The fragment's view; throws before onCreateView and after onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * The presenter fragment of type T, looked up or added on first use (see bindPresenter).
     */
    inline fun <reified T : BasePresenter<*>> presenter(): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { bindPresenter<T>() }

    /**
     * lazyPresenter and viewPresenter return the same lazy as presenter(), while createPresenter
     * binds at once.
     */
    inline fun <reified T : BasePresenter<*>> lazyPresenter(): Lazy<T> = presenter()

    inline fun <reified T : BasePresenter<*>> viewPresenter(): Lazy<T> = presenter()

    inline fun <reified T : BasePresenter<*>> createPresenter(): T = bindPresenter()

    /**
     * The presenter of class [cls] among [owner]'s child fragments, tagged by its class name; a
     * missing or detached one is replaced by a new instance that gets [args].
     */
    fun <T : BasePresenter<*>> getPresenterFragment(cls: Class<T>, owner: Fragment, args: Bundle?): T {
        // The canonical class name serves as the tag, so a later call with the same class and
        // owner finds the instance added earlier.
        val tag = cls.canonicalName
        val manager = owner.childFragmentManager
        val fragment = manager.findFragmentByTag(tag)
        return if (fragment == null || fragment.isDetached) {
            cls.newInstance().also {
                it.arguments = args
                // Container id 0 adds the fragment without a view, and commitNow makes it findable
                // by tag before this returns. newInstance requires a public no-argument
                // constructor.
                manager.beginTransaction().add(0, it, tag).commitNowAllowingStateLoss()
            }
        } else {
            // cast throws ClassCastException if a fragment of another class holds this tag.
            cls.cast(fragment)!!
        }
    }

    /**
     * Does nothing when the fragment is detached or the activity is not an IProgressDialog; the
     * other loading methods behave the same way.
     */
    override fun showLoading() {
        (activity as? IProgressDialog)?.showLoading()
    }

    override fun showLoading(info: CharSequence) {
        (activity as? IProgressDialog)?.showLoading(info)
    }

    override fun dismissLoading() {
        (activity as? IProgressDialog)?.dismissLoading()
    }

    override fun dismissAllLoading() {
        (activity as? IProgressDialog)?.dismissAllLoading()

    }

}
