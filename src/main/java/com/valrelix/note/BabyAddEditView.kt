/*
 * Defines the view contract for BabyAddEditPresenter, adding nothing beyond MVP.View.
 */
package com.valrelix.note

import com.garravio.base.ui.base.MVP

interface BabyAddEditView : MVP.View {

}
