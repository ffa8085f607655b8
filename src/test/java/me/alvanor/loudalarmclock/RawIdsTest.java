/*
 * Asserts that the raw ids alarm and yoda_snooze_03 read from R$raw equal those read from R.raw.
 */
package me.alvanor.loudalarmclock;

import static org.junit.Assert.assertEquals;

import me.alvanor.alarmclock.R;
import org.junit.Test;

public class RawIdsTest {

    @Test
    public void rawIdsMatchTheCommittedTable() {
        assertEquals(R$raw.alarm, R.raw.alarm);
        assertEquals(R$raw.yoda_snooze_03, R.raw.yoda_snooze_03);
    }
}
