package com.kw.ddys.data.dto.db

import com.litesuits.orm.db.annotation.Column
import com.litesuits.orm.db.annotation.PrimaryKey
import com.litesuits.orm.db.annotation.Table
import com.litesuits.orm.db.enums.AssignType
import java.io.Serializable

/**
 * A branch company as stored in "user.db": one ConfigCorpListResponse.CorpItem, with its list
 * position as id (code is stored as cityCode).
 */
@Table("config_corp")
class ConfigCorp : Serializable {
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    var id: Int = 0

    @Column("cityCode")
    var cityCode: Long = 0

    @Column("corp_id")
    var corp_id: Long = 0

    @Column("status")
    var status: Int = 0

    @Column("title")
    var title: String = ""

    @Column("host")
    var host: String = ""

    @Column("city")
    var city: String = ""
}
