/*
 * Hosts one fragment chosen by class, passing it arguments and an optional title inside a
 * Serializable Option stored in the intent extra "extra". initView reads the Option, creates the
 * fragment reflectively, wraps the argument pairs in a Bundle and places the fragment in
 * R.id.content. The extension functions build the Option from a reified fragment type and start
 * this activity, either plainly or through ActivityResultHelp with a callback for an OK result.
 */
package com.garravio.base.ui.pub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import com.dalmezo.ui.ActivityResultHelp
import com.garravio.base.R
import com.garravio.base.ui.base.BaseActivity
import java.io.Serializable
import org.jetbrains.anko.bundleOf

open class SingleFragmentActivity : BaseActivity() {

    companion object {
        fun newInstance(ctx: Context, option: SingleFragmentActivity.Option): Intent {
            return Intent(ctx, SingleFragmentActivity::class.java)
                    .putExtra("extra", option)
        }
    }

    /**
     * Takes the fragment's arguments as an array (primary), as vararg pairs, or none. The array
     * form's trailing [arrayForm] only keeps its JVM signature apart from the vararg form.
     */
    class Option(
            val title: String? = null,
            fragmentClass: Class<out Fragment>,
            argument: Array<out Pair<String, Any?>>,
            @Suppress("UNUSED_PARAMETER") arrayForm: Unit = Unit
    ) : Serializable {
        /**
         * Option is Serializable, so serializing it fails unless every argument value is
         * serializable too.
         */
        val fragment: Class<out Fragment> = fragmentClass
        val args: Array<out Pair<String, Any?>> = argument

        constructor(title: String? = null, cls: Class<out Fragment>) : this(title, cls, emptyArray())

        constructor(title: String? = null, clazz: Class<out Fragment>, vararg pairs: Pair<String, Any?>) : this(title, clazz, pairs)
    }

    /**
     * This is open so a subclass can supply the Option another way; the default returns null when
     * the extra is missing or is not an Option.
     */
    open fun getOptions(): Option? = intent.getSerializableExtra("extra") as? Option

    override fun layoutResID(): Int = R.layout.act_single_fragment

    @CallSuper
    override fun initView() {
        val options = getOptions()
        options?.title?.let {
            title = it
        }
        // This throws when no Option is found, and newInstance needs the fragment class to have a
        // public no-argument constructor.
        options!!.fragment.newInstance().apply {
            arguments = bundleOf(*options.args)
        }.let {
            // commitAllowingStateLoss does not throw if the activity state is already saved,
            // though the change can then be lost.
            fm.beginTransaction().replace(R.id.content, it).commitAllowingStateLoss()
        }
    }

}

inline fun <reified T : Fragment> Context.startFragmentActivity(title: String? = null, vararg args: Pair<String, Any>) {
    // The vararg array goes to the primary array constructor as it is, not spread into the vararg
    // one.
    startActivity(SingleFragmentActivity.newInstance(this,
        SingleFragmentActivity.Option(title, T::class.java, args)))
}

inline fun <reified T : Fragment> Fragment.startFragmentActivity(title: String? = null, vararg args: Pair<String, Any>) {
    // context!! throws when the fragment is not attached.
    startActivity(SingleFragmentActivity.newInstance(context!!,
        SingleFragmentActivity.Option(title, T::class.java, args)))
}

inline fun <reified T : Fragment> Activity.startFragmentActivity(title: String? = null, vararg args: Pair<String, Any>,
                                                          noinline resultOk:(Intent)->Unit) {
    ActivityResultHelp.start(this, SingleFragmentActivity.newInstance(this,
        SingleFragmentActivity.Option(title, T::class.java, args)), object : ActivityResultHelp.ResultAdapter(){
        override fun onActivityResultOk(data: Intent) {
            // This runs only on an OK result; noinline is needed because this object captures the
            // lambda.
            resultOk.invoke(data)
        }
    })
}

inline fun <reified T : Fragment> Fragment.startFragmentActivity(title: String? = null, vararg args: Pair<String, Any>,
                                                          noinline resultOk:(Intent)->Unit) {
    ActivityResultHelp.start(activity!!, SingleFragmentActivity.newInstance(context!!,
        SingleFragmentActivity.Option(title, T::class.java, args)), object : ActivityResultHelp.ResultAdapter(){
        override fun onActivityResultOk(data: Intent) {
            resultOk.invoke(data)
        }
    })
}
