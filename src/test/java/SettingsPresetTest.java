/*
 * Starts with a descriptor giving Settings 1 and country de, then accepts the language and intro
 * screens. It checks that the country form still opens, with Germany preselected in Russian.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

/**
 * Значение Settings в дескрипторе открывает форму выбора страны и при заданной стране
 */
public class SettingsPresetTest {

    @Test
    public void settingsValueForcesCountryForm() throws Exception {
        Main app = Emulator.start("iSMS-Settings: 1", "iSMS-Country: de");
        Emulator.press(Emulator.waitFor(app, LanguageForm.class, null), "OK");
        Emulator.press(Emulator.waitFor(app, IntroCanvas.class, null), "OK");
        ChoiceGroup countries = (ChoiceGroup) Emulator.waitFor(app, CountryForm.class, null).get(0);
        assertEquals("Германия", countries.getString(countries.getSelectedIndex()));
    }
}
