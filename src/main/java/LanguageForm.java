/*
 * Language form shown when no language has been saved; the user picks Russian or English, the
 * choice is applied and stored, and the main screen, intro canvas and a country form are then
 * built in that language before the intro is shown. It takes over the screen construction that
 * Main.startApp skips when the language is empty.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Форма выбора языка, если язык ещё не выбран
 */
final class LanguageForm extends Form implements CommandListener {

    private Main app;
    private ChoiceGroup languageChoice;
    private int selected;
    private int russianIndex;
    private int englishIndex;
    private Command okCommand;

    /**
     * Конструктор формы выбора языка
     */
    LanguageForm(Main m) {
        super("iSMS");
        this.app = m;
        
        // Literal bilingual labels rather than MainScreen strings, since Main creates this form
        // before calling setRussian or setEnglish.
        this.languageChoice = new ChoiceGroup("Язык/Language:", Choice.EXCLUSIVE);
        this.russianIndex = this.languageChoice.append("Русский", null);
        this.englishIndex = this.languageChoice.append("English", null);
        
        // Выбираем текущий язык
        if(MainScreen.language.equals("en")) {
            this.languageChoice.setSelectedIndex(this.englishIndex, true);
        } else {
            this.languageChoice.setSelectedIndex(this.russianIndex, true);
        }
        this.append(this.languageChoice);
        
        this.okCommand = new Command("OK", Command.OK, 1);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }

    /**
     * Обработка команд
     */
    public final void commandAction(Command c, Displayable d) {
        if(d == this) {
            if(c == this.okCommand) {
                // Only the Russian position selects Russian; anything else means English.
                this.selected = this.languageChoice.getSelectedIndex();
                if(this.selected == this.russianIndex) {
                    MainScreen.setRussian();
                } else {
                    MainScreen.setEnglish();
                }
                // Stores the language just applied so later launches skip this form.
                MainScreen.saveLanguage();
                
                // Пересоздаём главный экран с новым языком
                this.app.mainScreen = null;
                // MainScreen is created first because the new country form's returnScreen points
                // at it; the country form is built without a language list.
                this.app.mainScreen = new MainScreen(this.app);
                this.app.introCanvas = new IntroCanvas(this.app);
                this.app.countryForm = new CountryForm(this.app, false);
                this.app.countryForm.returnScreen = this.app.mainScreen;
                // The intro canvas then routes to the country form or the main screen according to
                // app.firstRun.
                this.app.display.setCurrent(this.app.introCanvas);
            }
        }
    }
}
