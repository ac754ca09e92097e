package com.kw.ddys.book

import com.kw.ddys.utils.JumpUtil
import org.junit.Test

class DetailTest : BookSupport() {
    /** K9: a nurse's detail page shows her profile from the server. */
    @Test
    fun k9_nurseDetailShowsHerProfile() {
        val home = launch()
        JumpUtil.startYueSaoDetails(home, "王阿姨", 1)
        val detail = next(home)
        waitTexts(detail, "王阿姨")
    }
}
