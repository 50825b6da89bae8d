/*
 * Request-result event; isRequestSuccess() returns the constructor's flag, which is kept in the
 * base class.
 */
package com.pellenex.common.event;

public class ChannelInfoEvent extends BaseRequestEvent {

   public boolean isSuccess = false;

   public ChannelInfoEvent(boolean isSuccess, Object object) {
      super(isSuccess, object);
   }
}
