/*
 * Walks one first start in the emulator as ordered steps that share one app and its in-memory
 * stores. Each step continues from the screen the previous step left, so the steps must run in
 * name order. The last step simulates a second start by clearing in-memory state and calling
 * startApp again, and checks that the saved language and country come back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Первый запуск без сохранённых данных и без дескриптора, шаг за шагом, затем второй запуск
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstStartTest {

    private static Main app;

    /**
     * Launched once for the whole class, without a descriptor.
     */
    @BeforeClass
    public static void start() throws Exception {
        app = Emulator.start();
    }

    @Test
    public void step1LanguageFormComesFirst() throws Exception {
        Emulator.waitFor(app, LanguageForm.class, null);
    }

    @Test
    public void step2EnglishShowsEnglishIntroAndIsSaved() throws Exception {
        LanguageForm form = Emulator.waitFor(app, LanguageForm.class, null);
        ((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
        Emulator.press(form, "OK");
        IntroCanvas intro = Emulator.waitFor(app, IntroCanvas.class, null);
        assertNotNull("is_en.png", image(intro));
        assertEquals("en", MainScreen.language);
        // setEnglish has filled in the country names too.
        assertEquals("Germany", MainScreen.countryDe);
        assertEquals("en", Emulator.saved("iSMS-language"));
    }

    @Test
    public void step3IntroLeadsToCountryFormInEnglishOrder() throws Exception {
        Emulator.press(Emulator.waitFor(app, IntroCanvas.class, null), "OK");
        CountryForm form = Emulator.waitFor(app, CountryForm.class, null);
        // On first start the country form has only the country list; from settings it also has a
        // language choice, as step5 shows.
        assertEquals(1, form.size());
        ChoiceGroup countries = (ChoiceGroup) form.get(0);
        assertEquals(21, countries.size());
        // In the English order the western group starts at 0 and Russia follows at 11.
        assertEquals("Great Britain", countries.getString(0));
        assertEquals("Russia", countries.getString(11));
        // Ни страны в хранилище, ни в дескрипторе: выбрана Россия
        assertEquals(11, countries.getSelectedIndex());
    }

    @Test
    public void step4CountryIsSavedAndShownOnMainScreen() throws Exception {
        CountryForm form = Emulator.waitFor(app, CountryForm.class, null);
        ((ChoiceGroup) form.get(0)).setSelectedIndex(2, true);
        Emulator.press(form, "OK");
        MainScreen main = Emulator.waitFor(app, MainScreen.class, null);
        assertEquals("Germany", ((StringItem) main.get(0)).getText());
        assertEquals("de", Emulator.saved("iSMS"));
    }

    @Test
    public void step5SettingsChangeLanguageAndCountry() throws Exception {
        MainScreen before = Emulator.waitFor(app, MainScreen.class, null);
        Emulator.press(before, "Settings");
        CountryForm form = Emulator.waitFor(app, CountryForm.class, null);
        ChoiceGroup languages = (ChoiceGroup) form.get(0);
        ChoiceGroup countries = (ChoiceGroup) form.get(1);
        // The settings form opens with the saved language, English at index 1, and the saved
        // country selected.
        assertEquals(1, languages.getSelectedIndex());
        assertEquals("Germany", countries.getString(countries.getSelectedIndex()));
        languages.setSelectedIndex(0, true);
        // Index 12 refers to the list as built in English, where it is Ukraine.
        countries.setSelectedIndex(12, true);
        Emulator.press(form, "OK");
        // Passing before requires a newly built main screen, which carries the Russian labels.
        MainScreen after = Emulator.waitFor(app, MainScreen.class, before);
        assertEquals("Украина", ((StringItem) after.get(0)).getText());
        assertEquals("ru", Emulator.saved("iSMS-language"));
        assertEquals("ua", Emulator.saved("iSMS"));

        // На русском сначала Восток, потом Запад
        Emulator.press(after, "Настройки");
        countries = (ChoiceGroup) Emulator.waitFor(app, CountryForm.class, form).get(1);
        assertEquals("Россия", countries.getString(0));
        assertEquals("Великобритания", countries.getString(10));
        // Ukraine sits at index 1 in the Russian order.
        assertEquals(1, countries.getSelectedIndex());
    }

    @Test
    public void step6SecondStartReadsSavedCountryAndLanguage() throws Exception {
        // Второй запуск: то, что держит в памяти новый процесс, начинается заново
        MainScreen.language = "";
        app.display = null;
        app.country = null;
        app.firstRun = false;
        app.startApp();
        IntroCanvas intro = Emulator.waitFor(app, IntroCanvas.class, null);
        // Russian comes back from the iSMS-language store.
        assertEquals("ru", MainScreen.language);
        assertNotNull("is.png", image(intro));
        Emulator.press(intro, "OK");
        MainScreen main = Emulator.waitFor(app, MainScreen.class, null);
        assertEquals("Украина", ((StringItem) main.get(0)).getText());
    }

    /**
     * Reads the private image field through reflection; a non-null value means an intro image was
     * loaded.
     */
    private static Object image(IntroCanvas intro) throws Exception {
        Field image = IntroCanvas.class.getDeclaredField("image");
        image.setAccessible(true);
        return image.get(intro);
    }
}
