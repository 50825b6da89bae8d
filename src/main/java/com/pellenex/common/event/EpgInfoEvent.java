/*
 * Request-result event with no fields beyond those of BaseRequestEvent.
 */
package com.pellenex.common.event;

public class EpgInfoEvent extends BaseRequestEvent {

   public EpgInfoEvent(boolean isSuccess, Object obj) {
      super(isSuccess, obj);
   }

}
