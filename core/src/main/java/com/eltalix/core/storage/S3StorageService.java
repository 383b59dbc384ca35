/*
 * Storage contract: upload a multipart file by folder and file name, and issue a presigned read
 * URL for a key that lasts for ttl.
 */
package com.eltalix.core.storage;

import java.net.URI;
import java.time.Duration;

import org.springframework.web.multipart.MultipartFile;

public interface S3StorageService {

    String upload(String folder, String filename, MultipartFile file);

    URI createPresignedReadUrl(String key, Duration ttl);
}
