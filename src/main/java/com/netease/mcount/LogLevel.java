/*
 * Logging levels; ApiClient falls back to DISABLED's name when a config has no log_level.
 */
package com.netease.mcount;

/**
 * 日志级别
 */
public enum LogLevel {
	DISABLED,
	FATAL,
	ERROR,
	WARNING,
	INFO
}
