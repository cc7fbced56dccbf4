package com.talrovik.ag.storage.couch.deployment;

/**
 * Enumeration for different deployment targets.
 */
public enum DeploymentTarget {
    /**
     * Only these two targets exist; callers deciding by target must handle both.
     */
    BACKEND, LAUNCHER
}
