/*
 * Stores uploaded multipart files in the configured bucket and hands out time-limited presigned
 * GET URLs for them. The constructor builds one S3 client for writes and one presigner for URLs,
 * both with the same credentials, region and service configuration. upload returns the object key,
 * and that key is what createPresignedReadUrl later takes to sign a read link.
 */
package com.eltalix.core.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Duration;

import org.springframework.web.multipart.MultipartFile;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3Configuration;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.presigner.S3Presigner;

/**
 * S3 storage through the AWS SDK v2. The endpoint is the SDK's own (AWS_ENDPOINT_URL_S3 overrides it).
 */
public class AwsS3StorageService implements S3StorageService {

    private final S3StorageProperties props;
    private final S3Client s3Client;
    private final S3Presigner presigner;

    public AwsS3StorageService(S3StorageProperties props, String accessKey, String secretKey) {
        this.props = props;
        // Static credentials are used only when both key and secret are non-blank; otherwise the
        // SDK's default provider chain looks them up.
        AwsCredentialsProvider credentials = (accessKey != null && !accessKey.isBlank()
                && secretKey != null && !secretKey.isBlank())
                ? StaticCredentialsProvider.create(AwsBasicCredentials.create(accessKey, secretKey))
                : DefaultCredentialsProvider.builder().build();
        // Plain (unchunked) payload signing: S3-compatible stores over HTTP would otherwise keep the chunk framing.
        S3Configuration s3Configuration = S3Configuration.builder().chunkedEncodingEnabled(false).build();
        var clientBuilder = S3Client.builder().credentialsProvider(credentials).serviceConfiguration(s3Configuration);
        var presignerBuilder = S3Presigner.builder().credentialsProvider(credentials).serviceConfiguration(s3Configuration);
        // With a blank region neither builder is given one, so the SDK falls back to its default
        // region lookup, and build fails if that finds none.
        if (props.region() != null && !props.region().isBlank()) {
            clientBuilder.region(Region.of(props.region()));
            presignerBuilder.region(Region.of(props.region()));
        }
        this.s3Client = clientBuilder.build();
        this.presigner = presignerBuilder.build();
    }

    @Override
    public String upload(String folder, String filename, MultipartFile file) {
        // Key layout is optional base folder, then folder, then filename; for example folder
        // "resumes", file "cv.pdf" and base folder "dev" give "dev/resumes/cv.pdf". Uploading to
        // an existing key overwrites that object.
        String key = (props.baseFolder() == null || props.baseFolder().isBlank())
                ? folder + "/" + filename
                : props.baseFolder() + "/" + folder + "/" + filename;
        PutObjectRequest request = PutObjectRequest.builder()
                .bucket(props.bucket())
                .key(key)
                .contentType(file.getContentType())
                .build();
        try {
            // The whole file is read into memory before sending; the checked IOException from
            // reading it is rethrown unchecked.
            s3Client.putObject(request, RequestBody.fromBytes(file.getBytes()));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return key;
    }

    @Override
    public URI createPresignedReadUrl(String key, Duration ttl) {
        // Presigning is done locally without calling S3, so a URL is produced even for a key that
        // does not exist; the link stops working after ttl.
        return URI.create(presigner.presignGetObject(builder -> builder
                        .signatureDuration(ttl)
                        .getObjectRequest(get -> get.bucket(props.bucket()).key(key)))
                .url()
                .toString());
    }
}
