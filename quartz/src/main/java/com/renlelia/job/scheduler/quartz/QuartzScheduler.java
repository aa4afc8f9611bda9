/*
 * Implements JobScheduler by delegating to a Quartz Scheduler. The constructor registers a job
 * listener that hands the JobApi to each QuartzJob just before it executes, and that is how the
 * jobs reach the api. Job instances and triggers passed in are cast to QuartzJobInstance and
 * QuartzTrigger, so they must come from this package's builders. Quartz's checked exceptions are
 * rethrown as JobSchedulerException, and name-only overloads resolve to Quartz's default group.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobApi;
import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.api.JobScheduler;
import com.renlelia.job.scheduler.api.JobSchedulerException;
import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerKey;
import org.quartz.UnableToInterruptJobException;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.listeners.JobListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of {@code JobScheduler} using Quartz Scheduler.
 *
 */
class QuartzScheduler implements JobScheduler {
	private static final Logger LOG = LoggerFactory.getLogger(QuartzScheduler.class);

	@Autowired
	private final Scheduler scheduler;

	QuartzScheduler(Scheduler scheduler, JobApi dmsJobApi) {
		this.scheduler = scheduler;
		// Quartz creates each job instance itself, so this listener is where the api is injected:
		// jobToBeExecuted runs before execute, sets the field on QuartzJob instances and leaves
		// other job types alone.
		JobListener jobListener = new JobListenerSupport() {

			@Override
			public String getName() {
				return "DmsJobListener";
			}

			@Override
			public void jobToBeExecuted(JobExecutionContext context) {
				Job job = context.getJobInstance();
				if (job instanceof QuartzJob) {
					((QuartzJob) job).dmsJobApi = dmsJobApi;
				}
			}

		};
		try {
			// The listener is registered without a matcher, so Quartz applies it to every job in
			// this scheduler; a failure here makes construction fail.
			this.scheduler.getListenerManager().addJobListener(jobListener);
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}

	}

	@Override
	public void clear() {
		try {
			// Quartz clear removes all jobs, triggers and calendars; a failure is logged here as
			// well as rethrown.
			scheduler.clear();
		} catch (SchedulerException e) {
			LOG.error("clear failed", e);
			throw new JobSchedulerException("clear failed",e);
		}
	}

	@Override
	public void addJob(JobInstance job, boolean replace) {
		try {
			// With replace false, an existing job under the same key makes Quartz throw, which
			// surfaces as JobSchedulerException; a non-durable detail without triggers is refused
			// as well.
			scheduler.addJob(((QuartzJobInstance) job).getJobDetail(), replace);
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public Date scheduleJob(JobInstance job, JobTrigger trigger) {
		try {
			// Stores the job and the trigger together and returns Quartz's first fire time for the
			// trigger.
			return scheduler.scheduleJob(((QuartzJobInstance) job).getJobDetail(), ((QuartzTrigger) trigger).getTrigger());
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public Date scheduleJob(JobTrigger trigger) {
		try {
			// Only the trigger is scheduled here, so it must already reference a stored job.
			return scheduler.scheduleJob(((QuartzTrigger) trigger).getTrigger());
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean checkJobExists(String name, String group) {
		try {
			return scheduler.checkExists(JobKey.jobKey(name, group));
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean checkJobExists(String name) {
		// JobKey.jobKey(name) carries no group, which Quartz maps to the default group, so this
		// matches the other name-only overloads.
		try {
			return scheduler.checkExists(JobKey.jobKey(name));
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean checkTriggerExists(String name, String group) {
		try {
			return scheduler.checkExists(TriggerKey.triggerKey(name, group));
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean checkTriggerExists(String name) {
		try {
			return scheduler.checkExists(TriggerKey.triggerKey(name));
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean deleteJob(String name, String group) {
		try {
			return scheduler.deleteJob(JobKey.jobKey(name, group));
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean deleteJob(String name) {
		return deleteJob(name, getDefaultGroup());
	}

	@Override
	public List<JobExecContext> getExecutingJobs() {
		try {
			// Quartz reports only the jobs running in this scheduler instance; each context is
			// wrapped so callers can read getInstanceId and pass it to interrupt.
			return scheduler.getCurrentlyExecutingJobs().stream()
					.map(c -> new QuartzExecutionContext(c))
					.collect(Collectors.toList());
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean interrupt(String instanceId) {
		try {
			// Quartz calls interrupt on the running InterruptableJob with this fire instance id,
			// which for a QuartzJob interrupts its executing thread; the result is false when no
			// such run is found.
			return scheduler.interrupt(instanceId);
		} catch (UnableToInterruptJobException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public String getDefaultGroup() {
		return Scheduler.DEFAULT_GROUP;
	}

	@Override
	public JobInstance getJobInstance(String name) {
		return getJobInstance(name, getDefaultGroup());
	}

	@Override
	public JobInstance getJobInstance(String name, String group) {
		try {
			JobDetail jobDetail = scheduler.getJobDetail(JobKey.jobKey(name, group));
			// Quartz returns null for an unknown key, and that null is passed on instead of an
			// empty wrapper.
			return jobDetail != null ? new QuartzJobInstance(jobDetail) : null;
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public List<String> getJobGroupNames() {
		try {
			return scheduler.getJobGroupNames();
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public Set<String> getJobNames(String group) {
		try {
			// Only names are kept; names are unique within one group, so the set loses nothing.
			return scheduler.getJobKeys(GroupMatcher.jobGroupEquals(group)).stream()
					.map(k -> k.getName())
					.collect(Collectors.toSet());
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public JobTrigger getJobTrigger(String name) {
		return getJobTrigger(name, getDefaultGroup());
	}

	@Override
	public JobTrigger getJobTrigger(String name, String group) {
		try {
			return QuartzTrigger.of(scheduler.getTrigger(TriggerKey.triggerKey(name, group)));
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public List<String> getTriggerGroupNames() {
		try {
			return scheduler.getTriggerGroupNames();
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public Set<String> getTriggerNames(String group) {
		try {
			return scheduler.getTriggerKeys(GroupMatcher.triggerGroupEquals(group)).stream()
					.map(k -> k.getName())
					.collect(Collectors.toSet());
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public List<JobTrigger> getTriggersOfJob(String name) {
		return getTriggersOfJob(name, getDefaultGroup());
	}

	@Override
	public List<JobTrigger> getTriggersOfJob(String name, String group) {
		try {
			return scheduler.getTriggersOfJob(JobKey.jobKey(name, group)).stream()
					.map(t -> QuartzTrigger.of(t))
					.collect(Collectors.toList());
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean deleteTrigger(String name, String group) {
		try {
			// Quartz removes a trigger through unscheduleJob, which also deletes a non-durable job
			// once its last trigger is gone.
			return scheduler.unscheduleJob(TriggerKey.triggerKey(name, group));
		} catch (SchedulerException e) {
			throw new JobSchedulerException(e);
		}
	}

	@Override
	public boolean deleteTrigger(String name) {
		return deleteTrigger(name, getDefaultGroup());
	}

}
