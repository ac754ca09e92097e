/*
 * Callback receiving any number of message strings, such as error text.
 */
package com.dalmezo.ui

/**
 * 提示错误信息
 */
interface OnMessageNotificationListener {

    fun onMessage(vararg str: String)
}
