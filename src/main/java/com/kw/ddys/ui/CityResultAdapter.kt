/*
 * Handles a successful return from the city list by resetting the fragment's city state and asking
 * AppModel to configure the chosen corp. The response is passed to CorpInfoConsumer.
 */
package com.kw.ddys.ui

import android.content.Intent
import android.util.Log
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.PreferenceUtil
import com.garravio.base.rx.bindTo
import com.kw.ddys.data.dto.CorpGroupInfoResponse
import com.kw.ddys.data.model.AppModel

class CityResultAdapter(
    private val listener: CityListClick
) : ActivityResultHelp.ResultAdapter() {
    override fun onActivityResultOk(data: Intent) {
        val intentSelectCorpKey = data.getSerializableExtra("intent_select_corp_key")
        // A missing extra or one of any other type fails this check, so nothing happens.
        if (intentSelectCorpKey is CorpGroupInfoResponse.CorpGroupChildItem) {
            //读取上次选择的城市
            val lastCityKey = PreferenceUtil.getLong("ConfigCorpKey")

            // initCity runs before the config request is sent.
            listener.fragment.initCity()
            Log.i("IndexFragmentV2", "selectCityItem--" + intentSelectCorpKey)
            Log.i("IndexFragmentV2", "lastCityCode--" + lastCityKey.toString())

            // The id is converted to Long for the request. bindTo adds the subscription to the
            // fragment's sub, alongside its other subscriptions.
            AppModel.configCorp(intentSelectCorpKey.id.toLong())
                .subscribe(
                    CorpInfoConsumer(
                        intentSelectCorpKey,
                        listener
                    )
                ) bindTo listener.fragment.sub
        }
    }
}
