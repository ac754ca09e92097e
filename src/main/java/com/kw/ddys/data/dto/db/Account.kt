package com.kw.ddys.data.dto.db

import com.kw.ddys.data.dto.LoginResponse
import com.litesuits.orm.db.annotation.Column
import com.litesuits.orm.db.annotation.PrimaryKey
import com.litesuits.orm.db.annotation.Table
import com.litesuits.orm.db.enums.AssignType
import java.io.Serializable
import java.util.Date

/**
 * The logged-in user as kept in "user.db": the fields of LoginResponse, flattened, plus the phone
 * number used to log in. Keyed by the user id.
 */
@Table("account")
class Account : Serializable {
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    var id: Long = 0

    @Column("status")
    var status: Int = 0

    @Column("role")
    var role: Int = 1

    @Column("number")
    var number: Long = 0

    @Column("create_at")
    var create_at: Date = Date(0)

    @Column("image")
    var image: String? = ""

    @Column("nickName")
    var nickName: String? = ""

    @Column("phone")
    var phone: String? = null

    @Column("token")
    var token: String? = ""

    @Column("shop_token")
    var shop_token: String? = ""

    @Column("shop_user_id")
    var shop_user_id: Long = 0

    @Column("predictDay")
    var predictDay: Date? = null

    @Column("corpInfo")
    var corpInfo: LoginResponse.CorpInfo? = null

    @Column("lezhi")
    var lezhi: LoginResponse.LeZhi? = null
}
