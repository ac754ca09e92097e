/*
 * Handles the corp info response after a city is picked: it posts an event on the bus, stores the
 * response as JSON, records the contact and chat link under the corp id, then reloads the index
 * for the chosen city and refreshes the shown city name.
 */
package com.kw.ddys.ui

import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.garravio.base.rx.KnowListEvent
import com.garravio.base.rx.RxBus
import com.kw.ddys.data.dto.CorpGroupInfoResponse
import com.kw.ddys.data.dto.CorpInfoResponse
import com.kw.ddys.data.model.ConfigCityModel
import io.reactivex.functions.Consumer

internal class CorpInfoConsumer(private val selectCityItem: CorpGroupInfoResponse.CorpGroupChildItem,private val owner:CityListClick) : Consumer<CorpInfoResponse> {
    override fun accept(corpInfo: CorpInfoResponse?) {
        RxBus.send(KnowListEvent())
        PreferenceUtil.setString("CorpInfoResponse", JsonUtil.obj2Json(corpInfo!!))
        ConfigCityModel.setKefuContact(corpInfo.corp_id, corpInfo!!.contact)
        ConfigCityModel.setChatLink(corpInfo.corp_id, corpInfo.chat_link)
        owner.fragment.presenter.updateIndex(selectCityItem.id.toLong())
        owner.fragment.updateCityName()
    }
}
