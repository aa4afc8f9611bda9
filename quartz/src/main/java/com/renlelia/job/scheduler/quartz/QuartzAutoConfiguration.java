/*
 * Builds the Quartz SchedulerFactoryBean for Spring over the application's DataSource.
 * schedulerFactory first borrows one connection, looks up the qrtz_locks table through JDBC
 * metadata, and runs the bundled PostgreSQL script when that table is absent, so the tables exist
 * before the factory is configured. The factory then receives the flattened Quartz properties, the
 * same DataSource and a job factory bound to the application context.
 */
package com.renlelia.job.scheduler.quartz;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptException;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;

@Configuration
@EnableConfigurationProperties(QuartzProperties.class)
@ComponentScan({"com.renlelia.job.scheduler.quartz"})
public class QuartzAutoConfiguration {
	private static final Logger LOG = LoggerFactory.getLogger(QuartzAutoConfiguration.class);
	@Autowired
	private ApplicationContext appContext;
	@Autowired
	private DataSource dataSource;
	@Autowired
	private QuartzProperties quartzProperties;

	@Bean
	public SchedulerFactoryBean schedulerFactory() throws IOException, SQLException {
		LOG.info("creating scheduler factory");

		SchedulerFactoryBean schedulerFactory = new SchedulerFactoryBean();
		// check to initialise tables
		try (Connection connection = dataSource.getConnection()) {
			initDatabase(connection);
		}

		schedulerFactory.setQuartzProperties(quartzProperties.getFlattenedProperties());
		schedulerFactory.setDataSource(dataSource);
		// Inside a @Configuration class Spring routes this call through the bean proxy, so the
		// factory gets the same singleton that the springBeanJobFactory bean exposes.
		schedulerFactory.setJobFactory(springBeanJobFactory());
		String schedulerName = quartzProperties.getProperties().getProperty("org.quartz.scheduler.instanceName");
		// Without the instanceName property the factory keeps its own default scheduler name.
		if (schedulerName != null) {
			schedulerFactory.setSchedulerName(schedulerName);
		}
		return schedulerFactory;
	}

	private void initDatabase(Connection connection) throws ScriptException, SQLException {
		// check if tables exists by looking for a lock table
		if (!tableExists(connection, "qrtz_locks")) {
			LOG.info("running quartz table creation script");
			ScriptUtils.executeSqlScript(connection, new ClassPathResource("/tables_postgres.sql"));
		}
	}

	private boolean tableExists(Connection connection, String tableName) throws SQLException {
		try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), connection.getSchema(), tableName, null)) {
			while (rs.next()) {
				String tName = rs.getString("TABLE_NAME");
				// getTables treats the name as a pattern in which _ matches any character, so this
				// exact, case-sensitive comparison keeps only the real table.
				if (tableName.equals(tName)) {
					return true;
				}
			}
		}
		return false;
	}

	@Bean
	public SpringBeanJobFactory springBeanJobFactory() {
		AutowiringSpringBeanJobFactory jobFactory = new AutowiringSpringBeanJobFactory();
		jobFactory.setApplicationContext(appContext);
		return jobFactory;
	}
}
