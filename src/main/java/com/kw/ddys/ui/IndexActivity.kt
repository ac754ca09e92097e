/*
 * Runs the app's main screen, where a tab view drives a fragment helper that swaps the index,
 * order and owner fragments into the content container. initView builds the helper, selects the
 * index tab and caches the three fragments. The bus handlers and tab callbacks then call those
 * cached fragments directly. Bus events refresh the owner and index fragments, restart the task on
 * logout, and show a coupon dialog after a first login. Tab changes set the status bar color and
 * toolbar visibility. Back presses go through a two-press exit that clears shared state and
 * finishes all activities.
 */
package com.kw.ddys.ui

import android.support.v4.app.ActivityCompat
import com.bumptech.glide.Glide
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.instance.StartRequestManager
import com.garravio.base.rx.ConfigCityEvent
import com.garravio.base.rx.LoginEvent
import com.garravio.base.rx.LogoutEvent
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.BaseActivity
import com.garravio.base.ui.base.OnFragmentShowListener
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.ui.widgets.MainTabView
import com.garravio.base.utils.ActivityStack
import com.kw.ddys.R
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.mine.OwnerFragment
import com.kw.ddys.ui.order.OrderListFragment
import com.kw.ddys.ui.pub.DialogCouponFragment
import com.kw.ddys.ui.pub.SimpleDialogActivity
import com.kw.ddys.utils.FirstLoginEvent
import com.kw.ddys.utils.InfoUpdateEvent
import com.kw.ddys.utils.LocationHelper
import com.kw.ddys.utils.MainFragmentHelper
import com.kw.ddys.utils.verifyLogin
import kotlinx.android.synthetic.main.activity_index.*
import org.jetbrains.anko.act
import org.jetbrains.anko.startActivity
import timber.log.Timber

class IndexActivity : BaseActivity(), OnFragmentShowListener, MainTabView.LoginHandleListener {

    /**
     * Created only when still null, so a repeated initView reuses the same helper. Tab switches
     * and the login-gated order switch both go through it.
     */
    var mFragmentHelper: MainFragmentHelper? = null

    override fun layoutResID(): Int {
        return R.layout.activity_index
    }

    override fun initView() {
        initNav()

        tvLocationMenu.hide()
        ivCustomerService.hide()

        if (mFragmentHelper == null) {
            mFragmentHelper = MainFragmentHelper(supportFragmentManager, R.id.content)
        }
        mainTabView.setFragmentHelper(mFragmentHelper!!)
        mainTabView.mFragmentShowListener = this@IndexActivity
        mainTabView.mLoginHandleListener = this@IndexActivity
        // The index tab is selected first, then all three fragments are read back from the helper
        // for later use by the handlers below.
        mFragmentHelper!!.setCurrentItem(MainFragmentHelper.FRAGMENT_INDEX)
        indexFragment = mFragmentHelper!!.getFragment(MainFragmentHelper.FRAGMENT_INDEX)
        ownerFragment = mFragmentHelper!!.getFragment(MainFragmentHelper.FRAGMENT_OWNER)
        orderFragment = mFragmentHelper!!.getFragment(MainFragmentHelper.FRAGMENT_ORDER)
    }

    /**
     * The index argument is not used. Only the order fragment is ever selected here, and only from
     * inside the verifyLogin block.
     */
    override fun loginHandle(index: Int) {
        verifyLogin {
            mFragmentHelper!!.setCurrentItem(MainFragmentHelper.FRAGMENT_ORDER)
        }
    }

    private var indexFragment: IndexFragmentV2? = null
    private var ownerFragment: OwnerFragment? = null
    private var orderFragment: OrderListFragment? = null

    private fun initNav() {
        bus {
            subscribe(InfoUpdateEvent::class.java) {
                ownerFragment!!.infoUpdate()
            }
            subscribe(LoginEvent::class.java) {
                ownerFragment!!.infoUpdate()
            }
            subscribe(ConfigCityEvent::class.java) {
                indexFragment?.updateCityName()
            }
            // Logout clears the user, finishes every activity in this task and starts a fresh
            // IndexActivity, which builds all tabs again from scratch.
            subscribe(LogoutEvent::class.java) {
                UserModel.logout()
                ActivityCompat.finishAffinity(this@IndexActivity)
                startActivity<IndexActivity>()
            }
            subscribe(FirstLoginEvent::class.java) {
                // The request is tied to sub through bindTo. An empty coupon_first shows nothing,
                // and an exception while starting the dialog is only logged.
                AppModel.couponFirst().subscribe({
                    if (!it.coupon_first.isEmpty()) {
                        try {
                            this@IndexActivity.startActivity(
                                SimpleDialogActivity.newInstance(
                                    this@IndexActivity,
                                    SingleFragmentActivity.Option(
                                        fragmentClass = DialogCouponFragment::class.java,
                                        argument = arrayOf("data" to it.coupon_first)
                                    )
                                )
                            )
                        } catch (e: Exception) {
                            Timber.e(e, "")
                        }
                    }
                }, {}).bindTo(sub)
            }
        }
    }

    /**
     * Position 0 is the index tab. The status bar uses defCC97E9 only on that tab while its header
     * is shown, and colorPrimary in every other case. The home toolbar is hidden on position 0 and
     * shown on every other tab.
     */
    override fun onFragmentShow(position: Int) {
        indexFragment?.updateStatusBarColor(
            if (indexFragment!!.isHeaderShow && position == 0) {
                resources.getColor(R.color.defCC97E9)
            } else {
                resources.getColor(R.color.colorPrimary)
            }
        )
        if (position == 0) {
            indexFragment?.updatePredictDayView()
        }

        if (position == 0) {
            rlHomeToolBar.hide()
        } else {
            rlHomeToolBar.show()
        }
    }

    override fun onBackPressed() {
        onExit()
    }

    /**
     * Time of the last back press that showed the exit toast, in milliseconds. It starts at 0, so
     * the first press always shows the toast.
     */
    private var exitTime: Long = 0

    // A second back press within two seconds exits the app
    private fun onExit() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at t=10000 stores exitTime. A second press at 11500 gives 1500 < 2000
        // and exits, while one at 12500 only restarts the two-second window.
        if (currentTime - exitTime < 2_000) {
            // Start requests, Glide's memory cache and location state are cleared before all
            // activities are finished.
            StartRequestManager.clear()
            Glide.get(this@IndexActivity).clearMemory()
            LocationHelper.reset()
            ActivityStack.finishAllActivity()
            ActivityCompat.finishAffinity(act)
        } else {
            ToastUtil.showMessage("再按一次退出程序")
            exitTime = currentTime
        }
    }
}
