/*
 * Holds an app's start-up parameters. The three constructor values are final; environment, log
 * level and the two input streams can be set afterwards through their setters.
 */
package com.brabevel.core.management.models;

import com.brabevel.core.nativecore.wrappers.Plog;

import java.io.InputStream;

/**
 * What an app gives Pointr.with: its client identifier, licence key and the server's base URL,
 * plus the environment, log level and optional content and certificate streams.
 */
public class PTRParams {

    private final String clientIdentifier;
    private final String licenseKey;
    private final String baseUrl;
    private String token;
    /**
     * Starts as PointrEnvironment.PROD unless setEnvironment is called; a null passed there is
     * stored as is.
     */
    private PointrEnvironment environment = PointrEnvironment.PROD;
    /**
     * Null until setLogLevel is called.
     */
    private Plog.LogLevel logLevel;
    /**
     * Both streams are optional and stay null until their setters are called.
     */
    private InputStream contentInputStream;
    private InputStream certificateInputStream;

    /**
     * No checks: null or empty values are stored unchanged.
     */
    public PTRParams(String clientIdentifier, String licenseKey, String baseUrl) {
        this.clientIdentifier = clientIdentifier;
        this.licenseKey = licenseKey;
        this.baseUrl = baseUrl;
    }

    public String getClientIdentifier() {
        return clientIdentifier;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getToken() {
        return token;
    }

    public PointrEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(PointrEnvironment environment) {
        this.environment = environment;
    }

    public Plog.LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Plog.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public InputStream getContentInputStream() {
        return contentInputStream;
    }

    public void setContentInputStream(InputStream contentInputStream) {
        this.contentInputStream = contentInputStream;
    }

    public InputStream getCertificateInputStream() {
        return certificateInputStream;
    }

    public void setCertificateInputStream(InputStream certificateInputStream) {
        this.certificateInputStream = certificateInputStream;
    }
}
