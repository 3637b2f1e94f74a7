/*
 * Holds the interface language as static state and shows the chosen country on the main form.
 * setRussian or setEnglish copies one label array into the public static fields that other screens
 * read. One of them must therefore run before a MainScreen is built, because the constructor and
 * refresh read those fields. saveLanguage stores the language code in its own record store, and
 * loadLanguage reads it back. The settings command opens a CountryForm, and the exit command ends
 * the app through Main.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Главный экран приложения
 * Показывает выбранную страну, хранит язык и надписи на нём
 */
final class MainScreen extends Form implements CommandListener {

    // Выбранный язык: "" - ещё не выбран, "ru" или "en"
    public static String language = "";

    // Надписи на выбранном языке
    public static String countryFormTitle;
    public static String languageLabel;
    public static String russianName;
    public static String englishName;
    public static String countryLabel;
    public static String okLabel;
    public static String settingsLabel;
    public static String exitLabel;

    // Названия стран на выбранном языке
    public static String countryRu;
    public static String countryUa;
    public static String countryUa2;
    public static String countryKz;
    public static String countryKg;
    public static String countryTj;
    public static String countryEe;
    public static String countryLt;
    public static String countryLv1;
    public static String countryLv2;
    public static String countryGb;
    public static String countryAt;
    public static String countryDe;
    public static String countryNl;
    public static String countryEs;
    public static String countryNo;
    public static String countryPl;
    public static String countryPt;
    public static String countryFi;
    public static String countryCz;
    public static String countrySe;

    // Коды стран в том же порядке, что и их названия в надписях ниже
    private static final String[] countryCodes = {"ru", "ua", "ua2", "kz", "kg", "tj", "ee", "lt", "lv1", "lv2",
        "gb", "at", "de", "nl", "es", "no", "pl", "pt", "fi", "cz", "se"};
    // Номер первого названия страны в надписях
    private static final int firstCountry = 8;

    /**
     * The first eight entries are interface labels, then the 21 country names start at index
     * firstCountry in countryCodes order. setLabels and refresh read by these fixed positions, so
     * each array must keep this layout and a length of 29.
     */
    private static final String[] russianLabels = {"Настройки", "Язык:", "Русский", "Английский", "Страна:", "OK",
        "Настройки", "Выход",
        "Россия", "Украина", "Украина 2", "Казахстан", "Кыргызстан", "Таджикистан", "Эстония", "Литва", "Латвия 1", "Латвия 2",
        "Великобритания", "Австрия", "Германия", "Нидерланды", "Испания", "Норвегия", "Польша", "Португалия", "Финляндия",
        "Чехия", "Швеция"};

    /**
     * Uses the same positions as russianLabels, so a language switch replaces every label at once.
     */
    private static final String[] englishLabels = {"Settings", "Language:", "Russian", "English", "Country:", "OK",
        "Settings", "Exit",
        "Russia", "Ukraine", "Ukraine 2", "Kazakhstan", "Kyrgyzstan", "Tajikistan", "Estonia", "Lithuania", "Latvia 1", "Latvia 2",
        "Great Britain", "Austria", "Germany", "Netherlands", "Spain", "Norway", "Poland", "Portugal", "Finland",
        "Czech Republic", "Sweden"};

    // Надписи выбранного языка
    private static String[] labels;

    /**
     * Supplies the country code that refresh looks up, plus the display and destroyApp.
     */
    private Main app;
    private StringItem countryItem;
    private Command settingsCommand;
    private Command exitCommand;

    /**
     * Конструктор главного экрана
     */
    MainScreen(Main m) {
        super("iSMS");
        this.app = m;

        // The label is fixed at construction; refresh changes only the text.
        this.countryItem = new StringItem(MainScreen.countryLabel, null);
        this.append(this.countryItem);
        // Fills in the country name at once, before the commands are added.
        this.refresh();

        // Команды настроек и выхода
        this.settingsCommand = new Command(MainScreen.settingsLabel, Command.SCREEN, 1);
        // Command labels are read only here, so after a language change only a newly built
        // MainScreen shows the new ones.
        this.exitCommand = new Command(MainScreen.exitLabel, Command.EXIT, 1);
        this.addCommand(this.settingsCommand);
        this.addCommand(this.exitCommand);
        this.setCommandListener(this);
    }

    /**
     * Показать выбранную страну заново
     */
    public void refresh() {
        // Неизвестный код показывает Россию, как и в форме выбора страны
        String name = MainScreen.countryRu;
        // Linear search over the 21 codes. For "de" at index 12 the name is labels[8 + 12] =
        // labels[20], which is "Германия" or "Germany". A null or unknown app.country matches no
        // code and keeps the Russia fallback.
        for(int i = 0; i < MainScreen.countryCodes.length; i++) {
            if(MainScreen.countryCodes[i].equals(this.app.country)) {
                name = MainScreen.labels[MainScreen.firstCountry + i];
            }
        }
        this.countryItem.setText(name);
    }

    /**
     * Обработка команд
     */
    public final void commandAction(Command c, Displayable d) {
        // Ignores commands raised on any other displayable.
        if(d == this) {
            if(c == this.settingsCommand) {
                // Builds a fresh CountryForm on every press and makes it the current screen.
                this.app.display.setCurrent(new CountryForm(this.app, true));
            } else if(c == this.exitCommand) {
                this.app.destroyApp(true);
            }
        }
    }

    /**
     * Включить русский язык
     */
    public static void setRussian() {
        MainScreen.setLabels("ru", MainScreen.russianLabels);
    }

    /**
     * Включить английский язык
     */
    public static void setEnglish() {
        MainScreen.setLabels("en", MainScreen.englishLabels);
    }

    /**
     * Запомнить язык и его надписи
     */
    private static void setLabels(String lang, String[] l) {
        // Keeps the array itself so that refresh can index country names by position. Every field
        // is reassigned, so a second call fully switches the language.
        MainScreen.language = lang;
        MainScreen.labels = l;
        MainScreen.countryFormTitle = l[0];
        MainScreen.languageLabel = l[1];
        MainScreen.russianName = l[2];
        MainScreen.englishName = l[3];
        MainScreen.countryLabel = l[4];
        MainScreen.okLabel = l[5];
        MainScreen.settingsLabel = l[6];
        MainScreen.exitLabel = l[7];
        MainScreen.countryRu = l[8];
        MainScreen.countryUa = l[9];
        MainScreen.countryUa2 = l[10];
        MainScreen.countryKz = l[11];
        MainScreen.countryKg = l[12];
        MainScreen.countryTj = l[13];
        MainScreen.countryEe = l[14];
        MainScreen.countryLt = l[15];
        MainScreen.countryLv1 = l[16];
        MainScreen.countryLv2 = l[17];
        MainScreen.countryGb = l[18];
        MainScreen.countryAt = l[19];
        MainScreen.countryDe = l[20];
        MainScreen.countryNl = l[21];
        MainScreen.countryEs = l[22];
        MainScreen.countryNo = l[23];
        MainScreen.countryPl = l[24];
        MainScreen.countryPt = l[25];
        MainScreen.countryFi = l[26];
        MainScreen.countryCz = l[27];
        MainScreen.countrySe = l[28];
    }

    /**
     * Сохранить выбранный язык
     */
    public static void saveLanguage() {
        try {
            // Язык хранится отдельно от страны: saveCountry удаляет хранилище "iSMS" целиком.
            // loadLanguage в startApp уже создал это хранилище, поэтому удаление его находит.
            RecordStore.deleteRecordStore("iSMS-language");
            // The store is recreated empty, so it holds exactly one record, the first one
            // loadLanguage reads.
            RecordStore recordStore = RecordStore.openRecordStore("iSMS-language", true);
            // Uses the platform default encoding, which loadLanguage decodes the same way.
            byte[] record = MainScreen.language.getBytes();
            recordStore.addRecord(record, 0, record.length);
            recordStore.closeRecordStore();
        } catch(Exception exception) {
            // Any failure, including a missing store on delete, leaves the language only in
            // memory.
            return;
        }
    }

    /**
     * Загрузить сохранённый язык
     */
    public static void loadLanguage() {
        // Any error is swallowed and leaves language as it was.
        try {
            // Passing true creates an empty store on first start, which lets the later delete in
            // saveLanguage succeed.
            RecordStore recordStore = RecordStore.openRecordStore("iSMS-language", true);
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            // With no record the language keeps its current value, still unset on a first start.
            if(re.hasNextElement()) {
                MainScreen.language = new String(re.nextRecord());
            }
            recordStore.closeRecordStore();
        } catch(Exception ex) {
        }
    }
}
