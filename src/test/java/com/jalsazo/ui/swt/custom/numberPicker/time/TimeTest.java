/*
 * Checks Time's change events, the special 24:00:00 value, and its round trip through Date.
 */
package com.jalsazo.ui.swt.custom.numberPicker.time;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TimeTest {

	@Test
	void firesOneEventPerChangedField() {
		Time time = new Time();
		List<String> events = new ArrayList<String>();
		time.addPropertyChangeListener(e -> events.add(e.getPropertyName() + " " + e.getOldValue() + ">" + e.getNewValue()));
		Time other = new Time();
		other.setHour(7);
		other.setSecond(30);
		// copyFrom fires only for fields that differ, and setting the minute to its current 0
		// fires nothing.
		time.copyFrom(other);
		time.setMinute(0);
		assertEquals(List.of("hour 0>7", "second 0>30"), events);
		assertEquals("07:00:30", time.toString());
	}

	@Test
	void hour24OnlyWithZeroMinutesAndSeconds() {
		Time time = new Time();
		time.setMinute(15);
		// Setting hour 24 forces the minute to 0, and a copy equals the original.
		time.setHour(24);
		assertEquals(new Time(time), time);
		assertEquals(0, time.getMinute());
		// A nonzero second no longer fits 24:00, so the hour drops to 23.
		time.setSecond(1);
		assertEquals(23, time.getHour());
	}

	@Test
	void roundTripsThroughDateIncludingMidnightOfTheNextDay() {
		Time time = new Time();
		time.setHour(13);
		time.setMinute(45);
		time.setSecond(10);
		assertEquals(time, new Time(time.toDate()));

		Time midnight = new Time();
		midnight.setHour(24);
		assertEquals(24, new Time(midnight.toDate()).getHour());
		assertEquals("00:00:00", midnight.toString());

		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			assertEquals(24, new Time(midnight.toDate()).getHour());
		} finally {
			// The default zone is restored in finally, so later tests run in the original zone.
			TimeZone.setDefault(zone);
		}
	}
}
