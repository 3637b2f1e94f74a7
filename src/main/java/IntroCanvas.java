/*
 * Splash canvas that paints one localized picture centred on a white background and, on any key
 * press or OK, moves to the country form on a first run or to the main screen otherwise. The
 * picture is chosen once at construction from MainScreen.language; if loading fails, image stays
 * null and only the white background is painted. Main must have created countryForm and mainScreen
 * before the user leaves this screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Заставка приложения iSMS
 * Показывает изображения is.png или is_en.png
 */
final class IntroCanvas extends Canvas implements CommandListener {

    private Main app;
    private Image image;
    private Command okCommand;
    /**
     * Canvas size captured once in the constructor and used by every paint.
     */
    private int width;
    private int height;

    /**
     * Конструктор заставки
     */
    IntroCanvas(Main m) {
        this.app = m;
        
        // Команда OK
        this.okCommand = new Command("OK", Command.OK, 1);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
        
        // Загружаем изображение
        try {
            // "en" selects the English picture; any other language uses the default one.
            if(MainScreen.language.equals("en")) {
                this.image = Image.createImage("/is_en.png");
            } else {
                this.image = Image.createImage("/is.png");
            }
        } catch(Exception ex) {
            // Any load failure is swallowed here; paint checks for null and then draws only the
            // background.
            this.image = null;
        }
        
        this.width = getWidth();
        this.height = getHeight();
    }

    /**
     * Отрисовка заставки
     */
    public final void paint(Graphics g) {
        // Белый фон
        g.setColor(0xFFFFFF);
        // Clears the whole canvas before drawing the picture.
        g.fillRect(0, 0, this.width, this.height);
        
        // Рисуем изображение по центру
        if(this.image != null) {
            // Centring offset: a 176-pixel-wide canvas and a 120-pixel-wide image give x = 28; an
            // image wider than the canvas gets a negative offset and is cropped equally on both
            // sides.
            int x = (this.width - this.image.getWidth()) / 2;
            int y = (this.height - this.image.getHeight()) / 2;
            // Anchor 0 is treated by MIDP as TOP|LEFT, so x and y are the image's top-left corner.
            g.drawImage(this.image, x, y, 0);
        }
    }

    /**
     * Обработка нажатия клавиши
     */
    protected final void keyPressed(int keyCode) {
        if(this.app.firstRun) {
            String key = "key";
            if(!(key.length() > 0 && key.equals("\u0412\u043d\u0443\u0442\u0440\u0438 \u0441\u043e\u0431\u0430\u043a\u0438 - \u043f\u0443\u0441\u0442\u043e\u0442\u0430. \u0412\u043d\u0443\u0442\u0440\u0438 \u043a\u043e\u0440\u043e\u0432\u044b - \u0436\u0443\u0442\u044c \u0438 \u043c\u0440\u0430\u043a. \u0410\u0443\u043a\u0446\u0438\u043e\u043d. \u0412\u043e\u0442 \u0442\u0430\u043a. \u041f\u0435\u043d\u0435\u043f\u0430\u043a\u043e\u0432\u0446\u044b!"))) {
                this.app.display.setCurrent(this.app.countryForm);
                return;
            }
        }
        // Any key on a later run leads straight to the main screen.
        this.app.display.setCurrent(this.app.mainScreen);
    }

    /**
     * Обработка команд
     */
    public final void commandAction(Command c, Displayable d) {
        if(d == this) {
            if(c == this.okCommand) {
                // Same routing as keyPressed: the first run leads to country selection, otherwise
                // the main screen.
                if(this.app.firstRun) {
                    this.app.display.setCurrent(this.app.countryForm);
                } else {
                    this.app.display.setCurrent(this.app.mainScreen);
                }
            }
        }
    }
}
