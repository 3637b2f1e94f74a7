/*
 * MIDlet entry point: on the first start it loads the saved language, finds the country code in
 * the record store or, failing that, in the JAD attributes, and then either shows the language
 * form or builds the main screen, intro canvas and country form and shows the intro. The country
 * is kept as one UTF-8 record in a record store named "iSMS"; saveCountry recreates the store on
 * each save and loadCountry reads its first enumerated record. firstRun decides whether the intro
 * leads to country selection.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Главный класс приложения
 * Управление жизненным циклом, выбор языка, загрузка стран
 */
public class Main extends MIDlet {

    /**
     * Set once in startApp; a non-null value marks the application as already started.
     */
    public Display display;
    public MainScreen mainScreen;
    public CountryForm countryForm;
    public IntroCanvas introCanvas;
    private LanguageForm languageForm;
    private String appName = "iSMS";
    /**
     * Country code, null until startApp; CountryForm reads it for preselection and overwrites it
     * on OK.
     */
    String country = null;
    /**
     * True when the JAD Settings attribute is enabled or no usable country code is found.
     */
    public boolean firstRun = false;

    /**
     * Проверяет, что ключ не совпадает с контрольной строкой
     */
    private static boolean isValid(String key) {
        if(key.length() > 0 && key.equals("\u0412\u043d\u0443\u0442\u0440\u0438 \u0441\u043e\u0431\u0430\u043a\u0438 - \u043f\u0443\u0441\u0442\u043e\u0442\u0430. \u0412\u043d\u0443\u0442\u0440\u0438 \u043a\u043e\u0440\u043e\u0432\u044b - \u0436\u0443\u0442\u044c \u0438 \u043c\u0440\u0430\u043a. \u0410\u0443\u043a\u0446\u0438\u043e\u043d. \u0412\u043e\u0442 \u0442\u0430\u043a. \u041f\u0435\u043d\u0435\u043f\u0430\u043a\u043e\u0432\u0446\u044b!")) {
            return false;
        }
        return true;
    }

    /**
     * Конструктор
     */
    public Main() {
        if(isValid("main")) {
            this.appName = "iSMS";
        }
    }

    /**
     * Запуск приложения
     */
    public void startApp() {
        // startApp runs again when the MIDlet resumes after a pause; returning here keeps the
        // existing screens and state.
        if(this.display != null) {
            return;
        }
        
        if(isValid("start")) {
            // Инициализация языка
            MainScreen.loadLanguage();
            this.languageForm = new LanguageForm(this);
            
            // Проверяем сохранённую страну
            this.country = loadCountry();
            if(this.country == null) {
                // Проверяем параметры JAD
                String mobset;
                try {
                    // getAppProperty returns null for a missing attribute; an exception is treated
                    // the same way.
                    mobset = this.getAppProperty(this.appName + "-Settings");
                } catch(Exception e) {
                    mobset = null;
                }
                // Settings counts as enabled unless it is missing, empty, "0" or the literal text
                // "{SETTINGS}".
                if(mobset != null && !mobset.equals("") && !mobset.equals("0") && !mobset.equals("{SETTINGS}")) {
                    this.firstRun = true;
                } else {
                    this.firstRun = false;
                }
                
                try {
                    this.country = this.getAppProperty(this.appName + "-Country");
                } catch(Exception e) {
                    this.country = null;
                }
                
                // A usable JAD country is saved so later launches read it from the store;
                // otherwise "ru" is used and firstRun forces the country form.
                if(this.country != null && !this.country.equals("") && !this.country.equals("{COUNTRY}")) {
                    saveCountry(this.country);
                } else {
                    this.firstRun = true;
                    this.country = "ru";
                }
            }
            
            // Показываем выбор языка, если язык ещё не выбран
            this.display = Display.getDisplay(this);
            // An empty language means none was saved; the display is already obtained so the
            // language form can be shown, and it builds the other screens itself.
            if(MainScreen.language.equals("")) {
                this.display.setCurrent(this.languageForm);
                return;
            }
            
            // Загружаем локализацию
            if(MainScreen.language.equals("ru")) {
                MainScreen.setRussian();
            } else {
                MainScreen.setEnglish();
            }
            
            // Создаём экраны
            this.mainScreen = new MainScreen(this);
            this.introCanvas = new IntroCanvas(this);
            // Built without a language list and told to return to the main screen after OK.
            this.countryForm = new CountryForm(this, false);
            this.countryForm.returnScreen = this.mainScreen;
            this.display.setCurrent(this.introCanvas);
        }
    }

    /**
     * Пауза приложения
     */
    public void pauseApp() {
    }

    /**
     * Завершение приложения
     */
    public void destroyApp(boolean unconditional) {
        // Tells the platform the MIDlet has finished.
        this.notifyDestroyed();
    }

    /**
     * Сохранить выбранную страну
     */
    public static void saveCountry(String country) {
        try {
            // Deleting and reopening with create=true leaves the store holding only the record
            // added below.
            RecordStore.deleteRecordStore("iSMS");
            RecordStore recordStore = RecordStore.openRecordStore("iSMS", true);
            byte[] record = null;
            try {
                // UTF-8 bytes, falling back to the platform default encoding when UTF-8 is
                // unsupported.
                record = country.getBytes("UTF-8");
            } catch(UnsupportedEncodingException unusedException) {
                record = country.getBytes();
            }
            if(record != null) {
                recordStore.addRecord(record, 0, record.length);
            }
            recordStore.closeRecordStore();
        } catch(Exception exception) {
            // Any record store failure silently drops the save.
            return;
        }
    }

    /**
     * Загрузить выбранную страну
     */
    private static String loadCountry() {
        // Stays null when the store is empty or cannot be read, which makes startApp fall back to
        // the JAD attributes.
        String country = null;
        try {
            // create=true makes the first launch open an empty store instead of failing.
            RecordStore recordStore = RecordStore.openRecordStore("iSMS", true);
            // No filter or comparator, so enumeration order is unspecified; only the first record
            // returned is read.
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            if(re.hasNextElement()) {
                byte[] b = re.nextRecord();
                if(b != null) {
                    try {
                        country = new String(b, 0, b.length, "UTF-8");
                    } catch(UnsupportedEncodingException unusedException) {
                        country = new String(b, 0, b.length);
                    }
                }
            }
            // Exceptions from opening, reading or closing are swallowed, leaving the result null
            // or as already decoded.
            recordStore.closeRecordStore();
        } catch(Exception ex) {
        }
        return country;
    }
}
