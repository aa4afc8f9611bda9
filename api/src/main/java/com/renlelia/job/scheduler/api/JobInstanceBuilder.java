package com.renlelia.job.scheduler.api;

/**
 * Created by JobSchedulerFactory#newJob, which fixes principal, command and arguments; this
 * builder adds only identity and durability.
 */
public interface JobInstanceBuilder
{
	/**
	 * Build the configured {@link JobInstance} instance for execution.
	 * 
	 * @return built job
	 */
	
	JobInstance build();
	
	/**
	 * Use the given name to identify the JobInstance.
	 */
	
	JobInstanceBuilder withName(String name);
	
	/**
	 * Use the given name and given group to identify the JobInstance.
	 */
	
	JobInstanceBuilder withName(String name, String group);
	
	/**
	 * Specify whether job should remain stored after it is orphaned (no
	 * <code>{@link JobTrigger}s</code> point to it).
	 * 
	 * @param storeDurably {@code true} - store durably, {@code false} otherwise 
	 */
	
	JobInstanceBuilder storeDurably(boolean storeDurably);
}
