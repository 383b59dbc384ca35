/*
 * Auto-configuration that binds the eltalix.security.jwt properties and exposes one
 * JwtTokenService bean built from them.
 */
package com.eltalix.core.config;

import com.eltalix.core.security.JwtProperties;
import com.eltalix.core.security.JwtTokenService;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@EnableConfigurationProperties(JwtProperties.class)
public class CoreSecurityAutoConfiguration {

    /**
     * The service is constructed once per context from the bound JwtProperties record.
     */
    @Bean
    JwtTokenService jwtTokenService(JwtProperties jwtProperties) {
        return new JwtTokenService(jwtProperties);
    }
}
