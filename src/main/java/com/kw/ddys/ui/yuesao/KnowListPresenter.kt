/*
 * Loads the first page of 20 article categories and saves them under the key that loadCacheTab
 * reads, then updates the tabs. Any error makes the view fall back to that cache, and init starts
 * the first load.
 */
package com.kw.ddys.ui.yuesao

import com.dalmezo.util.PreferenceUtil
import com.garravio.base.rx.bindTo
import com.garravio.base.ui.base.BasePresenter
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.model.AppModel

class KnowListPresenter : BasePresenter<KnowView>() {

    override fun init() {
        super.init()
        articleCategoryList()


    }



    fun articleCategoryList() {
        AppModel.articleCategoryList(PageInfo(1, 20))
                .subscribe({
                    PreferenceUtil.setList("ArticleCategoryResponse", it.data)
                    mvpView.updateTab(it.data)
                }, {
                    mvpView.loadCacheTab()
                })
                .bindTo(mvpView.sub)
    }
}
