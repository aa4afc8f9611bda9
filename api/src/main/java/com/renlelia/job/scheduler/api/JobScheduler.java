package com.renlelia.job.scheduler.api;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A scheduler definition.
 */
public interface JobScheduler
{	
	/**
	 * Delete all the (remaining) Jobs that are configured.
	 */

	void clear();
	
	/**
	 * The name of the default job group.
	 */
	
	String getDefaultGroup();

	/**
	 * Check whether the job with the given name is stored in the Scheduler.
	 * 
	 * @param name the name of the job to check.
	 * 
	 * @return true if the job exists in this Scheduler with the given name
	 */
	
	boolean checkJobExists(String name);
	
	/**
	 * Check whether the job with the given name and group is stored in the Scheduler.
	 * 
	 * @param name the name of the job to check.
	 * @param group the group of the job.
	 * 
	 * @return true if the job exists in this Scheduler with the given name and group.
	 */
	
	boolean checkJobExists(String name, String group);
	
	/**
	 * Check whether the trigger with the given name is stored in the Scheduler.
	 * 
	 * @param name the name of the trigger to check.
	 * 
	 * @return true if the trigger exists in this Scheduler with the given name.
	 */
	
	boolean checkTriggerExists(String name);
	
	/**
	 * Check whether the trigger with the given name and group is stored in the Scheduler.
	 * 
	 * @param name the name of the trigger to check.
	 * @param group the group of the job.
	 * 
	 * @return true if the trigger exists in this Scheduler with the given name and group.
	 */
	
	boolean checkTriggerExists(String name, String group);
	
	/**
	 * <p>
	 * Add the given <code>{@link JobInstance}</code> to the Scheduler - with no associated
	 * <code>{@link JobTrigger}</code>.
	 * </p>
	 * 
	 * @param jobInstance job instance to add
	 * @param replace {@code true} replace existing job if exists
	 * @throws JobSchedulerException the job could not be added
	 */
	
	void addJob(JobInstance jobInstance, boolean replace);
	
	/**
	 * <p>
	 * Schedule the given <code>{@link JobTrigger}</code> with the
	 * <code>JobInstance</code> identified by the <code>JobTrigger</code>'s settings
	 * </p>
	 * 
	 * @throws JobSchedulerException
	 *           if the indicated <code>JobInstance</code> does not exist
	 */
	
	Date scheduleJob(JobTrigger trigger);
	
	/**
	 * <p>
	 * Schedule the given <code>{@link JobTrigger}</code> with the given
	 * <code>JobInstance</code>.
	 * </p>
	 * 
	 * @param jobInstance job instance 
	 * @param trigger new trigger
	 */
	
	Date scheduleJob(JobInstance jobInstance, JobTrigger trigger);
	
	/**
	 * Delete the identified <code>JobInstance</code> from the Scheduler - and any associated
	 * <code>{@link JobTrigger}s</code>.
	 *
	 * @param name the name of the job to delete
	 * 
	 * @return true if the <code>JobInstance</code> was found and deleted.
	 */
	
	boolean deleteJob(String name);
	
	/**
	 * Delete the identified <code>JobInstance</code> from the Scheduler - and any associated
	 * <code>{@link JobTrigger}s</code>.
	 *
	 * @param name the name of the job to delete
	 * @param group the group of the job to delete
	 * 
	 * @return true if the <code>JobInstance</code> was found and deleted.
	 */
	
	boolean deleteJob(String name, String group);
	
	/**
	 * Delete the identified <code>JobTrigger</code> from the Scheduler.
	 *
	 * @param name the name of the trigger to delete
	 * 
	 * @return true if the <code>JobTrigger</code> was found and deleted.
	 */
	
	boolean deleteTrigger(String name);
	
	/**
	 * Delete the identified <code>JobTrigger</code> from the Scheduler.
	 *
	 * @param name the name of the trigger to delete
	 * @param group the group of the trigger to delete
	 * 
	 * @return true if the <code>JobTrigger</code> was found and deleted.
	 */
	
	boolean deleteTrigger(String name, String group);
	
	/**
	 * Get all {@link JobExecContext} instances for the currently executing jobs in this
	 * Scheduler.
	 *
	 * @return List of jobs
	 */
	
	List<JobExecContext> getExecutingJobs();
	
	/**
	 * Get the <code>{@link JobInstance}</code> with the given name.
	 *
	 * @param name the name to match
	 * 
	 * @return job instance
	 */
	
	JobInstance getJobInstance(String name);
	
	/**
	 * Get the <code>{@link JobInstance}</code> with the
	 * name and group specified.
	 *
	 * @param name the name to match
	 * @param group the group to match
	 * 
	 * @return job instance
	 */
	
	JobInstance getJobInstance(String name, String group);
	
	/**
	 * Get the names of all the known <code>JobInstance</code> groups.
	 */
	
	List<String> getJobGroupNames();

	/**
	 * Get the names of the <code>JobInstance</code>s in the given group.
	 */
	
	Set<String> getJobNames(String group);
	
	/**
	 * Get the <code>{@link JobTrigger}</code> instance with the given name.
	 */
	
	JobTrigger getJobTrigger(String name);
	
	/**
	 * Get the <code>{@link JobTrigger}</code> instance with the given name and group.
	 */
	
	JobTrigger getJobTrigger(String name, String group);
	
	/**
	 * Get the names of all the known <code>JobTrigger</code> groups.
	 */
	
	List<String> getTriggerGroupNames();

	/**
	 * Get the names of the <code>JobTrigger</code>s in the given group.
	 */
	
	Set<String> getTriggerNames(String group);
	
	/**
	 * Interrupts a Job running in this JobScheduler instance.
	 *
	 * @param name the name to match
	 * 
	 * @return true if the Job was found and successfully interrupted
	 */
	
	boolean interrupt(String name);
	
	/**
	 * Get a List containing all of the <code>{@link JobTrigger}</code>s that have been
	 * associated with the given job.
	 */
	List<JobTrigger> getTriggersOfJob(String name);

	/**
	 * Get a List containing all of the <code>{@link JobTrigger}</code>s that have been
	 * associated with the given job.
	 */
	List<JobTrigger> getTriggersOfJob(String name, String group);
}
