/*
 * Builds a fixed registry of column data type definitions when the class is loaded, and lets
 * callers look them up by id. Each definition is put together through DataTypeDefinitionBuilder
 * from its value fields and its settings: validation rules with message keys, defaults, presets
 * and select options. register then stores it in an insertion-ordered map keyed by the
 * definition's own id. Private helpers supply the option lists and the MIME-type-to-extension maps
 * those settings use. Java runs static initializers in the order they are written, so the fields
 * above the static block already hold their values when the block reads them.
 */
package com.talrovik.ag.storage.api.datatype;

import com.talrovik.ag.storage.api.entity.datatype.DataTypeDefinition;
import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.talrovik.ag.storage.api.entity.datatype.Field.Type;
import com.talrovik.ag.storage.api.entity.datatype.setting.DefaultFixedValueSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.DefaultValueSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.FileExtensionSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.GeneralSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.MaxDateSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.MaxItemsSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.MaxTimeSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.MaxValueSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.MinDateSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.MinTimeSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.MinValueSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.PhoneNumberSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.PresetValueSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.RefColumnTypeSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.RegexSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.TextLengthSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.TextMaxLengthSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.UnchangeableValueSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.ValuesListLocalizedSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.ValuesListSetting;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;

/**
 * Class, including all definitions
 */
public class DataTypeDefinitions {
    /**
     * Public map from a string key to a list of strings that callers can share across threads.
     * ConcurrentHashMap rejects null keys and null values with a NullPointerException, so callers
     * can never store a null entry or look one up.
     */
    public static final ConcurrentMap<String, List<String>> choiceCache = new ConcurrentHashMap<>();
    /**
     * Allowed-format map of the "documents" type, handed over through getFilterOptions as this
     * same instance. Nothing in this class puts entries into it, so it is empty while the static
     * block runs. Any contents come from other code writing to this public map, and
     * ConcurrentHashMap allows such writes from several threads at once. Keys and values must be
     * non-null.
     */
    public static final ConcurrentMap<String, List<String>> filterOptions = new ConcurrentHashMap<>();

    /**
     * Choices for the "currency" setting of the "currency" type, fed through getCurrencyCodes into
     * Field.createSelectField. Arrays.asList gives a fixed-size list: set works, while add or
     * remove throws UnsupportedOperationException.
     */
    private static List<String> currencyCodes = Arrays.asList("usd", "eur");
    /**
     * Choices for the "country" select field of the "address" type, fed through getCountryNames.
     * Like the other option lists, it must be initialized before the static block runs, which its
     * position above the block ensures.
     */
    private static List<String> countryNames = Arrays.asList("Oz", "Wonderland");
    /**
     * Used twice by the "sex" type: once for its value select field and once for the select field
     * of its "default" setting. Because both read this one list, the default can only be one of
     * the values the field accepts.
     */
    private static List<String> genders = Arrays.asList("male", "female");
    /**
     * Serves the "title" type in the same two places as genders serves "sex": its value select
     * field and its "default" setting. Both therefore offer the same four choices in this order.
     */
    private static List<String> titles = Arrays.asList("miss", "mrs", "ms", "mr");
    /**
     * Select options for the list-valued "weekday" type, starting with monday. It is reached
     * through the public getWeekdays, so outside code sees this same list instance.
     */
    private static List<String> weekdays = Arrays.asList("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");
    /**
     * Choices for the "defaultFilter" setting of both "date" and "dateTime", passed through
     * getDateFilterOptions into the three-argument createSelectField with false as the second
     * argument. The strings are stored exactly as written, mixed casing included, so "thisyear"
     * and "currentWeek" keep their different styles.
     */
    private static List<String> dateFilterOptions = Arrays.asList("today", "yesterday", "currentWeek", "lastWeek", "currentMonth",
            "lastMonth", "thisyear", "prevyear", "untilToday", "fromToday", "untilTomorrow", "fromTomorrow");
    /**
     * Choices for the "horizontalAlignment" setting, shared by the "text" and "assignment" types
     * through the public getAlignments. Both types therefore offer the same three options.
     */
    private static List<String> alignments = Arrays.asList("left", "center", "right");

    /**
     * Choices for the "type" setting of the "assignment" type, which is built as an
     * UnchangeableValueSetting. With a single entry, "other" is the only value the select field
     * offers.
     */
    private static List<String> assignmentTypes = Arrays.asList("other");

    /**
     * Registry filled by register during the static block and read by getDefinition. LinkedHashMap
     * keeps registration order, so iteration starts at "uneditableIdNumber" and ends at "enum".
     * The field must stay above the static block. If it moved below, the block would run first,
     * the first register call would meet a null map, and the class would fail to initialize with
     * an ExceptionInInitializerError. It is a plain LinkedHashMap and public; in this class only
     * register writes to it.
     */
    public static final Map<String, DataTypeDefinition> definitions = new LinkedHashMap<>();

    static {
        // single integer
        register(new DataTypeDefinitionBuilder(false, "uneditableIdNumber") //
                .addField(Field.Type.INTEGER, "_root") //
                .getDefinition());

        // single integer
        register(new DataTypeDefinitionBuilder(false, "editableIdNumber") //
                .addField(Field.Type.INTEGER, "_root") //
                .addSetting(new TextLengthSetting("len", false, false, singletonList("_root"), //
                        "validation.error.number.len")) //
                .addSetting(new RegexSetting("lengthInterval", false, ".{${min},${max}}", singletonList("_root"), //
                        "validation.error.number.len", //
                        asList(new Field(Type.INTEGER, "min"), new Field(Type.INTEGER, "max")))) //
                .getDefinition());

        // single boolean value
        register(new DataTypeDefinitionBuilder(true, "status") //
                .addField(Type.BOOLEAN, "_root") //
                .addSetting(new DefaultFixedValueSetting("default", //
                        Boolean.FALSE, new Field(Type.BOOLEAN, "_root"))) //
                .getDefinition());

        // ID of the user who completed this record
        register(new DataTypeDefinitionBuilder(false, "statusCompletedBy") //
                .addField(Type.TEXT, "userId") //
                .getDefinition());

        // list of messages from users
        register(new DataTypeDefinitionBuilder(false, "message", true) //
                .addField(Type.TEXT, "fromUserId") //
                .addField(Type.TIMESTAMP, "timestamp") //
                .addField(Type.TEXT, "message") //
                .getDefinition());

        // single text
        register(new DataTypeDefinitionBuilder(true, "text") //
                .addField(Type.TEXT, "_root") //
                .addSetting(new TextMaxLengthSetting("len", false, false, singletonList("_root"), //
                        "validation.error.text.len")) //
                .addSetting(new GeneralSetting("multiline", false, false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new GeneralSetting("horizontalAlignment", false, false, //
                        Field.createSelectField("_root", getAlignments()))) //
                .addSetting(new ValuesListSetting("valuesList", //
                        false, //
                        singletonList(new Field(Type.TEXT, "_root")), //
                        singletonList("_root"), //
                        "validation.error.text.valuesList")) //
                .getDefinition());

        // single GPS coordinate
        register(new DataTypeDefinitionBuilder(true, "GPS") //
                .addField(Type.DECIMAL, "latitude") //
                .addField(Type.DECIMAL, "longitude") //
                .addSetting(new MinValueSetting("minLatitude", false, singletonList("latitude"), //
                        "validation.error.latitude.min", Type.DECIMAL).setFixedSettingValue(-90d)) //
                .addSetting(new MaxValueSetting("maxLatitude", false, singletonList("latitude"), //
                        "validation.error.latitude.max", Type.DECIMAL).setFixedSettingValue(90d)) //
                .addSetting(new MinValueSetting("minLongitude", false, singletonList("longitude"), //
                        "validation.error.longitude.min", Type.DECIMAL).setFixedSettingValue(-180d)) //
                .addSetting(new MaxValueSetting("maxLongitude", false, singletonList("longitude"), //
                        "validation.error.longitude.max", Type.DECIMAL).setFixedSettingValue(180d)) //
                .getDefinition());

        // single address
        register(new DataTypeDefinitionBuilder(false, "address") //
                .addSelectField("country", getCountryNames()) //
                .addField(Type.TEXT, "postcode") //
                .addField(Type.TEXT, "houseNumber") //
                .addField(Type.TEXT, "city") //
                .getDefinition());

        // single date
        register(new DataTypeDefinitionBuilder(true, "date") //
                .addField(Type.DATE, "_root") //
                .addSetting(new MinDateSetting("minDate", false, singletonList("_root"), //
                        "validation.error.date.min", Type.DATE)) //
                .addSetting(new MaxDateSetting("maxDate", false, singletonList("_root"), //
                        "validation.error.date.max", Type.DATE)) //
                .addSetting(new PresetValueSetting("preset", false, "_root", new Field(Type.TIMESTAMP, "_root"))) //
                .addSetting(new GeneralSetting("defaultFilter", //
                        false, //
                        false, //
                        Field.createSelectField("_root", false, getDateFilterOptions()))) //
                .addSetting(new GeneralSetting("setCurrent", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new GeneralSetting("notEditable", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .getDefinition());

        // list of dates
        register(new DataTypeDefinitionBuilder(true, "listOfDates", true) //
                .addField(Type.DATE, "_root") //
                .addSetting(new MaxItemsSetting("maxItems", false, "validation.error.listOfDates.maxItems")) //
                .addSetting(new MinDateSetting("minDate", false, singletonList("_root"), "validation.error.date.min", Type.DATE)) //
                .addSetting(new MaxDateSetting("maxDate", false, singletonList("_root"), "validation.error.date.max", Type.DATE)) //
                .addSetting(new PresetValueSetting("preset", false, "_root", new Field(Type.TIMESTAMP, "_root"))) //
                .getDefinition());

        // single timeOfDay
        register(new DataTypeDefinitionBuilder(true, "time") //
                .addField(Type.TIME, "_root") //
                .addSetting(new MinTimeSetting("minTime", false, singletonList("_root"), "validation.error.time.min", Type.TIME)) //
                .addSetting(new MaxTimeSetting("maxTime", false, singletonList("_root"), "validation.error.time.max", Type.TIME)) //
                .addSetting(new PresetValueSetting("preset", false, "_root", new Field(Type.TIMESTAMP, "_root"))) //
                .addSetting(new GeneralSetting("setCurrent", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new GeneralSetting("notEditable", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .getDefinition());

        // list of times
        register(new DataTypeDefinitionBuilder(true, "listOfTimes", true) //
                .addField(Type.TIME, "_root") //
                .addSetting(new MaxItemsSetting("maxItems", false, "validation.error.listOfTimes.maxItems")) //
                .addSetting(new MinTimeSetting("minTime", false, singletonList("_root"), "validation.error.time.min", Type.TIME)) //
                .addSetting(new MaxTimeSetting("maxTime", false, singletonList("_root"), "validation.error.time.max", Type.TIME)) //
                .addSetting(new PresetValueSetting("preset", false, "_root", new Field(Type.TIMESTAMP, "_root"))) //
                .getDefinition());

        // single timestamp
        register(new DataTypeDefinitionBuilder(true, "dateTime") //
                .addField(Type.TIMESTAMP, "_root") //
                .addSetting(new MinDateSetting("minDate", false, singletonList("_root"), "validation.error.date.min", Type.TIMESTAMP)) //
                .addSetting(new MaxDateSetting("maxDate", false, singletonList("_root"), "validation.error.date.max", Type.TIMESTAMP)) //
                .addSetting(new MinTimeSetting("minTime", false, singletonList("_root"), "validation.error.time.min", Type.TIMESTAMP)) //
                .addSetting(new MaxTimeSetting("maxTime", false, singletonList("_root"), "validation.error.time.max", Type.TIMESTAMP)) //
                .addSetting(new PresetValueSetting("preset", false, "_root", new Field(Type.TIMESTAMP, "_root"))) //
                .addSetting(new GeneralSetting("defaultFilter", //
                        false, //
                        false, //
                        Field.createSelectField("_root", false, getDateFilterOptions()))) //
                .addSetting(new GeneralSetting("setCurrent", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new GeneralSetting("notEditable", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .getDefinition());

        // list of date-times
        register(new DataTypeDefinitionBuilder(true, "listOfDateTimes", true) //
                .addField(Type.TIMESTAMP, "_root") //
                .addSetting(new MaxItemsSetting("maxItems", false, "validation.error.listOfDateTimes.maxItems")) //
                .addSetting(new MinDateSetting("minDate", false, singletonList("_root"), "validation.error.date.min", Type.TIMESTAMP)) //
                .addSetting(new MaxDateSetting("maxDate", false, singletonList("_root"), "validation.error.date.max", Type.TIMESTAMP)) //
                .addSetting(new MinTimeSetting("minTime", false, singletonList("_root"), "validation.error.time.min", Type.TIMESTAMP)) //
                .addSetting(new MaxTimeSetting("maxTime", false, singletonList("_root"), "validation.error.time.max", Type.TIMESTAMP)) //
                .addSetting(new PresetValueSetting("preset", false, "_root", new Field(Type.TIMESTAMP, "_root"))) //
                .getDefinition());

        // difference between a start and an end date-time column
        register(new DataTypeDefinitionBuilder(true, "dateTimeDiff") //
                .addField(Type.TIMESTAMP, "_root") //
                .addSetting(new RefColumnTypeSetting("dateTime", "fieldStart", true, new Field(Type.TEXT, "_root"))) //
                .addSetting(new RefColumnTypeSetting("dateTime", "fieldEnd", true, new Field(Type.TEXT, "_root"))) //
                .getDefinition());

        // time interval from a date until another date
        register(new DataTypeDefinitionBuilder(false, "timePeriodDate") //
                .addField(Field.Type.TIMESTAMP, "from") //
                .addField(Field.Type.TIMESTAMP, "to") //
                .addSetting(new MinValueSetting("minDate", false, asList("from", "to"), //
                        "validation.error.date.min", Type.TIMESTAMP)) //
                .addSetting(new MaxValueSetting("maxDate", false, asList("from", "to"), //
                        "validation.error.date.max", Type.TIMESTAMP)) //
                .addSetting(new PresetValueSetting("presetFrom", false, "from", new Field(Type.TIMESTAMP, "_root"))) //
                .addSetting(new PresetValueSetting("presetTo", false, "to", new Field(Type.TIMESTAMP, "_root"))) //
                .getDefinition());

        // time interval from a time until another time
        register(new DataTypeDefinitionBuilder(false, "timePeriodTime") //
                .addField(Field.Type.TIMESTAMP, "from") //
                .addField(Field.Type.TIMESTAMP, "to") //
                .addSetting(new MinValueSetting("minTime", false, asList("from", "to"), //
                        "validation.error.time.min", Type.TIMESTAMP)) //
                .addSetting(new MaxValueSetting("maxTime", false, asList("from", "to"), //
                        "validation.error.time.max", Type.TIMESTAMP)) //
                .addSetting(new PresetValueSetting("presetFrom", false, "from", new Field(Type.TIMESTAMP, "_root"))) //
                .addSetting(new PresetValueSetting("presetTo", false, "to", new Field(Type.TIMESTAMP, "_root"))) //
                .getDefinition());

        // time interval from a date-time until another date-time
        register(new DataTypeDefinitionBuilder(false, "timePeriodDateTime") //
                .addField(Field.Type.TIMESTAMP, "from") //
                .addField(Field.Type.TIMESTAMP, "to") //
                .addSetting(new MinTimeSetting("minTime", false, asList("from", "to"), //
                        "validation.error.dateTime.min", Type.TIMESTAMP)) //
                .addSetting(new MaxTimeSetting("maxTime", false, asList("from", "to"), //
                        "validation.error.dateTime.max", Type.TIMESTAMP)) //
                .addSetting(new MinDateSetting("minDate", false, asList("from", "to"), //
                        "validation.error.dateTime.min", Type.TIMESTAMP)) //
                .addSetting(new MaxDateSetting("maxDate", false, asList("from", "to"), //
                        "validation.error.dateTime.max", Type.TIMESTAMP)) //
                .addSetting(new PresetValueSetting("presetFrom", false, "from", new Field(Type.TIMESTAMP, "_root"))) //
                .addSetting(new PresetValueSetting("presetTo", false, "to", new Field(Type.TIMESTAMP, "_root"))) //
                .getDefinition());

        // list of weekdays
        register(new DataTypeDefinitionBuilder(true, "weekday", true) //
                .addSelectField("_root", getWeekdays()) //
                .getDefinition());

        // single duration
        register(new DataTypeDefinitionBuilder(false, "duration") //
                .addField(Type.TIMESTAMP, "_root") //
                .addSetting(new MinValueSetting("minDuration", false, singletonList("_root"), //
                        "validation.error.time.min", Type.TIMESTAMP)) //
                .addSetting(new MaxValueSetting("maxDuration", false, singletonList("_root"), //
                        "validation.error.time.max", Type.TIMESTAMP)) //
                .getDefinition());

        // single decimal number
        register(new DataTypeDefinitionBuilder(true, "number") //
                .addField(Type.DECIMAL, "_root") //
                .addSetting(new GeneralSetting("decimalPlaces", false, false, //
                        singletonList(new Field(Type.INTEGER, "_root")))) //
                .addSetting(new RegexSetting("natural", false, "[0-9]+", singletonList("_root"), //
                        "validation.error.number.natural", singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new GeneralSetting("percentage", false, false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new RegexSetting("notNegative", false, "[\\d\\.]+", singletonList("_root"), //
                        "validation.error.number.notNegative", singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new ValuesListSetting("valuesList", false, //
                        singletonList(new Field(Type.DECIMAL, "_root")), //
                        singletonList("_root"), //
                        "validation.error.text.valuesList")) //
                .getDefinition());

        // single decimal number with defined currency
        register(new DataTypeDefinitionBuilder(false, "currency") //
                .addField(Type.DECIMAL, "_root") //
                .addSetting(new GeneralSetting("currency", false, false, //
                        Field.createSelectField("_root", getCurrencyCodes()))) //
                .getDefinition());

        // list of pictures
        register(new DataTypeDefinitionBuilder(true, "pictures", true) //
                .addField(Type.FILE, "_root") //
                .addSetting(new FileExtensionSetting("formats", false, imageFormats(), "_root", "validation.error.file.extension")) //
                .addSetting(new UnchangeableValueSetting(true, "replicate", false, false, new Field(Type.BOOLEAN, "_root"))) //
                .getDefinition());

        // list of signatures
        register(new DataTypeDefinitionBuilder(true, "signature", true) //
                .addField(Type.FILE, "_root") //
                .addSetting(new FileExtensionSetting("formats", true, pngFormats(), "_root", "validation.error.file.extension") //
                        .setFixedSettingValue(pngFormats().keySet())) //
                .addSetting(new MaxItemsSetting("maxItems", true, "validation.error.listOfDates.maxItems").setFixedSettingValue(1)) //
                .addSetting(new UnchangeableValueSetting(true, "replicate", false, false, new Field(Type.BOOLEAN, "_root"))) //

                .getDefinition());

        // list of videos
        register(new DataTypeDefinitionBuilder(true, "video", true) //
                .addField(Type.FILE, "_root") //
                .addSetting(new FileExtensionSetting("formats", false, videoFormats(), "_root", "validation.error.file.extension")) //
                .addSetting(new UnchangeableValueSetting(true, "replicate", false, false, new Field(Type.BOOLEAN, "_root"))) //

                .getDefinition());

        // list of audio files
        register(new DataTypeDefinitionBuilder(true, "audio", true) //
                .addField(Type.FILE, "_root") //
                .addSetting(new FileExtensionSetting("formats", false, audioVideoFormats(), "_root", "validation.error.file.extension")) //
                .addSetting(new UnchangeableValueSetting(true, "replicate", false, false, new Field(Type.BOOLEAN, "_root"))) //

                .getDefinition());

        // list of files
        register(new DataTypeDefinitionBuilder(true, "documents", true) //
                .addField(Type.FILE, "_root") //
                .addSetting(new FileExtensionSetting("formats", false, getFilterOptions(), "_root", "validation.error.file.extension")) //
                .addSetting(new UnchangeableValueSetting(true, "replicate", false, false, new Field(Type.BOOLEAN, "_root"))) //

                .getDefinition());

        // table of phone numbers
        register(new DataTypeDefinitionBuilder(true, "phoneNumbers", true) //
                .addField(Type.TEXT, "name", false) //
                .addField(Type.TEXT, "info", false) //
                .addField(Type.TEXT, "phoneNumber") //
                .addSetting(new PhoneNumberSetting("phoneNumberFormat", //
                        false, //
                        singletonList("phoneNumber"), "validation.error.phoneNumberFormat", //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .getDefinition());

        // pointers to other tables
        register(new DataTypeDefinitionBuilder(true, "pointer") //
                .addField(Type.TEXT, "id") //
                .addField(Type.ANY, "value", false) //
                .addSetting(new UnchangeableValueSetting(false, "reference", true, false, Field.createTwoLevelSelectField("_root", new HashMap<>()))) //
                .addSetting(new UnchangeableValueSetting(false, "dataType", false, false, new Field(Type.TEXT, "_root"))) //
                .addSetting(new GeneralSetting("filterOnParentSelection", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new GeneralSetting("fixValue", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new ValuesListSetting("auxiliaryColumns", //
                        false, //
                        singletonList(new Field(Type.MAP, "_root")), //
                        singletonList("_root"), //
                        "validation.error.text.valuesList")) //
                .addSetting(new GeneralSetting("dependsOnColumns", //
                        false, //
                        true, //
                        Field.createTwoLevelSelectField("_root", new HashMap<>()))) //
                .getDefinition());

        // single password
        register(new DataTypeDefinitionBuilder(false, "password") //
                .addField(Type.PASSWORD, "_root") //
                .addSetting(new TextLengthSetting("len", false, false, singletonList("_root"), //
                        "validation.error.text.len")) //
                .addSetting(new RegexSetting("lengthInterval", false, ".{${min},${max}}", singletonList("_root"), //
                        "validation.error.text.len", //
                        asList(new Field(Type.INTEGER, "min"), new Field(Type.INTEGER, "max")))) //
                .addSetting(new RegexSetting("noNumbers", false, "[^0-9]+", singletonList("_root"), //
                        "validation.error.password.noNumbers", //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new RegexSetting("noCapitalLetters", false, "[^A-Z]+", singletonList("_root"), //
                        "validation.error.password.noCapitalLetters", //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new RegexSetting("noSpecialCharacters", false, "[0-9a-zA-Z]+", singletonList("_root"), //
                        "validation.error.password.noSpecialCharacters", //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .getDefinition());

        // attribute title
        register(new DataTypeDefinitionBuilder(false, "title") //
                .addSelectField("_root", getTitles()) //
                .addSetting(new DefaultValueSetting("default", //
                        false, false, Field.createSelectField("_root", getTitles()))) //
                .getDefinition());

        // attribute sex
        register(new DataTypeDefinitionBuilder(false, "sex") //
                .addSelectField("_root", getGenders()) //
                .addSetting(new DefaultValueSetting("default", //
                        false, false, Field.createSelectField("_root", getGenders()))) //
                .getDefinition());

        // list of emails
        register(new DataTypeDefinitionBuilder(true, "email", true) //
                .addField(Type.TEXT, "name", false) //
                .addField(Type.TEXT, "email") //
                .addSetting(new MaxItemsSetting("maxItems", false, "validation.error.email.maxItems")) //
                .addSetting(new PresetValueSetting("presetEmail", false, "email", new Field(Type.TEXT, "_root", false))) //
                .addSetting(new RegexSetting("emailFormat", false, "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", singletonList("email"), //
                        "validation.error.email.format", singletonList(new Field(Type.BOOLEAN, "_root"))) //
                        .setFixedSettingValue()) //
                .getDefinition());

        // assignment
        register(new DataTypeDefinitionBuilder(true, "assignment", true) //
                .addField(Type.TEXT, "id") //
                .addField(Type.ANY, "name", false) //
                .addSetting(new UnchangeableValueSetting(false, "type", true, false, //
                        Field.createSelectField("_root", getAssignmentTypes()))) //
                .addSetting(new UnchangeableValueSetting(false, "tableId", true, false, //
                        new Field(Type.TEXT, "_root"))) //
                .addSetting(new UnchangeableValueSetting(false, "dataType", false, false, //
                        new Field(Type.TEXT, "_root"))) //
                .addSetting(new UnchangeableValueSetting(false, "nameColumnField", true, false, //
                        new Field(Type.TEXT, "_root"))) //
                .addSetting(new GeneralSetting("filterOnParentSelection", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new GeneralSetting("fixValue", //
                        false, //
                        false, //
                        singletonList(new Field(Type.BOOLEAN, "_root")))) //
                .addSetting(new GeneralSetting("backNameColumnField", //
                        false, //
                        false, //
                        new Field(Type.TEXT, "_root"))) //
                .addSetting(new GeneralSetting("relatedColumnName", //
                        false, //
                        false, //
                        new Field(Type.TEXT, "_root"))) //
                .addSetting(new GeneralSetting("relatedColumnNameName", //
                        false, //
                        false, //
                        new Field(Type.TEXT, "_root"))) //
                .addSetting(new GeneralSetting("horizontalAlignment", false, false, //
                        Field.createSelectField("_root", getAlignments()))) //
                .getDefinition());

        // iBeacon ID
        register(new DataTypeDefinitionBuilder(true, "iBeacon") //
                .addField(Type.TEXT, "_root") //
                .addSetting(new RegexSetting("format", false, "([a-f0-9]{2}:){5}[a-f0-9]{2}", singletonList("_root"), //
                        "validation.error.iBeacon.format", singletonList(new Field(Type.BOOLEAN, "_root"))) //
                        .setFixedSettingValue()) //
                .getDefinition());

        // enum
        register(new DataTypeDefinitionBuilder(true, "enum", false) //
                .addField(Type.TEXT, "_root") //
                .addSetting(new ValuesListLocalizedSetting("valuesList", true, //
                        singletonList(new Field(Type.MAP, "_root")), //
                        singletonList("_root"), //
                        "validation.error.enum.valuesList")) //
                .getDefinition());
    }

    /**
     * Gets data type definition by its id.
     *
     * @param key of data type definition
     * @return data type definition
     */
    public static DataTypeDefinition getDefinition(String key) {
        // Map.get returns null when nothing is registered under the key, and also for a null key,
        // since no registered definition is stored under null. Matching is exact and case
        // sensitive: "GPS" finds the GPS definition, while "gps" returns null. The JVM finishes
        // class initialization, including the whole static block, before this method can run, so
        // every definition below is already present.
        return definitions.get(key);
    }

    /**
     * Returns the shared assignmentTypes list itself rather than a copy. It is read only while the
     * "assignment" definition is built.
     */
    private static List<String> getAssignmentTypes() {
        return assignmentTypes;
    }

    /**
     * Builds a new map on every call. The "signature" type calls it twice: once as the allowed
     * formats of its FileExtensionSetting and once to take keySet() as the fixed setting value.
     * The two maps are separate instances with equal content, "image/png" mapped to ["png"]. The
     * key set is a live view backed by the second map.
     */
    private static LinkedHashMap<String, List<String>> pngFormats() {
        LinkedHashMap<String, List<String>> m = new LinkedHashMap<>();
        // Collections.singletonList is immutable, so the extension list for "image/png" cannot be
        // changed through the returned map. The map itself still accepts put.
        m.put("image/png", Collections.singletonList("png"));
        return m;
    }

    /**
     * Allowed formats of the "pictures" type, keyed by MIME type with that type's file extensions
     * as values. Insertion order puts "image/jpeg" with its two extensions, jpg and jpeg, ahead of
     * "image/png". Each call returns a new map, so the pictures definition gets its own instance.
     */
    private static LinkedHashMap<String, List<String>> imageFormats() {
        LinkedHashMap<String, List<String>> m = new LinkedHashMap<String, List<String>>();
        m.put("image/jpeg", Arrays.asList("jpg", "jpeg"));
        m.put("image/png", Collections.singletonList("png"));
        return m;
    }

    /**
     * Allowed formats of the "video" type: one entry, "video/mp4" with extension "mp4". Each call
     * returns a new map.
     */
    private static LinkedHashMap<String, List<String>> videoFormats() {
        LinkedHashMap<String, List<String>> m = new LinkedHashMap<String, List<String>>();
        m.put("video/mp4", Collections.singletonList("mp4"));
        return m;
    }

    /**
     * Returns the live public filterOptions map, not a snapshot. The "documents"
     * FileExtensionSetting receives the same instance that other code can write to, while the
     * image, video and audio types get new maps built by their helpers.
     */
    private static Map<String, List<String>> getFilterOptions() {
        return filterOptions;
    }

    /**
     * Allowed formats of the "audio" type. Both "audio/mp4" and "video/mp4" map to "mp4", so the
     * same extension appears under two MIME keys and the extension alone does not tell them apart.
     * The "video" type, through videoFormats, allows only the second key.
     */
    private static LinkedHashMap<String, List<String>> audioVideoFormats() {
        LinkedHashMap<String, List<String>> m = new LinkedHashMap<String, List<String>>();
        m.put("audio/mp4", Collections.singletonList("mp4"));
        m.put("video/mp4", Collections.singletonList("mp4"));
        return m;
    }

    /**
     * Returns the shared currencyCodes list, read once while the "currency" definition is built.
     */
    private static List<String> getCurrencyCodes() {
        return currencyCodes;
    }

    /**
     * Returns the shared countryNames list, read once for the "country" select field of "address".
     */
    private static List<String> getCountryNames() {
        return countryNames;
    }

    /**
     * Returns the shared genders list. The "sex" definition calls it twice, so its field and its
     * default setting both receive this one instance.
     */
    private static List<String> getGenders() {
        return genders;
    }

    /**
     * Returns the shared titles list, used twice by the "title" definition in the same way
     * getGenders is used by "sex".
     */
    private static List<String> getTitles() {
        return titles;
    }

    /**
     * Public and returns the stored list rather than a copy, so callers get the same object the
     * "weekday" select field was built from. Arrays.asList allows set but not add or remove, so a
     * caller's set changes the entry every holder of this list sees.
     */
    public static List<String> getWeekdays() {
        return weekdays;
    }

    /**
     * Public access to the filter options shared by the "date" and "dateTime" defaultFilter
     * settings. It returns the stored instance with the same set-but-no-resize behavior as
     * getWeekdays.
     */
    public static List<String> getDateFilterOptions() {
        return dateFilterOptions;
    }

    /**
     * Public access to the alignment choices shared by "text" and "assignment". It hands out the
     * stored list, not a copy.
     */
    public static List<String> getAlignments() {
        return alignments;
    }

    /**
     * Keys each definition by its own getId() rather than by a separately passed name, so the
     * lookup key cannot drift from the id. When an id repeats, LinkedHashMap.put replaces the
     * earlier definition without error, and the entry keeps its first position in iteration order.
     * For example, registering a second "text" would silently replace the first, and "text" would
     * stay sixth.
     */
    private static void register(DataTypeDefinition definition) {
        definitions.put(definition.getId(), definition);
    }

}
