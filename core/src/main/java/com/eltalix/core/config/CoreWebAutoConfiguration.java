/*
 * Imports GlobalExceptionHandler so any context loading this auto-configuration registers it
 * without component scanning.
 */
package com.eltalix.core.config;

import com.eltalix.core.exception.GlobalExceptionHandler;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Import;

@AutoConfiguration
@Import(GlobalExceptionHandler.class)
public class CoreWebAutoConfiguration {
}
