package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Validates the filename for the file type by comparing its extension with provided groups of extensions.
 */
public class FileExtensionSetting extends AbstractValidationSetting {

    /**
     * The type of setting.
     */
    public static final String TYPE = "fileExtension";

    /**
     * Name of setting field containing extension for which is being checked.
     */
    public static final String FIELD_NAME_FORMATS = Field.FIELD_NAME_ROOT;

    /**
     * Contains extension masks for each possible setting value.
     */
    private Map<String, List<String>> extensionsMap;

    /**
     * Constructor for creating a new <code>FileExtensionSetting</code>.
     *
     * @param aName
     *            the name of setting
     * @param isRequired
     *            <code>true</code> if setting is required to be specified by an administrator when creating a column for
     *            table, field of validation setting <code>false</code> otherwise
     * @param someExtensionsMap
     *            is the map with covered extensions. First level is for setting value. Its values contain extension
     *            masks covered by that value.
     * @param someTarget
     *            the field to check by this setting.
     * @param anErrorMessage
     *            the error message to send when detecting unsatisfied setting.
     */
    public FileExtensionSetting(final String aName, final boolean isRequired,
            final Map<String, List<String>> someExtensionsMap, final String someTarget, final String anErrorMessage) {
        // Never an array. The fields are null because getFields is overridden to build them from
        // the extension map. There is exactly one target field.
        super(aName, isRequired, false, null, Collections.singletonList(someTarget), anErrorMessage);
        this.extensionsMap = someExtensionsMap;
    }

    /**
     * Sets fixed value of setting.
     *
     * @param value
     *            fixed value to be set
     * @return the current setting
     */
    public FileExtensionSetting setFixedSettingValue(final Collection<String> value) {
        // Marking the setting fixed makes validateSettingChange skip its check. The collection is
        // stored as given.
        setFixed(true);
        setSettingValue(value);
        return this;
    }

    @Override
    protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
        // The setting value must be a collection of format keys. Anything else throws instead of
        // failing the file.
        if (!(settingValue instanceof Collection)) {
            throw new IllegalArgumentException("settingValue is not a list");
        }
        Collection<String> formatsList = (Collection) settingValue;

        boolean result = false;

        // Only map items can pass, so a plain string filename is invalid.
        if (fieldValue instanceof Map) {
            Map<String, Object> fileDetails = (Map) fieldValue;

            // entries with a non-empty id are accepted without checking the filename
            if (StringUtils.isNotEmpty((String) fileDetails.get("id"))) {
                result = true;
            } else if ((fileDetails.get("filename") instanceof String)) {
                // A missing or non-string filename leaves the result false.
                result = isExtensionAllowed((String) fileDetails.get("filename"), formatsList);
            }
        }

        return result;
    }

    /**
     * Checks if file extension belongs to allowed formats.
     *
     * @param filename
     *            the filename of uploaded file
     * @param formatsList
     *            the list of allowed formats to check
     * @return true if file extension is allowed
     */
    private boolean isExtensionAllowed(final String filename, final Collection<String> formatsList) {
        boolean result = false;

        // look through the extensions of each allowed format
        for (String format : formatsList) {
            // Format keys without an entry in extensionsMap are skipped rather than treated as an
            // error.
            if (!extensionsMap.containsKey(format)) {
                continue;
            }
            for (String extension : extensionsMap.get(format)) {
                // This is a case-insensitive suffix match, so "Photo.JPG" matches the mask ".jpg".
                if (filename.toLowerCase().endsWith(extension.toLowerCase())) {
                    result = true;
                    break;
                }
            }
            // Stops at the first format that allows the file.
            if (result) {
                break;
            }
        }
        return result;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected boolean ruleDecreased(Object oldValue, Object newValue) {
        // a change of the allowed formats is never treated as a decrease
        return false;
    }

    @Override
    public String toString() {
        // Only the extension map is shown. The base class fields are omitted.
        return "FileExtensionSetting{" + "extensionsMap=" + extensionsMap + '}';
    }

    @Override
    public List<Field> getFields() {
        // Built anew on each call: one required multiple-select field named "_root", whose options
        // are the format keys in the map's key order.
        return Collections.singletonList(
                Field.createMultipleSelectField(FIELD_NAME_FORMATS, new ArrayList<String>(extensionsMap.keySet())));
    }
}
