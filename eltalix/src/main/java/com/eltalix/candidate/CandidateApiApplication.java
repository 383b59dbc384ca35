/*
 * Starts the candidate API as a Spring Boot application, with auto-configuration and component
 * scanning rooted at this package.
 */
package com.eltalix.candidate;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CandidateApiApplication {

	public static void main(String[] args) {
		SpringApplication.run(CandidateApiApplication.class, args);
	}

}
