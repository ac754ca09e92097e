/*
 * Collects the navigation entry points of the baby-care screens. Most functions build a
 * SingleFragmentActivity intent from a title, a fragment class and key/value pairs spread in with
 * *arrayOf(...), then start it from the given context. The five attribute editors share one
 * argument set and differ only in fragment class. The last two functions hand off to JumpBridge
 * instead. Key names here must match the ones each fragment reads, as BabyUpdateEditFragment does
 * with headimg, nickname, birthday and sex.
 */
package com.valrelix.note.utils

import android.content.Context

import com.dalmezo.util.JumpBridge
import com.valrelix.note.BabyAddEditFragment
import com.valrelix.note.BabyAllRecordFragment
import com.valrelix.note.BabyAttrType1EditFragment
import com.valrelix.note.BabyAttrType2EditFragment
import com.valrelix.note.BabyAttrType3EditFragment
import com.valrelix.note.BabyAttrType4EditFragment
import com.valrelix.note.BabyAttrType5EditFragment
import com.valrelix.note.BabyRecordFragment
import com.valrelix.note.BabyToolListFragment
import com.valrelix.note.BabyUpdateEditFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.data.model.ConfigCityModel

import java.util.Date

object JumpUtil {


    /**
     * Opens the blank add form; only order_id is passed.
     */
    fun startBabyAddEdit(ctx: Context, orderId: Long) {
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = "宝宝资料",
                        clazz = BabyAddEditFragment::class.java,
                        pairs = *arrayOf("order_id" to orderId)))
        )
    }

    /**
     * Opens the edit form pre-filled with the given values. The birthday Date is passed as a
     * Serializable and read back with getSerializable. The sex code 1 or 2 picks the radio button
     * and default avatar. order_id, baby_id and isUpdate are not read in BabyUpdateEditFragment's
     * own overrides.
     */
    fun startBabyUpdateEdit(ctx: Context, orderId: Long, babyId: Long, avatar: String, babyName: String, birthday: Date, sex: Int) {
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = "修改宝宝资料",
                        clazz = BabyUpdateEditFragment::class.java,
                        pairs = *arrayOf("order_id" to orderId, "baby_id" to babyId, "headimg" to avatar, "nickname" to babyName, "birthday" to birthday, "sex" to sex, "isUpdate" to true)))
        )
    }

    // 护理记录
    fun startBabyRecord(ctx: Context, orderId: Long, babyId: Long)  {
        // Passes only the order and baby ids.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = "护理记录",
                        clazz = BabyRecordFragment::class.java,
                        pairs = *arrayOf("order_id" to orderId, "baby_id" to babyId)))
        )
    }

    // 护理记录(全部记录)
    fun startBabyAllRecord(ctx: Context, orderId: Long, babyId: Long)  {
        // Same fragment as startBabyHistoryRecord but without tool_id, with "all" set to 1.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = "全部记录",
                        clazz = BabyAllRecordFragment::class.java,
                        pairs = *arrayOf("order_id" to orderId, "baby_id" to babyId, "all" to 1)))
        )
    }

    // 护理记录(历史记录)
    fun startBabyHistoryRecord(ctx: Context, orderId: Long, babyId: Long, toolsId: Long)  {
        // Reuses BabyAllRecordFragment with an added tool_id. This key is spelled tool_id, while
        // the attribute editors use tools_id.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = "历史记录",
                        clazz = BabyAllRecordFragment::class.java,
                        pairs = *arrayOf("order_id" to orderId,  "baby_id" to babyId,  "tool_id" to toolsId, "all" to 1)))
        )
    }
    // 护理工具列表页
    fun startToolsList(ctx: Context, orderId: Long, babyId: Long) {
        // Passes order and baby ids, like startBabyRecord, but opens the tool list.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = "护理工具",
                        clazz = BabyToolListFragment::class.java,
                        pairs = *arrayOf("order_id" to orderId,"baby_id" to babyId)))
        )
    }


    /**
     * 进入工具属性为类型1的页面
     * @param title 页面标题
     * @param toolsId 护理工具id
     * @param orderId 订单ID
     * @param babyId 孩子ID
     */
    fun startAttrType1Edit(ctx: Context, title: String, toolsId: Long, orderId: Long, babyId: Long, link: String = "") {
        // The caller supplies the title, usually the tool name. link is always sent, even when
        // omitted, so the key is present in every attribute editor's arguments.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = title,
                        clazz = BabyAttrType1EditFragment::class.java,
                        pairs = *arrayOf("tools_id" to toolsId, "order_id" to orderId, "baby_id" to babyId, "link" to link)))
        )
    }


    /**
     * 进入工具属性为类型2的页面
     * @param title 页面标题
     * @param toolsId 护理工具id
     * @param orderId 订单ID
     * @param babyId 孩子ID
     */
    fun startAttrType2Edit(ctx: Context, title: String, toolsId: Long, orderId: Long, babyId: Long, link: String = "") {
        // Identical arguments to startAttrType1Edit; only the fragment class differs.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = title,
                        clazz = BabyAttrType2EditFragment::class.java,
                        pairs = *arrayOf("tools_id" to toolsId, "order_id" to orderId, "baby_id" to babyId, "link" to link)))
        )
    }


    /**
     * 进入工具属性为类型3的页面
     * @param title 页面标题
     * @param toolsId 护理工具id
     * @param orderId 订单ID
     * @param babyId 孩子ID
     */
    fun startAttrType3Edit(ctx: Context, title: String, toolsId: Long, orderId: Long, babyId: Long, link: String = "") {
        // Identical arguments to startAttrType1Edit; only the fragment class differs.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = title,
                        clazz = BabyAttrType3EditFragment::class.java,
                        pairs = *arrayOf("tools_id" to toolsId, "order_id" to orderId, "baby_id" to babyId, "link" to link)))
        )
    }


    /**
     * 进入工具属性为类型4的页面
     * @param title 页面标题
     * @param toolsId 护理工具id
     * @param orderId 订单ID
     * @param babyId 孩子ID
     */
    fun startAttrType4Edit(ctx: Context, title: String, toolsId: Long, orderId: Long, babyId: Long, link: String = "") {
        // Identical arguments to startAttrType1Edit; only the fragment class differs.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = title,
                        clazz = BabyAttrType4EditFragment::class.java,
                        pairs = *arrayOf("tools_id" to toolsId, "order_id" to orderId, "baby_id" to babyId, "link" to link)))
        )
    }


    /**
     * 进入工具属性为类型5的页面
     * @param title 页面标题
     * @param toolsId 护理工具id
     * @param orderId 订单ID
     * @param babyId 孩子ID
     */
    fun startAttrType5Edit(ctx: Context, title: String, toolsId: Long, orderId: Long, babyId: Long, link: String = "") {
        // Identical arguments to startAttrType1Edit; only the fragment class differs.
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx,
                SingleFragmentActivity.Option(
                        title = title,
                        clazz = BabyAttrType5EditFragment::class.java,
                        pairs = *arrayOf("tools_id" to toolsId, "order_id" to orderId, "baby_id" to babyId, "link" to link)))
        )
    }

    /**
     * Converts the array to a List for JumpBridge; index selects the starting image, for example 0
     * for the first.
     */
    fun startImageDetails(ctx: Context, index: Int, images: Array<String>) {
        JumpBridge.startImageDetails(ctx, index, images.toList())
    }
    /**
     * citycode's default is evaluated at each call, so it reflects ConfigCityModel's city code at
     * that moment unless the caller passes one.
     */
    fun startWebActivity(ctx: Context, title: String, url: String, citycode: Long = ConfigCityModel.cityCode()) {
        JumpBridge.startWebActivity(ctx, title, url, citycode)
    }
}
