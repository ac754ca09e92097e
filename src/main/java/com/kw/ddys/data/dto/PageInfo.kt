/*
 * Paging cursor with a mutable page number and a page size defaulting to 15.
 */
package com.kw.ddys.data.dto

class PageInfo(var page: Int, val size: Int = 15)
