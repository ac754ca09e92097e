/*
 * View contract: update article category tabs or load cached ones.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.ArticleCategoryResponse

interface KnowView : MVP.View {
    fun updateTab(data: List<ArticleCategoryResponse.Item>)
    fun loadCacheTab()
}
