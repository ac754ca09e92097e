/*
 * Combines the MVP view contract with the refresh contract, for list screens.
 */
package com.garravio.base.ui.base

interface BaseListView : MVP.View, Load.Refresh
