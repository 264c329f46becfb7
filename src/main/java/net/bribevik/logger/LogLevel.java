/*
 * Selects which log types get written: single types, pairs, ALL, or NONE, which no filter accepts.
 */
package net.bribevik.logger;

/**
 * LOG 的级别
 */
public enum LogLevel {
    RAW,
    HUM,
    ERR,
    RAW_HUM,
    RAW_ERR,
    HUM_ERR,
    ALL,
    NONE
}
