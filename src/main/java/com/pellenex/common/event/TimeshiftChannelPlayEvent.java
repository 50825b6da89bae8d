/*
 * Event pairing a Channel with a long timeshift value, both public and both set by the
 * constructor.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.Channel;

public class TimeshiftChannelPlayEvent {
   public Channel channel;
   public long timeshift;

   public TimeshiftChannelPlayEvent(Channel channel, long timeshift) {
      this.channel = channel;
      this.timeshift = timeshift;
   }
}
