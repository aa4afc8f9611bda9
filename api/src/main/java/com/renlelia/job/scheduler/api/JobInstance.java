package com.renlelia.job.scheduler.api;

/**
 * Scheduled job.
 */
public interface JobInstance
{
	/**
	 * Get the unique (within the group) job name.
	 */
	
	String getName();
	
	/**
	 * Get the name of the group this job belongs to - see {@link JobScheduler#getDefaultGroup()}
	 */
	
	String getGroup();
	
	/**
	 * Get job execution principal.
	 *
	 * @return execution principal
	 */
	
	String getPrinicipal();
	
	/**
	 * Get job command.
	 *
	 * @see #getPrinicipal()
	 * @return command to execute
	 */
	
	String getCommand();
	
	/**
	 * Get job command arguments.
	 *
	 * @return command arguments
	 */
	
	String[] getArguments();
}
