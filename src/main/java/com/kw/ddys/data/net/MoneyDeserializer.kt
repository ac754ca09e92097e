/*
 * Parses a string amount into Money in the currency of Locale.CHINA, and maps a missing or empty
 * value to zero. Amounts are rounded HALF_DOWN to that currency's two decimals, so "1.005" gives
 * 1.00 and "1.006" gives 1.01.
 */
package com.kw.ddys.data.net

import android.text.TextUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.joda.money.CurrencyUnit
import org.joda.money.Money
import java.lang.reflect.Type
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

internal class MoneyDeserializer : JsonDeserializer<Money> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Money {
        return if (json == null || TextUtils.isEmpty(json.asString)) {
            Money.zero(chinaCurrency)
        } else Money.of(chinaCurrency, BigDecimal(json.asString), RoundingMode.HALF_DOWN)
    }

    companion object {
        private val chinaCurrency = CurrencyUnit.of(Locale.CHINA)
    }
}
