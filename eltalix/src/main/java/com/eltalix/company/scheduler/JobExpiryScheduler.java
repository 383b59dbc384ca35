/*
 * Expires overdue published jobs on a daily schedule. It makes one bulk repository call inside a
 * transaction and logs how many rows changed.
 */
package com.eltalix.company.scheduler;

import com.eltalix.company.repository.JobRepository;

import java.time.Instant;
import java.time.LocalDate;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@RequiredArgsConstructor
@Slf4j
public class JobExpiryScheduler {

    private final JobRepository jobRepository;

    /**
     * Runs once per day at 00:05 and expires overdue published jobs in the repository.
     */
    @Scheduled(cron = "0 5 0 * * *")
    @Transactional
    public void expireOverdueJobs() {
        // Today's date comes from the JVM default time zone, so the cutoff day follows the
        // server's zone. The current instant is passed alongside it.
        int expired = jobRepository.expireOverduePublishedJobs(LocalDate.now(), Instant.now());
        if (expired > 0) {
            log.info("JobExpiryScheduler: expired {} overdue job(s)", expired);
        }
    }
}
