package com.miratra.sc.application;

/**
 * Names of the application's own menu entries.
 */
public final class ApplicationMenuTexts {
    public static final String SYSTEM_INFORMATION = "System Information";

    private ApplicationMenuTexts() {
    }
}
