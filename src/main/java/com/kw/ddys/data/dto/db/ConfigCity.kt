package com.kw.ddys.data.dto.db

import com.litesuits.orm.db.annotation.Column
import com.litesuits.orm.db.annotation.PrimaryKey
import com.litesuits.orm.db.annotation.Table
import com.litesuits.orm.db.enums.AssignType
import java.io.Serializable

/**
 * A city the service runs in (ConfigCity), with the union sub-site it belongs to; id 0 is the
 * first city.
 */
@Table("config_city")
class ConfigCity : Serializable {
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    var id: Int = 0

    @Column("cityCode")
    var cityCode: Long = 0

    @Column("cityName")
    var cityName: String = ""

    @Column("union_city")
    var union_city: String = ""

    @Column("union_city_code")
    var union_city_code: Long = 0
}
