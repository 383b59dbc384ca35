/*
 * Picks the S3StorageService implementation at startup: with no bucket it supplies a stub whose
 * calls fail, otherwise an AWS-backed service built from the bound properties plus credentials
 * read from the environment.
 */
package com.eltalix.core.config;

import com.eltalix.core.storage.AwsS3StorageService;
import com.eltalix.core.storage.NoopS3StorageService;
import com.eltalix.core.storage.S3StorageProperties;
import com.eltalix.core.storage.S3StorageService;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

@AutoConfiguration
@EnableConfigurationProperties(S3StorageProperties.class)
public class S3StorageAutoConfiguration {

    @Bean
    S3StorageService s3StorageService(S3StorageProperties props, Environment env) {
        // A null or blank bucket, such as "  ", selects the stub, so the context still starts
        // without S3 settings.
        if (props.bucket() == null || props.bucket().isBlank()) {
            return new NoopS3StorageService();
        }
        // Credentials come from the Environment, not from S3StorageProperties, so either key is
        // null when its property is absent.
        String accessKey = env.getProperty("eltalix.storage.s3.access.key");
        String secretKey = env.getProperty("eltalix.storage.s3.secret.key");
        return new AwsS3StorageService(props, accessKey, secretKey);
    }
}
