/*
 * Tests ScheduleUtil.isInTimeSlot with an hour, a minute and an "HH:mm-HH:mm" slot. The start
 * minute itself does not match, the end minute does, and one minute past the end does not. A slot
 * that ends at 00:00 includes midnight.
 */
package com.pellenex.common.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The time slots that pick a start ad. */
public class ScheduleUtilTest {

    @Test
    public void aSlotOfSeveralHoursMatchesUntilItsEnd() {
        assertFalse(ScheduleUtil.isInTimeSlot(10, 0, "10:00-14:00"));
        assertTrue(ScheduleUtil.isInTimeSlot(12, 30, "10:00-14:00"));
        assertTrue(ScheduleUtil.isInTimeSlot(14, 0, "10:00-14:00"));
        assertFalse(ScheduleUtil.isInTimeSlot(14, 1, "10:00-14:00"));
        assertTrue(ScheduleUtil.isInTimeSlot(0, 0, "23:00-00:00"));
    }
}
