/*
 * Starts the users API as a Spring Boot application, with component scanning and
 * auto-configuration rooted at this package.
 */
package com.eltalix.users;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class UsersApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(UsersApiApplication.class, args);
    }
}
