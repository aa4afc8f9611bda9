package com.renlelia.job.scheduler.api;

/**
 * Given to JobSchedulerFactory#jobScheduler; called to run a fired job's command for the given
 * principal.
 */
public interface JobApi
{
	/**
	 * Execute a scheduler job.
	 *
	 * @param ctx job execution context
	 * @param principal target principal
	 * @param command command to execute 
	 * @param args command arguments
	 * @throws Exception job execution failed
	 */
	void executeJob(JobExecContext ctx, String principal, String command, String... args) throws Exception;
}
