/*
 * Event that carries a mutable list of home-page banners over the bus.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.Event
import com.kw.ddys.data.dto.YuesaoHomeResponse

class LoadBannerEvent(val list: MutableList<YuesaoHomeResponse.Banner>) :
    Event()
