/*
 * Marker list view type adding nothing to MVP.View.
 */
package com.garravio.base.ui.base

interface NoRefreshListView : MVP.View
