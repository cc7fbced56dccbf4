/*
 * Holds one Android application's details for JSON exchange, ignoring unknown JSON properties on
 * read. Equality and hashing use name, version, minimum launcher version, display name, its
 * per-locale map and file name, but not the installed flag, so two entries that differ only in
 * installation state are equal. getDisplayNameByLocale picks a localized display name when one is
 * present.
 */
package com.talrovik.ag.storage.api.forms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgAppAndroid {

    private String name;
    private String version;
    private String minLauncherVersion;
    private String displayName;
    /**
     * Display names keyed by locale string; only getDisplayNameByLocale consults it, and it may be
     * null.
     */
    private Map<String, String> displayNameI18n;
    private String filename;
    /**
     * Not part of equals, hashCode or toString; read and written through getIsInstalled and
     * setIsInstalled.
     */
    private boolean isInstalled;

    /**
     * No-argument constructor that lets Jackson create an instance before it sets properties.
     */
    public AgAppAndroid() {
    }

    /**
     * The installed flag is not a parameter and starts as false.
     */
    public AgAppAndroid(String name, String version, String minLauncherVersion, String displayName,
                        Map<String, String> displayNameI18n, String filename) {
        this.name = name;
        this.version = version;
        this.minLauncherVersion = minLauncherVersion;
        this.displayName = displayName;
        this.displayNameI18n = displayNameI18n;
        this.filename = filename;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMinLauncherVersion() {
        return minLauncherVersion;
    }

    public void setMinLauncherVersion(String minLauncherVersion) {
        this.minLauncherVersion = minLauncherVersion;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Map<String, String> getDisplayNameI18n() {
        return displayNameI18n;
    }

    public void setDisplayNameI18n(Map<String, String> displayNameI18n) {
        this.displayNameI18n = displayNameI18n;
    }

    /**
     * Falls back to the plain display name when locale is null, the map is null, or the map's
     * entry is missing or empty. Example: with {"de": "Karte"} and displayName "Map", locale "de"
     * gives "Karte" and "fr" gives "Map".
     */
    public String getDisplayNameByLocale(String locale) {
        String displayName = getDisplayName();

        if (locale != null && displayNameI18n != null && StringUtils.isNotEmpty(displayNameI18n.get(locale))) {
            displayName = displayNameI18n.get(locale);
        }
        return displayName;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean getIsInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the six fields null-safely and stops at the first mismatch; result stays true
        // only if all six match.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            AgAppAndroid agApp = (AgAppAndroid) o;
            if (displayName != null ? !displayName.equals(agApp.displayName) : agApp.displayName != null) {
                result = false;
            } else if (displayNameI18n != null ? !displayNameI18n.equals(agApp.displayNameI18n) : agApp.displayNameI18n != null) {
                result = false;
            } else if (filename != null ? !filename.equals(agApp.filename) : agApp.filename != null) {
                result = false;
            } else if (name != null ? !name.equals(agApp.name) : agApp.name != null) {
                result = false;
            } else if (version != null ? !version.equals(agApp.version) : agApp.version != null) {
                result = false;
            } else if (minLauncherVersion != null ? !minLauncherVersion.equals(agApp.minLauncherVersion) : agApp.minLauncherVersion != null) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals in a chain that multiplies by 31, using 0 for
        // null fields, so equal objects get equal hash codes.
        int result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (minLauncherVersion != null ? minLauncherVersion.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (displayNameI18n != null ? displayNameI18n.hashCode() : 0);
        result = 31 * result + (filename != null ? filename .hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out the installed flag.
        return "AgApp{" +
                "name='" + name + '\'' +
                ", version=" + version +
                ", minLauncherVersion=" + minLauncherVersion +
                ", displayName='" + displayName + '\'' +
                ", displayNameI18n='" + displayNameI18n + '\'' +
                ", filename='" + filename + '\'' +
                '}';
    }
}
