/*
 * Pre-fills the baby edit form with an existing baby's details, then submits the edits. initView
 * reads the avatar, name, birthday and sex code from the fragment arguments. It shows them in the
 * avatar, name, sex and date views. It also seeds the inherited mSelectDate with the birthday.
 * submitBabyInfo reads the form back and sends it to the inherited presenter. It chooses between a
 * data-only update and an image upload by whether mSelectFile is set.
 */
package com.valrelix.note

import android.view.View
import android.widget.TextView

import com.dalmezo.ui.widgets.MRadioGroup
import com.dalmezo.util.GlideUtils
import com.garravio.base.ui.widgets.ClearEditText

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date

import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime

class BabyUpdateEditFragment : BabyAddEditFragment() {

    private var mBabyAvatar: String = ""
    private var mBabyName: String = ""
    private lateinit var mBirthday: Date
    /**
     * Sex code from the arguments. 1 selects the man avatar and radio mrb_tag_1, and any other
     * value selects the woman avatar and mrb_tag_2; for example, 2 gives mrb_tag_2.
     */
    private var mSex = 1

    /**
     * Runs the parent setup first, then fills the views. It sets mSelectDate to the birthday, so a
     * submit without picking a new date still sends the original birthday through mSelectDate!!.
     */
    override fun initView(view: View) {
        super.initView(view)
        // These keys match the ones JumpUtil.startBabyUpdateEdit puts. headimg and nickname must
        // be present, because !! throws on a missing string.
        mBabyAvatar = arguments!!.getString("headimg")!!
        mBabyName = arguments!!.getString("nickname")!!
        mBirthday = arguments!!.getSerializable("birthday") as Date
        mSex = arguments!!.getInt("sex")

        //初始化 头像
         val defImg =  if (mSex == 1) R.drawable.ic_baby_man_avatar else R.drawable.ic_baby_woman_avatar
        // defImg is passed for both fallback image slots of the loader, so the fallback always
        // matches the sex code.
        GlideUtils.loadCircleImageView(ctx, requireView().findViewById<CircleImageView>(R.id.ivBabyAvatar), mBabyAvatar, defImg, defImg)

        requireView().findViewById<TextView>(R.id.tvUpdateAvatar).text = "修改宝宝头像"



        // 初始化 名字
        requireView().findViewById<ClearEditText>(R.id.etBabyName).setText(mBabyName)
        // Moves the cursor to the end of the pre-filled name, for example to index 3 for a
        // three-character name.
        requireView().findViewById<ClearEditText>(R.id.etBabyName).setSelection(requireView().findViewById<ClearEditText>(R.id.etBabyName).text.toString().length)

        // 初始化 性别
        requireView().findViewById<MRadioGroup>(R.id.mrgNum).check(if ( mSex == 1) R.id.mrb_tag_1 else R.id.mrb_tag_2)

        // 初始化 生日
        requireView().findViewById<TextView>(R.id.tvDate).text = DateTime(mBirthday).toString("yyyy年MM月dd日")
        // 初始化 选择日期
        mSelectDate = mBirthday
    }

    /**
     * With no newly picked file, the current avatar URL is resent through updateBabyInfo;
     * otherwise updateImage gets the file. Both receive the current name text, mSelectDate and the
     * sex code.
     */
    override fun submitBabyInfo(){
        // Maps the radio choice back to a sex code: mrb_tag_2 gives 2, and any other checked id
        // gives 1.
        val sex = if (requireView().findViewById<MRadioGroup>(R.id.mrgNum).checkedRadioButtonId == R.id.mrb_tag_2)
            2
        else
            1
        // 是否选择照片
        if (mSelectFile == null) {
            // 未选择
            presenter.updateBabyInfo(
                    mBabyAvatar,
                    requireView().findViewById<ClearEditText>(R.id.etBabyName).text.toString(),
                    mSelectDate!!,
                    sex
            )
        } else {
            // 选择了
            presenter.updateImage(
                    mSelectFile!!,
                    requireView().findViewById<ClearEditText>(R.id.etBabyName).text.toString(),
                    mSelectDate!!,
                    sex
            )
        }

    }
}
