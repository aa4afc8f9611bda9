/*
 * Snapshot of one scheduler job execution that can be serialized and passed between layers. The
 * constructor copies each value out of a JobExecContext: date fields become epoch-millisecond
 * Longs through DateUtil.millisecondsFrom, and the nested instance and trigger are wrapped in
 * their own DTOs. The no-argument constructor and setters let the object be built empty and filled
 * field by field. toString turns the stored milliseconds back into readable timestamps through
 * DateUtil.showTimestamp.
 */
package com.renlelia.job.dto;

import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.util.DateUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Data transfer object (DTO) representing the state of a job execution run.
 */
public class JobContextDto implements Serializable {
  /**
   * Fixed at 1, so serialized copies stay readable after recompiling; a field change that alters
   * the stream form needs a new value.
   */
  private static final long serialVersionUID = 1L;

  private String instanceId;
  /**
   * The time fields are boxed Longs, so any of them can hold null rather than a number.
   */
  private Long scheduledFireTime;
  private Long fireTime;
  private Long nextFireTime;
  private Long previousFireTime;
  private int refireCount;
  private JobInstanceDto jobInstance;
  /**
   * Primitive, so it is 0 when the object is built with the no-argument constructor.
   */
  private long jobRunTime;
  private String principal;
  private String command;
  private String[] arguments;
  private JobTriggerDto trigger;

  public JobContextDto() {}

  /**
   * The context must be non-null, because its getters are called directly; the nested instance and
   * trigger DTOs are built here, eagerly.
   */
  public JobContextDto(JobExecContext context) {
    this.instanceId = context.getInstanceId();
    this.scheduledFireTime = DateUtil.millisecondsFrom(context.getScheduledFireTime());
    this.fireTime = DateUtil.millisecondsFrom(context.getFireTime());
    this.nextFireTime = DateUtil.millisecondsFrom(context.getNextFireTime());
    this.previousFireTime = DateUtil.millisecondsFrom(context.getPreviousFireTime());
    this.refireCount = context.getRefireCount();
    this.jobInstance = new JobInstanceDto(context.getInstance());
    this.jobRunTime = context.getJobRunTime();
    this.principal = context.getPrincipal();
    this.command = context.getCommand();
    // Only the array reference is assigned, so this DTO and the context share the same array
    // object.
    this.arguments = context.getArguments();
    this.trigger = new JobTriggerDto(context.getTrigger());
  }

  public String getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  public Long getScheduledFireTime() {
    return scheduledFireTime;
  }

  public void setScheduledFireTime(Long scheduledFireTime) {
    this.scheduledFireTime = scheduledFireTime;
  }

  public Long getFireTime() {
    return fireTime;
  }

  public void setFireTime(Long fireTime) {
    this.fireTime = fireTime;
  }

  public Long getNextFireTime() {
    return nextFireTime;
  }

  public void setNextFireTime(Long nextFireTime) {
    this.nextFireTime = nextFireTime;
  }

  public Long getPreviousFireTime() {
    return previousFireTime;
  }

  public void setPreviousFireTime(Long previousFireTime) {
    this.previousFireTime = previousFireTime;
  }

  public int getRefireCount() {
    return refireCount;
  }

  public void setRefireCount(int refireCount) {
    this.refireCount = refireCount;
  }

  public JobInstanceDto getJobInstance() {
    return jobInstance;
  }

  public void setJobInstance(JobInstanceDto jobInstance) {
    this.jobInstance = jobInstance;
  }

  public long getJobRunTime() {
    return jobRunTime;
  }

  public void setJobRunTime(long jobRunTime) {
    this.jobRunTime = jobRunTime;
  }

  public String getPrincipal() {
    return principal;
  }

  public void setPrincipal(String principal) {
    this.principal = principal;
  }

  public String getCommand() {
    return command;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  /**
   * Hands out the stored array itself, so a caller's change to its elements also changes this DTO.
   */
  public String[] getArguments() {
    return arguments;
  }

  public void setArguments(String[] arguments) {
    this.arguments = arguments;
  }

  public JobTriggerDto getTrigger() {
    return trigger;
  }

  public void setTrigger(JobTriggerDto trigger) {
    this.trigger = trigger;
  }

  @Override
  public String toString() {
    // Arrays.toString prints the elements of the array, or "null" when the array is null.
    return "JobContextDto [instanceId=" + instanceId
        + ", scheduledFireTime=" + DateUtil.showTimestamp(scheduledFireTime)
        + ", fireTime=" + DateUtil.showTimestamp(fireTime)
        + ", nextFireTime=" + DateUtil.showTimestamp(nextFireTime)
        + ", previousFireTime=" + DateUtil.showTimestamp(previousFireTime)
        + ", refireCount=" + refireCount
        + ", jobInstance=" + jobInstance
        + ", jobRunTime=" + jobRunTime
        + ", command=" + command
        + ", arguments=" + Arrays.toString(arguments)
        + ", trigger=" + trigger + "]";
  }

}
