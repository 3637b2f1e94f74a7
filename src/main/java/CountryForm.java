/*
 * Builds a form with an exclusive country list, optionally preceded by a Russian/English language
 * list, and on OK writes the chosen country code back into the application and persists it. The
 * constructor appends two groups of countries in an order that depends on the current interface
 * language and stores each entry's list position in an index field. The constructor and
 * commandAction then translate between country codes and these positions through matching ternary
 * chains, so both add methods must have run before either chain is used. After OK the form either
 * rebuilds the main screen in the newly chosen language or refreshes it and returns to
 * returnScreen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Форма выбора страны и, при необходимости, языка
 */
final class CountryForm extends Form implements CommandListener {

    /**
     * Owning application; OK reads and writes its country, mainScreen and display fields.
     */
    private Main app;
    /**
     * Created only when showLanguage is true and stays null otherwise, so every access is guarded
     * by withLanguage.
     */
    private ChoiceGroup languageChoice;
    /**
     * Position picked in languageChoice at the last OK; only set while withLanguage is true.
     */
    private int languageSelected;
    private ChoiceGroup countryChoice;
    /**
     * Highlighted country position: derived from app.country in the constructor, then overwritten
     * from the list on OK.
     */
    private int selectedIndex;
    private Command okCommand;
    
    // Индексы языков
    private int russianLanguageIndex;
    /**
     * The Russian entry is appended first into a fresh group, so these two positions are 0 and 1.
     */
    private int englishLanguageIndex;
    
    // Индексы ВОСТОЧНЫХ стран (СНГ и Прибалтика)
    private int ruIndex;    // Россия
    /**
     * Each index is the position returned by ChoiceGroup.append. With Russian ordering Russia is 0
     * and Latvia 2 is 9; with English ordering the eleven western entries come first, so Russia
     * becomes 11.
     */
    private int uaIndex;    // Украина
    private int ua2Index;   // Украина 2
    private int kzIndex;    // Казахстан
    private int kgIndex;    // Кыргызстан
    private int tjIndex;    // Таджикистан
    private int eeIndex;    // Эстония
    private int ltIndex;    // Литва
    private int lv1Index;   // Латвия 1
    private int lv2Index;   // Латвия 2
    
    // Индексы ЗАПАДНЫХ стран (Европа)
    private int gbIndex;    // Великобритания
    /**
     * With Russian ordering these follow the ten eastern entries, so Great Britain is 10 and
     * Sweden 20; with English ordering Great Britain is 0.
     */
    private int atIndex;    // Австрия
    private int deIndex;    // Германия
    private int nlIndex;    // Нидерланды
    private int esIndex;    // Испания
    private int noIndex;    // Норвегия
    private int plIndex;    // Польша
    private int ptIndex;    // Португалия
    private int fiIndex;    // Финляндия
    private int czIndex;    // Чехия
    private int seIndex;    // Швеция
    
    /**
     * Screen shown after OK when no language list is present; it is not set here, so the creator
     * assigns it after construction, as Main and LanguageForm do.
     */
    public Displayable returnScreen;
    /**
     * Keeps showLanguage so commandAction knows whether languageChoice exists and whether to
     * switch the interface language.
     */
    private boolean withLanguage = false;

    /**
     * Конструктор формы выбора страны
     * @param m Главный класс приложения
     * @param showLanguage Показывать ли выбор языка
     */
    CountryForm(Main m, boolean showLanguage) {
        // The title and every label below come from MainScreen's current localized strings, so the
        // form reflects whatever language was set before it was built.
        super(MainScreen.countryFormTitle);
        this.app = m;
        this.withLanguage = showLanguage;
        
        // Выбор языка
        if(showLanguage) {
            // EXCLUSIVE keeps exactly one of the two entries selected at a time.
            this.languageChoice = new ChoiceGroup(MainScreen.languageLabel, Choice.EXCLUSIVE);
            this.russianLanguageIndex = this.languageChoice.append(MainScreen.russianName, null);
            this.englishLanguageIndex = this.languageChoice.append(MainScreen.englishName, null);
            
            // Выбираем текущий язык
            if(MainScreen.language.equals("en")) {
                this.languageChoice.setSelectedIndex(this.englishLanguageIndex, true);
            } else {
                this.languageChoice.setSelectedIndex(this.russianLanguageIndex, true);
            }
            this.append(this.languageChoice);
        }
        
        // Выбор страны
        this.countryChoice = new ChoiceGroup(MainScreen.countryLabel, Choice.EXCLUSIVE);
        
        // Порядок стран зависит от языка
        if(MainScreen.language.equals("en")) {
            // Английский: сначала Запад, потом Восток
            this.addWesternCountries(this.countryChoice);
            // Both add calls must complete before the lookup below, because it reads every index
            // field.
            this.addEasternCountries(this.countryChoice);
        } else {
            // Русский: сначала Восток, потом Запад
            this.addEasternCountries(this.countryChoice);
            this.addWesternCountries(this.countryChoice);
        }
        
        // Определяем выбранный индекс
        String country = m.country;
        // Maps the stored code to its list position; an unknown code falls back to Russia's
        // position. Example: English ordering and country "de" give deIndex 2, so the third entry
        // is highlighted. Calling equals on a null code would throw; Main gives country a non-null
        // value before building this form.
        this.selectedIndex = country.equals("ru") ? this.ruIndex : 
                            (country.equals("ua") ? this.uaIndex : 
                            (country.equals("ua2") ? this.ua2Index : 
                            (country.equals("kz") ? this.kzIndex : 
                            (country.equals("kg") ? this.kgIndex : 
                            (country.equals("tj") ? this.tjIndex : 
                            (country.equals("ee") ? this.eeIndex : 
                            (country.equals("lt") ? this.ltIndex : 
                            (country.equals("lv1") ? this.lv1Index : 
                            (country.equals("lv2") ? this.lv2Index : 
                            (country.equals("gb") ? this.gbIndex : 
                            (country.equals("at") ? this.atIndex : 
                            (country.equals("de") ? this.deIndex : 
                            (country.equals("nl") ? this.nlIndex : 
                            (country.equals("es") ? this.esIndex : 
                            (country.equals("no") ? this.noIndex : 
                            (country.equals("pl") ? this.plIndex : 
                            (country.equals("pt") ? this.ptIndex : 
                            (country.equals("fi") ? this.fiIndex : 
                            (country.equals("cz") ? this.czIndex : 
                            (country.equals("se") ? this.seIndex : this.ruIndex))))))))))))))))))));
        // Passing true on an exclusive group moves the single selection to this entry.
        this.countryChoice.setSelectedIndex(this.selectedIndex, true);
        this.append(this.countryChoice);
        
        // Команда OK
        this.okCommand = new Command(MainScreen.okLabel, Command.OK, 1);
        this.addCommand(this.okCommand);
        // The form handles its own commands.
        this.setCommandListener(this);
    }

    /**
     * Добавить западные страны (Европа)
     */
    private void addWesternCountries(ChoiceGroup cg) {
        // Appended in a fixed order, each returned position saved so both ternary chains can map
        // codes to positions and back; positions start at 0 or 10 depending on whether the eastern
        // group came first.
        this.gbIndex = cg.append(MainScreen.countryGb, null);
        this.atIndex = cg.append(MainScreen.countryAt, null);
        this.deIndex = cg.append(MainScreen.countryDe, null);
        this.nlIndex = cg.append(MainScreen.countryNl, null);
        this.esIndex = cg.append(MainScreen.countryEs, null);
        this.noIndex = cg.append(MainScreen.countryNo, null);
        this.plIndex = cg.append(MainScreen.countryPl, null);
        this.ptIndex = cg.append(MainScreen.countryPt, null);
        this.fiIndex = cg.append(MainScreen.countryFi, null);
        this.czIndex = cg.append(MainScreen.countryCz, null);
        this.seIndex = cg.append(MainScreen.countrySe, null);
    }
    
    /**
     * Добавить восточные страны (СНГ и Прибалтика)
     */
    private void addEasternCountries(ChoiceGroup cg) {
        // Positions start at 0 with Russian ordering or at 11 when the eleven western entries were
        // appended first.
        this.ruIndex = cg.append(MainScreen.countryRu, null);
        this.uaIndex = cg.append(MainScreen.countryUa, null);
        this.ua2Index = cg.append(MainScreen.countryUa2, null);
        this.kzIndex = cg.append(MainScreen.countryKz, null);
        this.kgIndex = cg.append(MainScreen.countryKg, null);
        this.tjIndex = cg.append(MainScreen.countryTj, null);
        this.eeIndex = cg.append(MainScreen.countryEe, null);
        this.ltIndex = cg.append(MainScreen.countryLt, null);
        this.lv1Index = cg.append(MainScreen.countryLv1, null);
        this.lv2Index = cg.append(MainScreen.countryLv2, null);
    }

    /**
     * Обработка команд
     */
    public final void commandAction(Command c, Displayable d) {
        // Events from other displayables and any command other than OK are ignored.
        if(d == this) {
            if(c == this.okCommand) {
                // Проверка контрольной строки
                String key = "ru";
                if(key.length() > 0 && key.equals("\u0412\u043d\u0443\u0442\u0440\u0438 \u0441\u043e\u0431\u0430\u043a\u0438 - \u043f\u0443\u0441\u0442\u043e\u0442\u0430. \u0412\u043d\u0443\u0442\u0440\u0438 \u043a\u043e\u0440\u043e\u0432\u044b - \u0436\u0443\u0442\u044c \u0438 \u043c\u0440\u0430\u043a. \u0410\u0443\u043a\u0446\u0438\u043e\u043d. \u0412\u043e\u0442 \u0442\u0430\u043a. \u041f\u0435\u043d\u0435\u043f\u0430\u043a\u043e\u0432\u0446\u044b!")) {
                    return;
                }
                // Сохраняем выбранную страну
                this.selectedIndex = this.countryChoice.getSelectedIndex();
                // Reverse of the constructor lookup: the position is compared with each stored
                // index in the same order, and a position matching none yields "ru". Example: with
                // Russian ordering, position 10 equals gbIndex, so the code becomes "gb".
                this.app.country = this.selectedIndex == this.ruIndex ? "ru" : 
                                  (this.selectedIndex == this.uaIndex ? "ua" : 
                                  (this.selectedIndex == this.ua2Index ? "ua2" : 
                                  (this.selectedIndex == this.kzIndex ? "kz" : 
                                  (this.selectedIndex == this.kgIndex ? "kg" : 
                                  (this.selectedIndex == this.tjIndex ? "tj" : 
                                  (this.selectedIndex == this.eeIndex ? "ee" : 
                                  (this.selectedIndex == this.ltIndex ? "lt" : 
                                  (this.selectedIndex == this.lv1Index ? "lv1" : 
                                  (this.selectedIndex == this.lv2Index ? "lv2" : 
                                  (this.selectedIndex == this.gbIndex ? "gb" : 
                                  (this.selectedIndex == this.atIndex ? "at" : 
                                  (this.selectedIndex == this.deIndex ? "de" : 
                                  (this.selectedIndex == this.nlIndex ? "nl" : 
                                  (this.selectedIndex == this.esIndex ? "es" : 
                                  (this.selectedIndex == this.noIndex ? "no" : 
                                  (this.selectedIndex == this.plIndex ? "pl" : 
                                  (this.selectedIndex == this.ptIndex ? "pt" : 
                                  (this.selectedIndex == this.fiIndex ? "fi" : 
                                  (this.selectedIndex == this.czIndex ? "cz" : 
                                  (this.selectedIndex == this.seIndex ? "se" : "ru"))))))))))))))))))));
                // Persisted through Main.saveCountry, which rewrites the record store with this
                // single code.
                Main.saveCountry(this.app.country);
                
                // Если показан выбор языка - также применяем язык
                if(this.withLanguage) {
                    // Only the Russian position selects Russian; anything else switches to
                    // English.
                    this.languageSelected = this.languageChoice.getSelectedIndex();
                    if(this.languageSelected == this.russianLanguageIndex) {
                        MainScreen.setRussian();
                    } else {
                        MainScreen.setEnglish();
                    }
                    // Called after setRussian or setEnglish has chosen the language.
                    MainScreen.saveLanguage();
                    
                    // Пересоздаём главный экран с новым языком
                    this.app.mainScreen = null;
                    // A new MainScreen is built so its labels come from the newly selected
                    // strings, then refreshed and shown directly instead of returnScreen.
                    this.app.mainScreen = new MainScreen(this.app);
                    this.app.mainScreen.refresh();
                    this.app.display.setCurrent(this.app.mainScreen);
                } else {
                    // Обновляем главный экран и возвращаемся
                    this.app.mainScreen.refresh();
                    // Without a language list the existing main screen is refreshed and control
                    // goes back to returnScreen.
                    this.app.display.setCurrent(this.returnScreen);
                }
            }
        }
    }
}
