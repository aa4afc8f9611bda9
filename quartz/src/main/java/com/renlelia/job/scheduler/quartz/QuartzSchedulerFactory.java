/*
 * Adapts Quartz's static builder factories to the project's scheduler API. Each schedule method
 * wraps a fresh Quartz SimpleScheduleBuilder, DailyTimeIntervalScheduleBuilder or
 * CronScheduleBuilder in the matching Quartz adapter, and QuartzTriggerBuilder.withSchedule later
 * unwraps it. newJob and newTrigger return adapters for job details and triggers. jobScheduler
 * lazily creates one QuartzScheduler around the injected Quartz Scheduler and returns that same
 * instance on every later call.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.CronJobScheduleBuilder;
import com.renlelia.job.scheduler.api.DailyTimeIntervalJobScheduleBuilder;
import com.renlelia.job.scheduler.api.JobApi;
import com.renlelia.job.scheduler.api.JobInstanceBuilder;
import com.renlelia.job.scheduler.api.JobScheduler;
import com.renlelia.job.scheduler.api.JobSchedulerException;
import com.renlelia.job.scheduler.api.JobSchedulerFactory;
import com.renlelia.job.scheduler.api.JobTrigger;
import com.renlelia.job.scheduler.api.JobTriggerBuilder;
import com.renlelia.job.scheduler.api.SimpleJobScheduleBuilder;

import java.text.ParseException;

import org.quartz.CronScheduleBuilder;
import org.quartz.DailyTimeIntervalScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.ApplicationScope;

/**
 * Scheduler Factory implementation for org.quartz framework.
 */
@Component
@Qualifier("quartzSchedulerFactory")
@ApplicationScope
public class QuartzSchedulerFactory implements JobSchedulerFactory {

	/**
	 * Quartz scheduler supplied by Spring; it is handed to the single QuartzScheduler this factory
	 * creates.
	 */
	@Autowired
	private Scheduler scheduler;

	/**
	 * Stays null until the first jobScheduler call, then holds the one shared instance.
	 */
	private QuartzScheduler quartzScheduler = null;


	/**
	 * Synchronized so concurrent first calls cannot build two instances; once created, the api
	 * argument of later calls is ignored and the first caller's api stays in effect.
	 */
	public synchronized JobScheduler jobScheduler(JobApi api) {
		if (quartzScheduler == null) {
			quartzScheduler = new QuartzScheduler(scheduler, api);
		}

		return quartzScheduler;
	}

	public JobInstanceBuilder newJob(String principal, String command, String... args) {

		return new QuartzJobInstanceBuilder(principal, command, args);
	}

	/**
	 * Each call returns a new builder with its own Quartz TriggerBuilder, so triggers configured
	 * in parallel do not share state.
	 */
	public JobTriggerBuilder<JobTrigger> newTrigger() {
		return new QuartzTriggerBuilder<>();
	}

	/**
	 * Starts from Quartz's defaults with no interval or repeat count set; the caller fills them in
	 * through the returned adapter.
	 */
	public SimpleJobScheduleBuilder simpleSchedule() {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.simpleSchedule());
	}

	/**
	 * This and the following repeat methods delegate directly to the Quartz factory of the same
	 * name; the no-argument forms use an interval of one unit, so repeatHourlyForever() fires
	 * every hour.
	 */
	public SimpleJobScheduleBuilder repeatHourlyForever() {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatHourlyForever());
	}

	public SimpleJobScheduleBuilder repeatHourlyForever(int hours) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatHourlyForever(hours));
	}

	public SimpleJobScheduleBuilder repeatHourlyForTotalCount(int count) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatHourlyForTotalCount(count));
	}

	public SimpleJobScheduleBuilder repeatHourlyForTotalCount(int count, int hours) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatHourlyForTotalCount(count, hours));
	}

	public SimpleJobScheduleBuilder repeatMinutelyForever() {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatMinutelyForever());
	}

	public SimpleJobScheduleBuilder repeatMinutelyForever(int minutes) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatMinutelyForever(minutes));
	}

	public SimpleJobScheduleBuilder repeatMinutelyForTotalCount(int count) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatMinutelyForTotalCount(count));
	}

	public SimpleJobScheduleBuilder repeatMinutelyForTotalCount(int count, int minutes) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatMinutelyForTotalCount(count, minutes));
	}

	public SimpleJobScheduleBuilder repeatSecondlyForever() {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatSecondlyForever());
	}

	public SimpleJobScheduleBuilder repeatSecondlyForever(int seconds) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatSecondlyForever(seconds));
	}

	public SimpleJobScheduleBuilder repeatSecondlyForTotalCount(int count) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatSecondlyForTotalCount(count));
	}

	public SimpleJobScheduleBuilder repeatSecondlyForTotalCount(int count, int seconds) {
		return new QuartzSimpleScheduleBuilder(SimpleScheduleBuilder.repeatSecondlyForTotalCount(count, seconds));
	}

	public DailyTimeIntervalJobScheduleBuilder dailyTimeIntervalSchedule() {
		return new QuartzDailyTimeIntervalScheduleBuilder(DailyTimeIntervalScheduleBuilder.dailyTimeIntervalSchedule());
	}

	/**
	 * Quartz's method takes Integer varargs, so the int values are boxed one by one; for example,
	 * {2, 4} becomes Integer[]{2, 4}, and an empty array is passed on unchanged for Quartz to
	 * judge.
	 */
	public CronJobScheduleBuilder atHourAndMinuteOnGivenDaysOfWeek(int hour, int minute, int... daysOfWeek) {
		Integer[] d = new Integer[daysOfWeek.length];
		for (int i = 0; i < daysOfWeek.length; i++) {
			d[i] = daysOfWeek[i];
		}
		return new QuartzCronScheduleBuilder(CronScheduleBuilder.atHourAndMinuteOnGivenDaysOfWeek(hour, minute, d));
	}

	/**
	 * An invalid expression fails inside Quartz with an unchecked exception, not a
	 * JobSchedulerException.
	 */
	public CronJobScheduleBuilder cronSchedule(String cronExpression) {
		return new QuartzCronScheduleBuilder(CronScheduleBuilder.cronSchedule(cronExpression));
	}

	/**
	 * Quartz declares a checked ParseException here, so it is rewrapped as JobSchedulerException
	 * and callers only deal with the API's exception type.
	 */
	public CronJobScheduleBuilder cronScheduleNonvalidatedExpression(String cronExpression) {
		try {
			return new QuartzCronScheduleBuilder(CronScheduleBuilder.cronScheduleNonvalidatedExpression(cronExpression));
		} catch (ParseException e) {
			throw new JobSchedulerException(e);
		}
	}

	public CronJobScheduleBuilder dailyAtHourAndMinute(int hour, int minute) {
		return new QuartzCronScheduleBuilder(CronScheduleBuilder.dailyAtHourAndMinute(hour, minute));
	}

	public CronJobScheduleBuilder monthlyOnDayAndHourAndMinute(int dayOfMonth, int hour, int minute) {
		return new QuartzCronScheduleBuilder(CronScheduleBuilder.monthlyOnDayAndHourAndMinute(dayOfMonth, hour, minute));
	}

	public CronJobScheduleBuilder weeklyOnDayAndHourAndMinute(int dayOfWeek, int hour, int minute) {
		return new QuartzCronScheduleBuilder(CronScheduleBuilder.weeklyOnDayAndHourAndMinute(dayOfWeek, hour, minute));
	}
}
