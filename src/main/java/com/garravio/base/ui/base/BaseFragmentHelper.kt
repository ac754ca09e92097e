/*
 * Switches among the fragments of one container by hiding the current one and adding or showing
 * the selected one, so every fragment that has been shown stays alive. getFragment must return the
 * same instance for a given position, because the added and hidden checks are made on the returned
 * fragment.
 */
package com.garravio.base.ui.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

/**
 * 在同一个容器中通过 show/hide 切换 Fragment
 */
abstract class BaseFragmentHelper(private val mFragmentManager: FragmentManager, private val mContainerId: Int) {

    private var mCurrentItem: Int = 0

    /**
     * Begun and committed within a single call, then reset to null, so no transaction is carried
     * from one call to the next.
     */
    private var fragmentTransaction: FragmentTransaction? = null

    private var onFragmentShowListener: OnFragmentShowListener? = null

    /**
     * @return Fragment 的数量
     */
    abstract fun getCount(): Int

    /**
     * @param position 第几个Fragment
     * @return 该位置的Fragment
     */
    abstract fun <T : Fragment> getFragment(position: Int): T

    /**
     * 隐藏某个Fragment
     */
    fun hideFragment() {
        val fragment = getFragment<Fragment>(mCurrentItem)
        if (fragment.isAdded && !fragment.isHidden) {
            if (null == fragmentTransaction)
                fragmentTransaction = mFragmentManager.beginTransaction()
            fragmentTransaction!!.hide(fragment).commitAllowingStateLoss()
            fragmentTransaction = null
        }
    }


    /**
     * 显示选中的fragment
     */
    fun showFragment() {
        val fragment = getFragment<Fragment>(mCurrentItem)
        if (!fragment.isAdded) {
            if (null == fragmentTransaction)
                fragmentTransaction = mFragmentManager.beginTransaction()
            fragmentTransaction!!.add(mContainerId, fragment).commitAllowingStateLoss()
            // The listener fires as soon as the commit is scheduled, before the transaction has
            // executed.
            onFragmentShowListener?.onFragmentShow(mCurrentItem)
            fragmentTransaction = null
        } else {
            if (null == fragmentTransaction)
                fragmentTransaction = mFragmentManager.beginTransaction()
            fragmentTransaction!!.show(fragment).commitAllowingStateLoss()
            onFragmentShowListener?.onFragmentShow(mCurrentItem)
            fragmentTransaction = null
        }
    }

    /**
     * Example: from item 0, setCurrentItem(2) hides fragment 0 if it is visible, then adds
     * fragment 2 on first use or shows it otherwise. Passing the current position hides the
     * fragment and then shows it again.
     */
    fun setCurrentItem(position: Int) {
        hideFragment()
        mCurrentItem = position
        showFragment()
    }

    fun getCurrentItem(): Int {
        return mCurrentItem
    }

    fun setOnFragmentShowListener(onFragmentShowListener: OnFragmentShowListener) {
        this.onFragmentShowListener = onFragmentShowListener
    }
}
