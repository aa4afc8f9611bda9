/*
 * Adapts a Quartz DailyTimeIntervalScheduleBuilder to the DailyTimeIntervalJobScheduleBuilder API.
 * Each setter forwards to the wrapped builder, ignores its return value and returns this, so calls
 * chain and the accumulated settings are read back through getScheduleBuilder. The only
 * conversions are hour, minute and second into Quartz TimeOfDay values and primitive day arrays
 * into boxed ones.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.DailyTimeIntervalJobScheduleBuilder;
import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.Set;

import org.quartz.DailyTimeIntervalScheduleBuilder;
import org.quartz.DailyTimeIntervalTrigger;
import org.quartz.ScheduleBuilder;
import org.quartz.TimeOfDay;

/**
 * Implementation of {@code DailyTimeIntervalJobScheduleBuilder} using Quartz Scheduler.
 *
 */
class QuartzDailyTimeIntervalScheduleBuilder extends QuartzScheduleBuilder<JobTrigger, DailyTimeIntervalTrigger> implements DailyTimeIntervalJobScheduleBuilder {
	private final DailyTimeIntervalScheduleBuilder builder;

	QuartzDailyTimeIntervalScheduleBuilder(DailyTimeIntervalScheduleBuilder builder) {
		this.builder = builder;
	}

	@Override
	ScheduleBuilder<DailyTimeIntervalTrigger> getScheduleBuilder() {
		return builder;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder endingDailyAfterCount(int count) {
		builder.endingDailyAfterCount(count);
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder endingDailyAt(int hour, int minute, int second) {
		// The end time arrives as separate fields and is packed into a TimeOfDay; for example (17,
		// 30, 0) becomes a daily end of 17:30:00.
		builder.endingDailyAt(new TimeOfDay(hour, minute, second));
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder onDaysOfTheWeek(int... days) {
		// Quartz takes Integer varargs here, so the int array is boxed element by element; for
		// example {2, 6} becomes Integer[]{2, 6}, and an empty array is passed on as an empty one.
		Integer[] d = new Integer[days.length];
		for (int i = 0; i < days.length; i++) {
			d[i] = days[i];
		}
		builder.onDaysOfTheWeek(d);
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder onDaysOfTheWeek(Set<Integer> days) {
		// The set is handed to Quartz as is, with no boxing step needed.
		builder.onDaysOfTheWeek(days);
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder onEveryDay() {
		builder.onEveryDay();
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder onMondayThroughFriday() {
		builder.onMondayThroughFriday();
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder onSaturdayAndSunday() {
		builder.onSaturdayAndSunday();
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder startingDailyAt(int hour, int minute, int second) {
		builder.startingDailyAt(new TimeOfDay(hour, minute, second));
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder withIntervalInHours(int hours) {
		builder.withIntervalInHours(hours);
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder withIntervalInMinutes(int minutes) {
		builder.withIntervalInMinutes(minutes);
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder withIntervalInSeconds(int seconds) {
		builder.withIntervalInSeconds(seconds);
		return this;
	}

	@Override
	public DailyTimeIntervalJobScheduleBuilder withRepeatCount(int count) {
		builder.withRepeatCount(count);
		return this;
	}
}
