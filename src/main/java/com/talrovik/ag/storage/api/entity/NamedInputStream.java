package com.talrovik.ag.storage.api.entity;

import java.io.InputStream;

/**
 * A stream together with the name of the file it reads.
 */
public class NamedInputStream {

    private final String name;
    private final InputStream inputStream;

    public NamedInputStream(String name, InputStream inputStream) {
        this.name = name;
        this.inputStream = inputStream;
    }

    public String getName() {
        return name;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
