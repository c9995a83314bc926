// Replacement for the networking library's request priority, which no registry here serves.
package com.androidnetworking.common;

/**
 * The library's enum also has LOW, MEDIUM and IMMEDIATE.
 */
public enum Priority {
    HIGH
}
