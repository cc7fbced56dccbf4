package com.obrolio.industrialmaintenancemanagerplus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageResourcesTest {

    /** A string by name in one language, as the LocaleManager finds it */
    private static String text(Context context, String code, String name) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(code));
        Resources res = context.createConfigurationContext(config).getResources();
        return res.getString(res.getIdentifier(name, "string", context.getPackageName()));
    }

    @Test
    public void everyListedLanguageHasItsOwnStringsAndARadioButton() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> codes = Arrays.asList(context.getResources().getStringArray(R.array.lang_support_codes));
        assertEquals(codes.size(), context.getResources().getStringArray(R.array.lang_support_names).length);

        String english = text(context, "en", "login_message");
        for (String code : codes) {
            if (!code.equals("en")) {
                assertNotEquals(code, english, text(context, code, "login_message"));
            }
        }

        RadioGroup group = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.language, null)
                .findViewById(R.id.radioLanguage);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View button = group.getChildAt(i);
            tags.add(button.getTag().toString());
        }
        assertEquals(codes, tags);
    }
}
