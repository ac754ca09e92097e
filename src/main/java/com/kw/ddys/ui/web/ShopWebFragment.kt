/*
 * Shop H5 fragment that sets the user parameters sent to the page. It always adds is_insert and a
 * fixed shop_id. It adds the shop user id and token when logged in, or a logout flag otherwise.
 */
package com.kw.ddys.ui.web

import com.garravio.base.ui.pub.WebFragment
import com.kw.ddys.data.model.UserModel

/**
 * 商城H5
 */
class ShopWebFragment : WebFragment() {

    override fun updateUserIdAndToken() {
        paramsMap["is_insert"] = "1"
        paramsMap["shop_id"] = "29"

        if (!UserModel.isLogin()) {
            paramsMap.remove("user_id")
            paramsMap.remove("token")
            paramsMap["logout"] = "1"
        } else {
            paramsMap.remove("logout")
            // When logged in with an empty shop token, user_id and token are neither set nor
            // removed, so any earlier values stay.
            if (!UserModel.shopToken().isNullOrEmpty()) {
                paramsMap["user_id"] = UserModel.shopUserId().toString()
                paramsMap["token"] = UserModel.shopToken()
            }
        }
    }
}
