/*
 * A JPA entity for one row of the job queue. The constructor records the job and trigger names,
 * the trigger description, principal, command, priority and the time the row entered the queue.
 * setArgv adds the arguments, and the other setters later record the run's start, end and outcome.
 * JobQueueListener is registered as an entity listener, so the persistence provider calls it on
 * this entity's lifecycle events.
 */
package com.renlelia.job.scheduler.queue.entities;

import com.renlelia.job.scheduler.queue.impl.JobQueueListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A fired job waiting in, or run from, the queue table. Times are epoch milliseconds; startedAt,
 * finishedAt, succeeded and expiresAt stay null until set.
 */
@Entity
@EntityListeners(JobQueueListener.class)
public class QueuedJob {

	/**
	 * Generated on save, and null until then.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String name;
	// "group" is a reserved word in SQL
	@Column(name = "job_group")
	private String group;
	private String triggerName;
	private String triggerGroup;
	/**
	 * Widened from the JPA default of 255 characters, because a trigger description holds whole
	 * schedule text.
	 */
	@Column(length = 2000)
	private String triggerDescription;
	private String principal;
	private String command;
	/**
	 * The constructor does not set argv, so setArgv must be called before the row is saved, or the
	 * row holds null.
	 */
	private String[] argv;
	private int priority;
	private long enteredAt;
	private Long startedAt;
	private Long finishedAt;
	/**
	 * A Boolean object, so null can mean "not finished" apart from true and false.
	 */
	private Boolean succeeded;
	/**
	 * Has no setter here, so the queue test writes expires_at with SQL.
	 */
	private Long expiresAt;

	/**
	 * JPA needs a no-argument constructor to load rows, and making it protected leaves the full
	 * constructor for application code.
	 */
	protected QueuedJob() {
	}

	public QueuedJob(String name, String group, String triggerName, String triggerGroup, String triggerDescription,
			String principal, String command, int priority, long enteredAt) {
		this.name = name;
		this.group = group;
		this.triggerName = triggerName;
		this.triggerGroup = triggerGroup;
		this.triggerDescription = triggerDescription;
		this.principal = principal;
		this.command = command;
		this.priority = priority;
		this.enteredAt = enteredAt;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGroup() {
		return group;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public String getTriggerGroup() {
		return triggerGroup;
	}

	public String getTriggerDescription() {
		return triggerDescription;
	}

	public String getPrincipal() {
		return principal;
	}

	public String getCommand() {
		return command;
	}

	public String[] getArgv() {
		return argv;
	}

	public void setArgv(String[] argv) {
		this.argv = argv;
	}

	public int getPriority() {
		return priority;
	}

	public long getEnteredAt() {
		return enteredAt;
	}

	public Long getStartedAt() {
		return startedAt;
	}

	public void setStartedAt(Long startedAt) {
		this.startedAt = startedAt;
	}

	public Long getFinishedAt() {
		return finishedAt;
	}

	public void setFinishedAt(Long finishedAt) {
		this.finishedAt = finishedAt;
	}

	public Boolean getSucceeded() {
		return succeeded;
	}

	public void setSucceeded(Boolean succeeded) {
		this.succeeded = succeeded;
	}

	public Long getExpiresAt() {
		return expiresAt;
	}
}
