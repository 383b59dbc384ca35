/*
 * Binds eltalix.storage.s3 settings; a null or blank bucket makes the auto-configuration pick the
 * non-working storage service.
 */
package com.eltalix.core.storage;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "eltalix.storage.s3")
public record S3StorageProperties(
        String bucket,
        String region,
        String baseFolder
) {
}
