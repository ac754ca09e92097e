/*
 * Empty presenter base, typed by its response and NoRefreshListView.
 */
package com.garravio.base.ui.base

import com.kw.ddys.data.dto.BaseResponse

abstract class NoRefreshListPresenter<Res : BaseResponse, out V : NoRefreshListView> :
    BasePresenter<V>(), Resources {
}
