/*
 * Checks the app's request and response rules without screens: request bodies built by
 * GsonConverter, response wrappers parsed by its Gson, server codes mapped to exceptions, and the
 * API address read from preferences. Requests go to the test backend through AppModel. errorOf and
 * idleUntil pump the main looper until an answer arrives.
 */
package com.kw.ddys.account

import com.dalmezo.util.PreferenceUtil
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.kw.ddys.AppTest
import com.kw.ddys.data.dto.LoginResponse
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.dto.ResponseWrapper
import com.kw.ddys.data.dto.UserInfoUpdateRequest
import com.kw.ddys.data.dto.YueSaoListRequest
import com.kw.ddys.data.dto.db.Account
import com.kw.ddys.data.exception.RequestException
import com.kw.ddys.data.exception.TokenExpiredException
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.data.net.GsonConverter
import org.joda.money.Money
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/** The rules the account and home jobs rest on: token, request JSON (jobs.md 3.2), response parsing (3.3), preferences. */
class WireRulesTest : AppTest() {

    /**
     * Only the error path sets e, so a call that succeeds never ends the wait and fails with the
     * timeout.
     */
    private fun errorOf(call: () -> io.reactivex.Observable<*>): Throwable {
        var e: Throwable? = null
        call().subscribe({}, { e = it })
        idleUntil { e != null }
        return e!!
    }

    @Test
    fun requestJsonCarriesTheEnvelopeTheTokenAndTheCity() {
        // While logged out, the body's token is an empty string.
        if (UserModel.isLogin()) UserModel.logout()
        // These two preferences come out in the body as _corp_id and citycode.
        PreferenceUtil.setLong("ConfigCorpKey", 1)
        PreferenceUtil.setLong("ConfigCorpKeyCitycode", 103212)
        val out = JsonParser.parseString(GsonConverter().toBody(
                YueSaoListRequest(PageInfo(1, 15), 0, 26, null, 1, -1, null, null, null))).asJsonObject
        // JsonElement equality ignores key order. The null arguments are absent, and version,
        // platform, methodName and token are added to the fields.
        assertEquals(JsonParser.parseString("""{"page":1,"size":15,"user_id":0,"day_buy":26,"list_order":1,"force_desc":-1,
            "version":"4.11","platform":"1","methodName":"YuesaoIndex","token":"","citycode":103212,"_corp_id":1}"""), out)

        UserModel.login(Account().apply { id = 1001; token = "tok123"; phone = "13800000001" })
        val update = JsonParser.parseString(GsonConverter().toBody(
                UserInfoUpdateRequest(1001, null, null, Date(1_700_000_000_123), 0))).asJsonObject
        assertEquals("tok123", update.get("token").asString)
        assertEquals("UserInfoUpdate", update.get("methodName").asString)
        // 1_700_000_000_123 ms becomes 1_700_000_000 s; the 123 ms are dropped.
        assertEquals(1_700_000_000L, update.get("predict_day").asLong)     // dates go out as epoch seconds
        assertFalse(update.has("nickname"))                                 // null fields are left out

        UserModel.logout()
        assertFalse(UserModel.isLogin())
        // After logout the token is the empty string again, even for a body with fields set.
        assertEquals("", JsonParser.parseString(GsonConverter().toBody(
                UserInfoUpdateRequest(0, "x", null, null, 0))).asJsonObject.get("token").asString)
    }

    @Test
    fun responseWrapperParsing() {
        val gson = GsonConverter.createGson<Any>()
        val type = object : TypeToken<ResponseWrapper<LoginResponse>>() {}.type
        // The data object covers each special case asserted below: a null string, a date in
        // seconds, a zero date and an empty-string number.
        val r: ResponseWrapper<LoginResponse> = gson.fromJson("""{"code":0,"msg":"success","version":"4.11","timestamp":5,
            "data":{"user_id":1001,"token":"t","nickname":null,"headphoto":"h","predict_day":1700000000,"create_at":0,"firsttime":1,"number":""}}""", type)
        assertEquals(0, r.code)
        assertEquals(1001L, r.data.user_id)
        assertEquals("", r.data.nickname)                                   // JSON null string → ""
        assertEquals(1_700_000_000_000L, r.data.predict_day.time)           // seconds → Date
        assertNull(r.data.create_at)                                        // 0 → no date
        assertEquals(0L, r.data.number)                                     // "" → 0
        // Money is kept to two decimals, and 1.005 comes out as 1.00, not 1.01.
        assertEquals("1.00", gson.fromJson("\"1.005\"", Money::class.java).amount.toPlainString())

        var missing: Throwable? = null
        try {
            // Without msg the wrapper is refused; the test accepts any of three exception types
            // rather than pinning one.
            gson.fromJson<ResponseWrapper<LoginResponse>>("""{"code":0,"version":"4.11","timestamp":5,"data":{}}""", type)
        } catch (e: Exception) {
            missing = e
        }
        assertTrue(missing is NullPointerException || missing is JsonParseException || missing is IllegalStateException)
    }

    /** Code 10001 becomes TokenExpiredException; another code a RequestException with the server's message. */
    @Test
    fun serverCodesBecomeTheirExceptions() {
        // The server's refusal of the wrong code arrives as a RequestException carrying the
        // server's text.
        val wrong = errorOf { AppModel.login("13800000001", "99999") }
        assertTrue(wrong is RequestException)
        assertEquals("验证码错误", wrong.message)

        UserModel.login(Account().apply { id = 1001; token = "no-such-token"; phone = "13800000001" })
        val expired = errorOf { AppModel.orderCheckUnPay() }
        assertTrue(expired is TokenExpiredException)
        assertEquals("登录已过期，请重新登录", expired.message)

        val me = loginAs()
        var unpaid: Int? = null
        AppModel.orderCheckUnPay().subscribe({ unpaid = it.order_unpay }, { throw it })
        idleUntil { unpaid != null }                                        // the token from the login is accepted
        assertEquals(me.user_id, UserModel.id())
    }

    /** The API address follows the BaseUrlKey preference on every request (the environment switch needs no restart). */
    @Test
    fun apiAddressFollowsThePreference() {
        // With BaseUrlKey pointing away from the backend, the login ends in an error that is not a
        // RequestException.
        PreferenceUtil.setString("BaseUrlKey", "http://127.0.0.1:1/api/")
        assertFalse(errorOf { AppModel.login("13800000001", "0") } is RequestException)
        // Switching back needs no restart: the very next request reaches the backend, whose
        // refusal comes back as a RequestException.
        PreferenceUtil.setString("BaseUrlKey", backend.baseUrl())
        assertTrue(errorOf { AppModel.login("13800000001", "0") } is RequestException)
        // Missing keys read as 0 and as the empty string, not null.
        assertEquals(0L, PreferenceUtil.getLong("no-such-key"))
        assertEquals("", PreferenceUtil.getString("no-such-key"))
    }
}
