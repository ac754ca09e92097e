/*
 * Callback receiving an Int position for fragment initialization.
 */
package com.garravio.base.ui.base

interface OnFragmentInitListener {
    fun onFragmentInit(position: Int)
}
