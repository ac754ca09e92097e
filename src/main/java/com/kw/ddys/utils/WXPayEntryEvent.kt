/*
 * Bus event carrying a WeChat pay result code; WXPayEntryActivity sends 0 on success.
 */
package com.kw.ddys.utils

import com.garravio.base.rx.Event

class WXPayEntryEvent(
    val code: Int
): Event()
