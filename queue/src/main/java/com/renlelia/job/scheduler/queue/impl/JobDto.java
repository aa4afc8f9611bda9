/*
 * Holds a copy of a QueuedJob's field values, read once in the constructor into final fields.
 * JobExecutorService passes it from the dispatcher to an executor, which builds a
 * QueuedJobInstance and a QueuedJobContext from it. Equality and hashing use the id alone.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.queue.entities.QueuedJob;
import com.renlelia.util.DateUtil;

import java.io.Serializable;

class JobDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String name;
	private final String group;
	private final String triggerName;
	private final String triggerGroup;
	private final String triggerDescription;
	private final int priority;
	private final long enteredAt;
	private final Long startedAt;
	private final Long finishedAt;
	private final Boolean succeeded;
	private final Long expiresAt;
	private final String principal;
	private final String command;
	private final String[] arguments;

	/**
	 * Reads each value from the entity once; the arguments come from getArgv and the array is kept
	 * as returned.
	 */
	JobDto(QueuedJob job) {
		id = job.getId();
		name = job.getName();
		group = job.getGroup();
		triggerName = job.getTriggerName();
		triggerGroup = job.getTriggerGroup();
		triggerDescription = job.getTriggerDescription();
		priority = job.getPriority();
		enteredAt = job.getEnteredAt();
		startedAt = job.getStartedAt();
		finishedAt = job.getFinishedAt();
		succeeded = job.getSucceeded();
		expiresAt = job.getExpiresAt();
		principal = job.getPrincipal();
		command = job.getCommand();
		arguments = job.getArgv();
	}

	public long getId() {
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

	public int getPriority() {
		return priority;
	}

	public long getEnteredAt() {
		return enteredAt;
	}

	public Long getStartedAt() {
		return startedAt;
	}

	public Long getFinishedAt() {
		return finishedAt;
	}

	public Boolean getSucceeded() {
		return succeeded;
	}

	public Long getExpiresAt() {
		return expiresAt;
	}

	public String getPrincipal() {
		return principal;
	}

	public String getCommand() {
		return command;
	}

	public String[] getArguments() {
		return arguments;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XOR of its high and low halves: id 4294967301 (high
		// 1, low 5) gives 4, so the result is 31 + 4 = 35.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		JobDto other = (JobDto) obj;
		// Two DTOs are equal when their ids match, whatever the other fields hold, which keeps
		// equals in line with hashCode.
		if (id != other.id) return false;
		return true;
	}

	@Override
	public String toString() {
		// String.join needs a non-null arguments array here; an empty array prints as
		// arguments=[].
		return new StringBuilder("JobEntity [")
			.append("id=").append(id)
			.append(", name=").append(name)
			.append(", group=").append(group)
			.append(", command=").append(command)
			.append(", arguments=[").append(String.join(", ", arguments)).append("]")
			.append(", priority=").append(priority)
			.append(", enteredAt=").append(DateUtil.showTimestamp(enteredAt))
			.append(", startedAt=").append(DateUtil.showTimestamp(startedAt))
			.append(", finishedAt=").append(DateUtil.showTimestamp(finishedAt))
			.append(", succeeeded=").append(succeeded)
			.append(", expiresAt=").append(DateUtil.showTimestamp(expiresAt))
			.append("]")
			.toString();
	}
}
