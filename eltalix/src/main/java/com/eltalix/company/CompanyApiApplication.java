/*
 * Boots the Spring application for the company service and enables scheduling, so @Scheduled
 * methods in the context run.
 */
package com.eltalix.company;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class CompanyApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(CompanyApiApplication.class, args);
    }
}
