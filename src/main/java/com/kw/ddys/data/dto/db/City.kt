package com.kw.ddys.data.dto.db

import com.litesuits.orm.db.annotation.Column
import com.litesuits.orm.db.annotation.PrimaryKey
import com.litesuits.orm.db.annotation.Table
import com.litesuits.orm.db.enums.AssignType
import java.io.Serializable

/**
 * A row of the area database "location.db" (province, city or town). belongCode is the code of the
 * parent area, 0 for a province; bCityCode is the Baidu location code of the same area.
 */
@Table("city")
class City(
        @PrimaryKey(AssignType.BY_MYSELF)
        @Column("city_code")
        var cityCode: Int = 0,
        @Column("belong_code")
        var belongCode: Int = 0,
        @Column("b_city_code")
        var bCityCode: Int = 0,
        @Column("city_name")
        var cityName: String = ""
) : Serializable
