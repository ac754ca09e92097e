/*
 * Shows a city picker as an expandable list of city groups and their child entries, which a
 * presenter fragment supplies by calling showCorpGroup. Tapping a child stores the choice in
 * preferences and returns it to the caller as the activity's OK result. When the view is built,
 * the fragment also requests location permission, unless an earlier denial was recorded. If
 * permission is granted, it saves the located city and posts the coordinates on RxBus.
 */
package com.kw.ddys.ui.city

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.okFinish
import com.google.gson.Gson
import com.garravio.base.rx.LocationNewEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.CorpGroupInfoResponse
import com.kw.ddys.utils.LocationHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_city_header.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import timber.log.Timber

class CityFragment : BaseFragment(), CityView {

    override fun layoutResID(): Int = R.layout.fragment_city_header
    // Reuses the presenter fragment registered under its class name, or creates and adds a new one
    private val presenter: CityPresenter by lazy {
        val tag = CityPresenter::class.java.canonicalName
        var presenter: CityPresenter? = fm.findFragmentByTag(tag) as? CityPresenter
        // A detached presenter is not reused, so a new instance is created and added under the
        // same tag.
        if(presenter == null || presenter.isDetached) {
            // The new presenter gets this fragment's arguments so it sees the same launch
            // parameters.
            presenter = Fragment.instantiate(context, tag).let {
                it.arguments = arguments
                it as CityPresenter
            }
            // Container id 0 adds the presenter without a view. State loss is allowed so the
            // commit does not throw after state has been saved.
            fm.beginTransaction().add(0, presenter, tag).commitAllowingStateLoss()
        }
        return@lazy presenter
    }
    lateinit var expandableAdapter : ExpandableAdapter
    override fun initView(view: View) {
        // Reading the lazy property here makes sure the presenter fragment exists before the list
        // is set up.
        presenter
        expandableAdapter = ExpandableAdapter(act)
        val listview = elv_listview
        listview.setAdapter(expandableAdapter)
        elv_listview.setGroupIndicator(null)
        elv_listview.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS)
        startLocation()
    }


    class ExpandableAdapter(val activity: Activity?) : BaseExpandableListAdapter() {
        private var mOnGroupExpandedListener: OnGroupExpandedListener? = null

        /**
         * Starts empty so the adapter reports zero groups before showCorpGroup supplies data.
         * setData replaces this reference instead of merging.
         */
        var groupList: List<CorpGroupInfoResponse.CorpGroupItem> = arrayListOf()
        fun setData(item: List<CorpGroupInfoResponse.CorpGroupItem>) {
            this.groupList = item
            notifyDataSetChanged()
        }

        fun setOnGroupExpandedListener(onGroupExpandedListener: OnGroupExpandedListener) {
            mOnGroupExpandedListener = onGroupExpandedListener
        }

        override fun getGroup(groupPosition: Int): Any {
            return groupList.get(groupPosition)
        }
        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return groupList.get(groupPosition).list.get(childPosition)
        }
        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        /**
         * Child ids are positions within their group, so children at the same index in different
         * groups get the same id.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getGroupCount(): Int {
            return groupList.size
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return groupList.get(groupPosition).list.size
        }

        /**
         * Reuses a recycled row through the holder kept in its tag. It inflates a new row only
         * when none is passed in.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: GroupViewHolder
            if (convertView != null) {
                holder = convertView.tag as GroupViewHolder
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_group_city, null)
                holder = GroupViewHolder()
                holder.tv_group_city = convertView!!.findViewById(R.id.tv_group_city) as TextView
                convertView.setTag(holder)
            }
            holder.tv_group_city?.setText(groupList.get(groupPosition).city)
            return convertView
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
        inner class GroupViewHolder {
            var tv_group_city: TextView? = null
        }


        /**
         * Follows the same holder pattern as getGroupView. The click handler is reattached on
         * every bind, so a recycled row always acts on the positions it currently shows.
         */
        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView

            val child: ViewHolderChild

            if (convertView != null) {

                child = convertView.tag as ViewHolderChild

            } else {

                convertView = LayoutInflater.from(activity).inflate(R.layout.item_child_city, null)

                child = ViewHolderChild()

                child.tv_child_city = convertView!!.findViewById(R.id.tv_child_city) as TextView

                convertView.setTag(child)

            }

            child.tv_child_city?.text = groupList.get(groupPosition).list.get(childPosition).title_jiajia

            child.tv_child_city?.onClick {

                PreferenceUtil.setBoolean("isChooseCity" , true)
                // The child's id and citycode are stored as longs under fixed keys. Other screens
                // can read these back.
                PreferenceUtil.setLong("ConfigCorpKey" , groupList.get(groupPosition).list.get(childPosition).id.toLong())
                PreferenceUtil.setLong("ConfigCorpKeyCitycode" , groupList.get(groupPosition).list.get(childPosition).citycode.toLong())
                // Copies the group's city onto the child before it is serialised, so both the
                // saved JSON and the result extra carry the group name.
                groupList.get(groupPosition).list.get(childPosition).city_Group = groupList.get(groupPosition).city
                PreferenceUtil.setString("intent_select_corp_key", Gson().toJson(groupList[groupPosition].list[childPosition]))
                val intent = Intent()

                intent.putExtras(bundleOf("intent_select_corp_key" to groupList[groupPosition].list[childPosition]))

                // The caller receives RESULT_OK with the selected child under
                // "intent_select_corp_key". The activity then closes.
                activity?.setResult(Activity.RESULT_OK, intent)

                activity?.finish()

            }
            return convertView
        }
        inner class ViewHolderChild {
            var tv_child_city: TextView? = null
        }
        override fun  onGroupCollapsed(groupPosition: Int) {

        }


        /**
         * Forwards expansion to the optional listener. Nothing happens if none was set.
         */
        override fun onGroupExpanded(groupPosition: Int) {
            mOnGroupExpandedListener?.onGroupExpanded(groupPosition)
        }
        interface OnGroupExpandedListener {
            fun onGroupExpanded(groupPosition: Int)
        }
    }



    /**
     * A stored denial flag makes this return at once, so the permission prompt is not shown again
     * after a refusal.
     */
    private fun startLocation() {
        var boolean = PreferenceUtil.getBoolean("is_permission_required")
        if (boolean) {
            return
        }
        val permissions = RxPermissions(act)
        try {
            permissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { granted ->
                        if (!granted) {
                            // Recording the refusal makes every later call skip the request.
                            PreferenceUtil.setBoolean("is_permission_required", true)
                        } else {
                            // Runs only when both location permissions are granted. The callback's
                            // location may be null, hence the safe calls.
                            LocationHelper.startLocation { it ->
                                Log.i("WelcomeActivity", "BDLocation--it?.city--" + it?.city)
                                Log.i("WelcomeActivity", "BDLocation--it?.cityCode--" + it?.cityCode)
                                Log.i("WelcomeActivity", "BDLocation--it?.latitude--" + it?.latitude)
                                Log.i("WelcomeActivity", "BDLocation--it?.longitude--" + it?.longitude)
                                // A missing city code or city is stored as an empty string rather
                                // than skipped.
                                PreferenceUtil.setString("BaiDuCityCodeKey", it?.cityCode.orEmpty())
                                PreferenceUtil.setString("BaiDuCityKey", it?.city.orEmpty())
                                // A null location turns each coordinate into the text "null",
                                // because toString is called on a nullable Double.
                                RxBus.send(LocationNewEvent(it?.latitude.toString(), it?.longitude.toString()))
                            }
                        }
                    }
        } catch (e: Exception) {
            // Catches only exceptions thrown while the request is being set up. Errors delivered
            // later through the subscription are not handled here.
            Timber.e(e, "")
        }
    }

    /**
     * Called by the presenter. It depends on initView having already set expandableAdapter,
     * because that property is lateinit.
     */
    override fun showCorpGroup(item: List<CorpGroupInfoResponse.CorpGroupItem>) {
        expandableAdapter.setData(item)
    }

    private fun okFinishCity(item:CorpGroupInfoResponse.CorpGroupChildItem?){
        activity?.finish()
        if (item!=null){
            okFinish("intent_select_corp_key" to item)
        }else{
            okFinish()
        }



    }
}
