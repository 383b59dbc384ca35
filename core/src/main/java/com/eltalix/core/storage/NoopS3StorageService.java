/*
 * Used when no bucket is configured: every operation throws a BusinessException with code
 * S3_NOT_CONFIGURED and HTTP 503, so callers get a service-unavailable error instead of the
 * context failing for a missing bean.
 */
package com.eltalix.core.storage;

import com.eltalix.core.exception.BusinessException;

import java.net.URI;
import java.time.Duration;

import org.springframework.http.HttpStatus;
import org.springframework.web.multipart.MultipartFile;

public class NoopS3StorageService implements S3StorageService {

    @Override
    public String upload(String folder, String filename, MultipartFile file) {
        throw new BusinessException("S3_NOT_CONFIGURED", "S3 storage is not configured", HttpStatus.SERVICE_UNAVAILABLE);
    }

    @Override
    public URI createPresignedReadUrl(String key, Duration ttl) {
        throw new BusinessException("S3_NOT_CONFIGURED", "S3 storage is not configured", HttpStatus.SERVICE_UNAVAILABLE);
    }
}
