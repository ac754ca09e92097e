package com.garravio.base.ui.base

/**
 * Empty marker, extended by PageResources and implemented by NoRefreshListPresenter.
 */
interface Resources
