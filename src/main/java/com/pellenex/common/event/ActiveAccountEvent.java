/*
 * Request-result event whose payload is typed as ActiveAccount at construction.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.ActiveAccount;

public class ActiveAccountEvent extends BaseRequestEvent {
   public ActiveAccountEvent(boolean isSuccess, ActiveAccount obj) {
      super(isSuccess, obj);
   }
}
