package com.garravio.base.ui.base

import com.kw.ddys.data.dto.PageInfo

interface PageResources : Resources {
    /**
     * By default, a fresh page starts as PageInfo(1).
     */
    fun newPage() = PageInfo(1)
}
