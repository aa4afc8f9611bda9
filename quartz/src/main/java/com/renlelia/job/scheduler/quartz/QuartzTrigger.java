/*
 * Exposes a Quartz Trigger through the read-only JobTrigger interface; every getter reads straight
 * from the wrapped trigger, so the values stay as current as the trigger object itself.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.Date;

import org.quartz.JobKey;
import org.quartz.Trigger;

class QuartzTrigger implements JobTrigger {

	private final Trigger trigger;


	private QuartzTrigger(Trigger trigger) {
		this.trigger = trigger;
	}


	/**
	 * Maps null to null instead of wrapping it, so an instance never holds a null trigger and its
	 * getters can dereference it freely.
	 */
	static QuartzTrigger of(Trigger trigger) {
		if (trigger == null) {
			return null;
		}

		return new QuartzTrigger(trigger);
	}

	/**
	 * Package-private so other classes in this package can reach the underlying Quartz trigger.
	 */
	Trigger getTrigger() {
		return trigger;
	}

	public String getName() {
		return trigger.getKey().getName();
	}

	public String getGroup() {
		return trigger.getKey().getGroup();
	}

	/**
	 * A trigger may not be bound to any job yet; then the key is null and both job getters return
	 * null rather than failing.
	 */
	public String getJobName() {
		JobKey key = trigger.getJobKey();
		return key != null ? key.getName() : null;
	}

	public String getJobGroup() {

		JobKey key = trigger.getJobKey();
		return  key != null ? key.getGroup() : null;
	}

	public int getPriority() {
		return trigger.getPriority();
	}

	public Date getEndTime() {
		return trigger.getEndTime();
	}

	public Date getFinalFireTime() {
		return trigger.getFinalFireTime();
	}

	public Date getFireTimeAfter(Date afterTime) {
		return trigger.getFireTimeAfter(afterTime);
	}

	public Date getNextFireTime() {
		return trigger.getNextFireTime();
	}

	public Date getPreviousFireTime() {
		return trigger.getPreviousFireTime();
	}

	public Date getStartTime() {
		return trigger.getStartTime();
	}

	public String getDescription() {
		return trigger.getDescription();
	}

	@Override
	public String toString() {
		return trigger.toString();
	}
}
