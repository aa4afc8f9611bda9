package com.renlelia.job.scheduler.quartz;

import java.util.Properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Quartz settings bound from "job-scheduler-quartz.properties.*", for example
 * job-scheduler-quartz.properties.org.quartz.scheduler.instanceName=MyScheduler.
 */
@ConfigurationProperties("job-scheduler-quartz")
public class QuartzProperties {
	private final Properties properties = new Properties();

	public Properties getProperties() {
		return properties;
	}

	/**
	 * A copy of the settings for the Quartz scheduler factory. Spring Boot binds the keys below the
	 * prefix as they stand, so they are flat "org.quartz...." keys already.
	 */
	public Properties getFlattenedProperties() {
		Properties flat = new Properties();
		flat.putAll(properties);
		return flat;
	}
}
