/*
 * Callback receiving an Int position when a fragment shows.
 */
package com.garravio.base.ui.base

interface OnFragmentShowListener {
    fun onFragmentShow(position: Int)
}
