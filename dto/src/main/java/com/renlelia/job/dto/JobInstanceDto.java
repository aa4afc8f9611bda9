/*
 * Copies a job instance's name, group, principal, command and arguments into a serializable
 * snapshot when it is built. The getters only read those fields, and toString prints the arguments
 * element by element.
 */
package com.renlelia.job.dto;

import com.renlelia.job.scheduler.api.JobInstance;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Data transfer object (DTO) representing a job: its identity, principal, command and arguments.
 */
public class JobInstanceDto implements Serializable {
  private static final long serialVersionUID = 1L;

  private String name;
  private String group;
  private String principal;
  private String command;
  private String[] arguments;

  /**
   * The job instance must not be null.
   */
  public JobInstanceDto(JobInstance instance) {
    this.name = instance.getName();
    this.group = instance.getGroup();
    this.principal = instance.getPrinicipal();
    this.command = instance.getCommand();
    // The array is stored as getArguments returns it, and no copy is made here.
    this.arguments = instance.getArguments();
  }

  public String getName() {
    return name;
  }

  public String getGroup() {
    return group;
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
  public String toString() {
    // Arrays.toString prints the elements, for example [a, b], where the bare array would print
    // only its identity; a null array prints as null.
    return "JobInstanceDto [name=" + name
        + ", group=" + group
        + ", principal=" + principal
        + ", command=" + command
        + ", arguments=" + Arrays.toString(arguments) + "]";
  }

}
