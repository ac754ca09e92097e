/*
 * A shared no-argument callback that posts a new AreaReloadEvent on Events.INSTANCE each time it
 * is invoked and returns UnitValue.INSTANCE. SelectAreaFragment hands it to
 * AreaRepository.getChildren.
 */
package com.kw.ddys.ui.pub;

import unnamed.AreaReloadEvent;
import unnamed.Events;
import unnamed.FunctionBase;
import unnamed.NoArgFunction;
import unnamed.UnitValue;

final class SelectAreaFragment$ResetEventSender extends FunctionBase implements NoArgFunction {

   public static final SelectAreaFragment$ResetEventSender INSTANCE = new SelectAreaFragment$ResetEventSender();

   SelectAreaFragment$ResetEventSender() {
      super(0);
   }

   public final void postResetEvent() {
      Events.INSTANCE.post(new AreaReloadEvent());
   }

   @Override
   public Object invoke() {
      this.postResetEvent();
      return UnitValue.INSTANCE;
   }
}
