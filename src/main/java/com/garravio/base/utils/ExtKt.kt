package com.garravio.base.utils

import android.support.v4.app.Fragment
import com.garravio.base.ui.base.BaseActivity
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.base.BasePresenter
import java.text.DecimalFormat
import java.util.Locale
import org.joda.money.CurrencyUnit
import org.joda.money.Money

inline fun <reified T : BasePresenter<*>> BaseFragment.bindPresenter(): T {
    val canonicalName = T::class.java.canonicalName
    val fragment = fm.findFragmentByTag(canonicalName)
    // A detached fragment counts as missing, so a new instance is created in its place.
    return if (fragment == null || fragment.isDetached) {
        (Fragment.instantiate(context, canonicalName, null) as T).also {
            it.arguments = arguments
            // Container id 0 adds the fragment without a view. The class name is the tag, so the
            // next lookup finds and reuses it. Committed now, so the presenter is attached to its
            // view before its first use.
            fm.beginTransaction().add(0, it, canonicalName).commitNowAllowingStateLoss()
        }
    } else {
        fragment as T
    }
}

private inline fun <reified T : BasePresenter<*>> BaseActivity.bindPresenter(): T {
    val canonicalName = T::class.java.canonicalName
    val fragment = fm.findFragmentByTag(canonicalName)
    return if (fragment == null || fragment.isDetached) {
        (Fragment.instantiate(baseContext, canonicalName, null) as T).also {
            fm.beginTransaction().add(0, it, canonicalName).commitNowAllowingStateLoss()
        }
    } else {
        fragment as T
    }
}

private val moneyFormat = DecimalFormat("#.##")

val zeroYuan = Money.zero(CurrencyUnit.of(Locale.CHINA))!!

/**
 * "#.##" keeps at most two decimals and drops trailing zeros, so 12.50 prints as "12.5" and 3.00
 * as "3".
 */
fun Money.toFormat(): String = moneyFormat.format(amount)

@JvmName("toFormatOf")
fun toFormat(m: Money): String = m.toFormat()
