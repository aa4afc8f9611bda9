/*
 * Snapshots a job trigger into a serializable object. Names, groups, priority and description are
 * copied as they stand. Each of the five trigger times goes from a Date to epoch milliseconds
 * through DateUtil.millisecondsFrom, so a time the trigger lacks stays null. toString turns those
 * milliseconds back into local-time text through DateUtil.showTimestamp and prints null for a
 * missing time.
 */
package com.renlelia.job.dto;

import com.renlelia.job.scheduler.api.JobTrigger;
import com.renlelia.util.DateUtil;

import java.io.Serializable;

/**
 * Data transfer object (DTO) representing a job trigger. Its times are kept as epoch
 * milliseconds, null where the trigger has none.
 */
public class JobTriggerDto implements Serializable {
  private static final long serialVersionUID = 1L;

  private int priority;
  private String name;
  private String group;
  private String jobName;
  private String jobGroup;
  /**
   * Long rather than long, so that a missing time, such as the final fire time of a trigger with
   * no end, can be null instead of 0.
   */
  private Long endTime;
  private Long finalFireTime;
  private Long nextFireTime;
  private Long previousFireTime;
  private Long startTime;
  private String description;

  /**
   * The trigger must not be null.
   */
  public JobTriggerDto(JobTrigger trigger) {
    this.priority = trigger.getPriority();
    this.name = trigger.getName();
    this.group = trigger.getGroup();
    this.jobName = trigger.getJobName();
    this.jobGroup = trigger.getJobGroup();
    // A null Date gives null here, so a missing end time cannot be mistaken for the epoch.
    this.endTime = DateUtil.millisecondsFrom(trigger.getEndTime());
    this.finalFireTime = DateUtil.millisecondsFrom(trigger.getFinalFireTime());
    this.nextFireTime = DateUtil.millisecondsFrom(trigger.getNextFireTime());
    this.previousFireTime = DateUtil.millisecondsFrom(trigger.getPreviousFireTime());
    this.startTime = DateUtil.millisecondsFrom(trigger.getStartTime());
    this.description = trigger.getDescription();
  }

  public int getPriority() {
    return priority;
  }

  public String getName() {
    return name;
  }

  public String getGroup() {
    return group;
  }

  public String getJobName() {
    return jobName;
  }

  public String getJobGroup() {
    return jobGroup;
  }

  public Long getEndTime() {
    return endTime;
  }

  public Long getFinalFireTime() {
    return finalFireTime;
  }

  public Long getNextFireTime() {
    return nextFireTime;
  }

  public Long getPreviousFireTime() {
    return previousFireTime;
  }

  public Long getStartTime() {
    return startTime;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    // Times print in the JVM's default time zone with millisecond precision, as year-month-day
    // hour:minute:second.millis.
    return "JobTriggerDto [priority=" + priority
        + ", name=" + name
        + ", group=" + group
        + ", jobName=" + jobName
        + ", jobGroup=" + jobGroup
        + ", endTime=" + DateUtil.showTimestamp(endTime)
        + ", finalFireTime=" + DateUtil.showTimestamp(finalFireTime)
        + ", nextFireTime=" + DateUtil.showTimestamp(nextFireTime)
        + ", previousFireTime=" + DateUtil.showTimestamp(previousFireTime)
        + ", startTime=" + DateUtil.showTimestamp(startTime)
        + ", description=" + description + "]";
  }

}
