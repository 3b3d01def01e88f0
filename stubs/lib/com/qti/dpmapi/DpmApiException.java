package com.qti.dpmapi;

/**
 * Stand-in for the chipset vendor's data-path-manager API error (DpmApiException), which no
 * registry serves.
 */
public class DpmApiException extends Exception {
    public DpmApiException(String message) {
        super(message);
    }
}
