/*
 * Starts with a descriptor giving country de and a Settings value other than 1, then accepts the
 * language and intro screens. It checks that the main screen then opens directly, showing Germany
 * in Russian, and that "de" is saved in the store iSMS.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * Страна из дескриптора сохраняется, и форма выбора страны пропускается
 */
public class CountryPresetTest {

    @Test
    public void presetCountryIsSavedAndSkipsCountryForm() throws Exception {
        Main app = Emulator.start("iSMS-Settings: {SETTINGS}", "iSMS-Country: de");
        Emulator.press(Emulator.waitFor(app, LanguageForm.class, null), "OK");
        Emulator.press(Emulator.waitFor(app, IntroCanvas.class, null), "OK");
        MainScreen main = Emulator.waitFor(app, MainScreen.class, null);
        assertEquals("Германия", ((StringItem) main.get(0)).getText());
        assertEquals("de", Emulator.saved("iSMS"));
    }
}
