/*
 * Base for request-result events. It holds a success flag, an optional payload object and a
 * content string that the constructor leaves null.
 */
package com.pellenex.common.event;

public class BaseRequestEvent {

   public String content;
   public boolean isSuccess;
   public Object object;

   public BaseRequestEvent(boolean isSuccess, Object obj) {
      this.isSuccess = isSuccess;
      this.object = obj;
   }

   public Object getObject() {
      return this.object;
   }

   /**
    * A request can succeed yet carry no payload, so test this before using getObject.
    */
   public boolean hasObject() {
      return this.object != null;
   }

   public boolean isRequestSuccess() {
      return this.isSuccess;
   }
}
