/*
 * Unchecked exception for scheduler failures, so callers need not declare it; the constructors
 * pass a message, a cause, or both to RuntimeException.
 */
package com.renlelia.job.scheduler.api;

/**
 * Exception values for scheduler operations.
 */
public class JobSchedulerException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public JobSchedulerException(String message)
	{
		super(message);
	}
	
	public JobSchedulerException(Throwable cause)
	{
		super(cause);
	}
	
	public JobSchedulerException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
