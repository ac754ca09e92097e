/*
 * Keeps the signed-in account in memory and mirrors it to the "user.db" database through DBHelp.
 * Getters read the in-memory account only while loggedIn is true, and otherwise return fixed
 * fallbacks such as 0, role 1, an epoch-0 Date or an empty string. login or autoLogin must run
 * before the update methods and logout, because those touch the lateinit account directly.
 * updatePredictDay is the exception, since it builds a placeholder account when logged out. Every
 * update writes the whole account back after changing a field.
 */
package com.kw.ddys.data.model

import com.kw.ddys.data.DBHelp
import com.kw.ddys.data.findLastOne
import com.kw.ddys.data.findOne
import com.kw.ddys.data.findOneNot
import com.kw.ddys.data.dto.LoginResponse
import com.kw.ddys.data.dto.db.Account
import timber.log.Timber
import java.util.Date

object UserModel {
    private const val db = "user.db"
    /**
     * Gates every getter and is set only by login, autoLogin and logout.
     */
    private var loggedIn = false
    /**
     * Unset until login, autoLogin or a logged-out updatePredictDay assigns it, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var account: Account

    fun id(): Long {
        return if (loggedIn) {
            account.id
        } else 0
    }

    fun role(): Int {
        return if (loggedIn) {
            account.role
        } else 1
    }

    fun number(): Long {
        return if (loggedIn) {
            account.number
        } else 0
    }

    fun create_at(): Date {
        return if (loggedIn) {
            account.create_at
        } else Date(0)
    }

    fun avatar(): String {
        return (if (loggedIn) {
            account.image
        } else "")!!
    }

    fun nickName(): String {
        return (if (loggedIn) {
            account.nickName
        } else "")!!
    }

    fun token(): String {
        return (if (loggedIn) {
            account.token
        } else "")!!
    }

    fun shopToken(): String {
        return if (loggedIn) {
            account.shop_token ?: ""
        } else ""
    }

    fun shopUserId(): Long {
        return if (loggedIn) {
            account.shop_user_id
        } else 0
    }

    fun lezhi(): LoginResponse.LeZhi {
        return (if (loggedIn) {
            account.lezhi
        } else null)!!
    }

    fun isShopUser(): Boolean {
        // A shop user needs a corpInfo with a positive id, so an id of 0 counts as not a shop
        // user.
        if (loggedIn) {
            val ci = account.corpInfo
            return ci != null && ci.id > 0
        }

        return false
    }

    /**
     * Reads the stored row, not the in-memory account, keyed by id() while logged in and by the
     * placeholder id -1 while logged out. An epoch-0 date counts as unset and yields null.
     */
    fun predictDay(): Date? {
        val a = DBHelp.instance(db).findOne(Account::class.java, "id" to (if (loggedIn) id() else -1L))

        if (a != null) {
            val predictDay = a.predictDay
            if (predictDay != null && predictDay.time != 0L) {
                return predictDay
            }
        }
        return null
    }

    fun login(account: Account) {
        // The same object is both saved and used by the getters.
        UserModel.account = account
        DBHelp.instance(db).save(account)
        loggedIn = true
    }

    fun logout() {
        // Clearing and saving the token means autoLogin, which looks for a row whose token is not
        // "", skips this account next time.
        account.token = ""
        DBHelp.instance(db).save(account)
        loggedIn = false
    }

    fun isLogin(): Boolean {
        return loggedIn
    }

    fun lastPhone(): String? {
        try {
            // Returns the phone of whichever row findLastOne yields, whatever the login state.
            val items = DBHelp.instance(db).findLastOne(Account::class.java)
            return items?.phone
        } catch (e: Exception) {
            Timber.e(e, "")
        }

        return null
    }

    fun phone(): String? {
        try {
            // While logged out, id() is 0, so the lookup uses id 0.
            val items = DBHelp.instance(db).findOne(Account::class.java, "id" to id())
            return items?.phone
        } catch (e: Exception) {
            Timber.e(e, "")
        }

        return null
    }

    fun updateAvatar(image: String) {
        account.image = image
        DBHelp.instance(db).save(account)
    }

    fun updateRole(role: Int) {
        account.role = role
        DBHelp.instance(db).save(account)
    }

    fun updateNumber(number: Long) {
        account.number = number
        DBHelp.instance(db).save(account)
    }

    fun updateCreateAt(create_at: Date) {
        account.create_at = create_at
        DBHelp.instance(db).save(account)
    }

    fun updateNickName(nickName: String) {
        account.nickName = nickName
        DBHelp.instance(db).save(account)
    }

    fun updateShopUser(shop_user_id: Long, shop_token: String) {
        account.shop_user_id = shop_user_id
        account.shop_token = shop_token
        DBHelp.instance(db).save(account)
    }

    fun updateLeZhi(lezhi: LoginResponse.LeZhi) {
        if (loggedIn) {
            account.lezhi = lezhi
            DBHelp.instance(db).save(account)
        }
    }

    fun updatePredictDay(predictDay: Date) {
        if (loggedIn) {
            account.predictDay = predictDay
            DBHelp.instance(db).update(account)
        } else {
            // Logged out: keep the date on a placeholder account with id -1
            account = Account()
            account.id = -1
            account.predictDay = predictDay
            DBHelp.instance(db).save(account)
        }
    }

    fun autoLogin(): Exception? {
        try {
            val items = DBHelp.instance(db).findOneNot(Account::class.java,
                    "token" to "")
            // A found row is kept even when its token is null, and loggedIn then stays false.
            if (items != null) {
                account = items
            }
            val token = items?.token
            loggedIn = items != null && token != null && token.isNotEmpty()
        } catch (e: Exception) {
            Timber.e(e, "")
            // The failure is returned rather than thrown, and loggedIn keeps its previous value.
            return e
        }

        return null
    }
}
