/*
 * Spring configuration for the job queue module: it enables JPA repositories and component
 * scanning in the queue package, registers entities from its entities subpackage, and pulls in
 * SpringUtilAutoConfiguration through an import.
 */
package com.renlelia.job.scheduler.queue;

import com.renlelia.spring.util.SpringUtilAutoConfiguration;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EnableJpaRepositories(basePackages = "com.renlelia.job.scheduler.queue")
@ComponentScan("com.renlelia.job.scheduler.queue")
@EntityScan("com.renlelia.job.scheduler.queue.entities")
@Import(SpringUtilAutoConfiguration.class)
public class JobQueueAutoConfiguration {

}
