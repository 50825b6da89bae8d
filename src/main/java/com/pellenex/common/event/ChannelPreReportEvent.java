/*
 * Empty event class whose instances carry no data, only their type.
 */
package com.pellenex.common.event;

public class ChannelPreReportEvent {
}
