/*
 * Event carrying one public isConnect flag, set from its constructor argument.
 */
package com.pellenex.common.event;

public class NetConnectChangeEvent {
   public boolean isConnect;

   public NetConnectChangeEvent(boolean isConnect) {
      this.isConnect = isConnect;
   }
}
