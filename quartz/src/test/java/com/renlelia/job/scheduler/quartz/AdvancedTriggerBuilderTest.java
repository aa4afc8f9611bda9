/*
 * Tests that schedule text given to the Quartz factory's advanced trigger builder becomes triggers
 * with the expected fire times, final fire times and descriptions. Most triggers start at a fixed
 * Monday morning through fromMonday, which also checks that the description is "start at
 * <timestamp> " followed by the text. after then reads fire times back from the trigger. The last
 * test checks that unknown schedule words and weekday names make schedule throw
 * IllegalArgumentException.
 */
package com.renlelia.job.scheduler.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.renlelia.job.scheduler.api.AdvancedTriggerBuilder;
import com.renlelia.job.scheduler.api.JobTrigger;
import com.renlelia.util.DateUtil;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Triggers built from schedule text through the Quartz factory's builders.
 */
public class AdvancedTriggerBuilderTest {
	private static final long MINUTE = 60_000L;
	private static final long HOUR = 60 * MINUTE;
	/** Monday 2030-01-07 08:00 local time. */
	private static final long MONDAY_8 = at(7, 8, 0);

	/**
	 * Created directly, without a Spring context, and used here only to build triggers.
	 */
	private final QuartzSchedulerFactory factory = new QuartzSchedulerFactory();

	/**
	 * GregorianCalendar counts months from 0, so month 0 is January and at(7, 8, 0) is the seventh
	 * at 08:00 local time.
	 */
	private static long at(int januaryDay, int hour, int minute) {
		return new GregorianCalendar(2030, 0, januaryDay, hour, minute).getTimeInMillis();
	}

	private JobTrigger fromMonday(String text) {
		AdvancedTriggerBuilder builder = factory.advancedTriggerBuilder("g").startAt(MONDAY_8).schedule(text);
		JobTrigger trigger = builder.build();
		assertEquals("start at " + DateUtil.showTimestamp(MONDAY_8) + " " + text, trigger.getDescription());
		return trigger;
	}

	/**
	 * getFireTimeAfter gives the first firing strictly after the given time, so passing a firing
	 * time yields the one after it.
	 */
	private static long after(JobTrigger trigger, long time) {
		return trigger.getFireTimeAfter(new Date(time)).getTime();
	}

	@Test
	public void simpleTextRepeatsAtItsInterval() {
		JobTrigger counted = fromMonday("simple repeat 2 times interval 10sec");
		assertEquals(MONDAY_8 + 10_000, after(counted, MONDAY_8));
		// "repeat 2 times" means two repeats after the first firing, at +0, +10 s and +20 s, so
		// the last firing is 20 000 ms after the start.
		assertEquals(MONDAY_8 + 20_000, counted.getFinalFireTime().getTime());

		JobTrigger forever = fromMonday("simple repeat forever interval 2h");
		assertEquals(MONDAY_8 + 2 * HOUR, after(forever, MONDAY_8));
		assertNull(forever.getFinalFireTime());

		JobTrigger plain = factory.advancedTriggerBuilder("g").startAt(MONDAY_8).build();
		assertEquals("start at " + DateUtil.showTimestamp(MONDAY_8) + " simple", plain.getDescription());
		// With no schedule text the trigger fires only once, so its final fire time is its start.
		assertEquals(MONDAY_8, plain.getFinalFireTime().getTime());
	}

	@Test
	public void hourlyAndMinutelyTextCountsTotalFirings() {
		assertEquals(MONDAY_8 + HOUR, after(fromMonday("hourly forever"), MONDAY_8));
		// Here "repeat N times" counts all firings and "for 2h" sets the interval: 3 firings at
		// +0, +2 h and +4 h end at +4 h, and 5 minutely firings end at +4 min.
		assertEquals(MONDAY_8 + 4 * HOUR, fromMonday("hourly for 2h repeat 3 times").getFinalFireTime().getTime());
		assertEquals(MONDAY_8 + 4 * MINUTE, fromMonday("minutely repeat 5 times").getFinalFireTime().getTime());
		// "for 15min" sets only the interval; with no repeat count it never ends, so it has no
		// final fire time.
		JobTrigger quarterly = fromMonday("minutely for 15min");
		assertEquals(MONDAY_8 + 15 * MINUTE, after(quarterly, MONDAY_8));
		assertNull(quarterly.getFinalFireTime());
	}

	@Test
	public void calendarTextFiresOnItsDaysAndTimes() {
		// From Monday 08:00 the first firing is 09:00 that day and the next is 30 minutes later.
		// After 17:00 on Wednesday the 9th, Thursday is skipped and the next firing is Friday the
		// 11th at 09:00.
		JobTrigger workdays = fromMonday("daily at 09:00 on Mon-Wed,Fri until 17:00:00 interval 30min");
		assertEquals(at(7, 9, 0), after(workdays, MONDAY_8));
		assertEquals(at(7, 9, 30), after(workdays, at(7, 9, 0)));
		assertEquals(at(11, 9, 0), after(workdays, at(9, 17, 0)));

		JobTrigger daysAt = fromMonday("on Mon,Wed at 10:15");
		assertEquals(at(7, 10, 15), after(daysAt, MONDAY_8));
		assertEquals(at(9, 10, 15), after(daysAt, at(7, 10, 15)));
		// Fri-Mon wraps over the weekend. After Monday's firing the next is Friday the 11th, and
		// after Saturday the 12th it is Sunday the 13th.
		JobTrigger weekend = fromMonday("on Fri-Mon at 10:00");
		assertEquals(at(7, 10, 0), after(weekend, MONDAY_8));
		assertEquals(at(11, 10, 0), after(weekend, at(7, 10, 0)));
		assertEquals(at(13, 10, 0), after(weekend, at(12, 10, 0)));

		assertEquals(at(11, 18, 30), after(fromMonday("weekly on Fri at 18:30"), MONDAY_8));
		assertEquals(at(15, 12, 0), after(fromMonday("monthly on 15 at 12:00"), MONDAY_8));

		// cron is called before startAt, so the description starts with the cron text. 06:00 has
		// already passed on Monday, so the first firing is Tuesday the 8th.
		JobTrigger cron = factory.advancedTriggerBuilder("g").cron("0 0 6 * * ?").startAt(MONDAY_8).build();
		assertEquals("Cron 0 0 6 * * ? start at " + DateUtil.showTimestamp(MONDAY_8), cron.getDescription());
		assertEquals(at(8, 6, 0), after(cron, MONDAY_8));
	}

	@Test
	public void descriptionFollowsCallOrderAndTriggerNamesItsJob() {
		AdvancedTriggerBuilder builder = factory.advancedTriggerBuilder("g").forJob("job").startNow()
				.schedule("hourly forever").withPriority(7).endAt(MONDAY_8);
		JobTrigger trigger = builder.build();

		// Each builder call appends its words in call order, so the description reads startNow,
		// schedule, withPriority, endAt from left to right.
		assertEquals("start now hourly forever priority 7 end at " + DateUtil.showTimestamp(MONDAY_8),
				trigger.getDescription());
		// The builder reports the job as group.name, while the trigger keeps name and group apart;
		// both groups come from the argument of advancedTriggerBuilder.
		assertEquals("g.job", builder.getJobName());
		assertEquals("job", trigger.getJobName());
		assertEquals("g", trigger.getJobGroup());
		assertEquals("g", trigger.getGroup());
		assertEquals(7, trigger.getPriority());
		assertEquals(MONDAY_8, trigger.getEndTime().getTime());
	}

	@Test
	public void unknownTextAndWeekdaysAreRefused() {
		// schedule itself must refuse each text before build is reached: an unknown word, a range
		// that ends in an unknown day, and a single unknown day.
		for (String text : new String[] { "sometimes", "on Mon-Xyz at 10:00", "weekly on Abc at 10:00" }) {
			try {
				factory.advancedTriggerBuilder("g").schedule(text);
				fail("accepted " + text);
			} catch (IllegalArgumentException e) {
				// refused as documented
			}
		}
	}
}
