/*
 * Pairs a delegate JobScheduler with a JobQueue so that scheduling and lookups go to the delegate,
 * while running work is tracked in the queue. Most calls, such as adding, scheduling, existence
 * checks and trigger queries, pass straight through to the delegate. Clearing and deleting act on
 * both stores. Listing and interrupting executing jobs go only to the queue. The factory builds
 * the delegate so that each trigger firing adds a queue entry, and that is the link between the
 * two stores.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.api.JobScheduler;
import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.Date;
import java.util.List;
import java.util.Set;

class QueueingScheduler implements JobScheduler {

    /**
     * Holds job definitions and triggers; its firings become queue entries rather than direct
     * runs.
     */
    private final JobScheduler delegate;
    /**
     * Holds entries waiting or running; shared with the executor service that the factory starts.
     */
    private final JobQueue jobQueue;

    QueueingScheduler(final JobScheduler delegate, final JobQueue jobQueue) {
        this.delegate = delegate;
        this.jobQueue = jobQueue;
    }

    @Override
    public void clear() {
        // The delegate is cleared first, so its triggers, which feed the queue, are gone before
        // the queue is emptied.
        this.delegate.clear();
        this.jobQueue.clear();
    }

    @Override
    public void addJob(final JobInstance job, final boolean replace) {
        this.delegate.addJob(job, replace);
    }

    @Override
    public Date scheduleJob(final JobInstance job, final JobTrigger trigger) {
        return this.delegate.scheduleJob(job, trigger);
    }

    @Override
    public Date scheduleJob(final JobTrigger trigger) {
        return this.delegate.scheduleJob(trigger);
    }

    @Override
    public boolean checkJobExists(final String jobName, final String jobGroup) {
        return this.delegate.checkJobExists(jobName, jobGroup);
    }

    @Override
    public boolean checkJobExists(final String jobName) {
        return this.delegate.checkJobExists(jobName);
    }

    @Override
    public boolean checkTriggerExists(final String triggerName, final String triggerGroup) {
        return this.delegate.checkTriggerExists(triggerName, triggerGroup);
    }

    @Override
    public boolean checkTriggerExists(final String triggerName) {
        return this.delegate.checkTriggerExists(triggerName);
    }

    @Override
    public boolean deleteJob(final String jobName, final String jobGroup) {
        // Both removals always run, since they are separate statements; the result is true if
        // either store removed something, e.g. queue count 2 and delegate false gives true.
        final boolean queueDeleted = this.jobQueue.deleteJob(jobName, jobGroup) > 0;
        final boolean delegateDeleted = this.delegate.deleteJob(jobName, jobGroup);
        if (!queueDeleted && !delegateDeleted) {
            return false;
        }
        return true;
    }

    @Override
    public boolean deleteJob(final String jobName) {
        // The queue has no group-less delete, so the delegate's default group is passed
        // explicitly.
        final boolean queueDeleted = this.jobQueue.deleteJob(jobName, getDefaultGroup()) > 0;
        final boolean delegateDeleted = this.delegate.deleteJob(jobName);
        if (!queueDeleted && !delegateDeleted) {
            return false;
        }
        return true;
    }

    /**
     * Execution happens off the queue, so the delegate is not asked about running jobs.
     */
    public List<JobExecContext> getExecutingJobs() {
        return jobQueue.getExecutingJobs();
    }

    /**
     * The id is a queue job id, not a job or trigger name.
     */
    public boolean interrupt(final String jobId) {
        return this.jobQueue.interrupt(jobId);
    }



    @Override
    public String getDefaultGroup() {
        return this.delegate.getDefaultGroup();
    }

    /**
     * Resolves to the two-argument lookup under the delegate's default group.
     */
    public JobInstance getJobInstance(final String jobName) {
        return getJobInstance(jobName, getDefaultGroup());
    }

    @Override
    public JobInstance getJobInstance(final String jobName, final String jobGroup) {
        return this.delegate.getJobInstance(jobName, jobGroup);
    }

    @Override
    public List<String> getJobGroupNames() {
        return this.delegate.getJobGroupNames();
    }

    @Override
    public Set<String> getJobNames(final String jobGroup) {
        return this.delegate.getJobNames(jobGroup);
    }

    @Override
    public JobTrigger getJobTrigger(final String triggerName) {
        return this.delegate.getJobTrigger(triggerName);
    }

    @Override
    public JobTrigger getJobTrigger(final String triggerName, final String triggerGroup) {
        return this.delegate.getJobTrigger(triggerName, triggerGroup);
    }

    @Override
    public List<String> getTriggerGroupNames() {
        return this.delegate.getTriggerGroupNames();
    }

    @Override
    public Set<String> getTriggerNames(final String triggerGroup) {
        return this.delegate.getTriggerNames(triggerGroup);
    }

    @Override
    public List<JobTrigger> getTriggersOfJob(final String jobName) {
        return this.delegate.getTriggersOfJob(jobName);
    }

    @Override
    public List<JobTrigger> getTriggersOfJob(final String jobName, final String jobGroup) {
        return this.delegate.getTriggersOfJob(jobName, jobGroup);
    }

    @Override
    public boolean deleteTrigger(final String triggerName, final String triggerGroup) {
        // Waiting queue entries for the trigger are dropped first; that count is ignored and only
        // the delegate's result is returned.
        this.jobQueue.deleteTrigger(triggerName, triggerGroup);
        return this.delegate.deleteTrigger(triggerName, triggerGroup);
    }

    public boolean deleteTrigger(final String triggerName) {
        return deleteTrigger(triggerName, getDefaultGroup());
    }

}
