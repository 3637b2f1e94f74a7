/*
 * Runs the app in a headless MicroEmulator for the tests. start launches Main, optionally with a
 * temporary descriptor, then polls until the MIDlet runs. waitFor polls the display, press fires a
 * command by its label, and saved reads back a stored value.
 */
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Запуск приложения в эмуляторе без окна, один раз на JVM
 */
final class Emulator {

    /**
     * Запустить Main; строки дескриптора, если есть, передаются как его свойства
     */
    static Main start(String... jadLines) throws Exception {
        // Option --rms memory keeps record stores in memory, so each JVM starts with none, and
        // later steps in the same JVM see earlier saves.
        String[] args = {"--usesystemclassloader", "--rms", "memory", "Main"};
        if(jadLines.length > 0) {
            File jad = File.createTempFile("iSMS", ".jad");
            jad.deleteOnExit();
            FileWriter writer = new FileWriter(jad);
            for(int i = 0; i < jadLines.length; i++) {
                writer.write(jadLines[i] + "\n");
            }
            writer.close();
            args = new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad.getPath(), "Main"};
        }
        Headless.main(args);
        // Polls up to 100 times at 50 ms each, about five seconds in all.
        for(int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof Main); i++) {
            Thread.sleep(50);
        }
        return (Main) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Дождаться экрана этого класса, отличного от прежнего
     */
    static <T> T waitFor(Main app, Class<T> type, Displayable previous) throws InterruptedException {
        Displayable current = null;
        for(int i = 0; i < 100; i++) {
            current = Display.getDisplay(app).getCurrent();
            // Comparing with previous lets a caller wait for a new instance of the same class,
            // such as the main screen rebuilt after settings.
            if(type.isInstance(current) && current != previous) {
                return type.cast(current);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected a new " + type.getName() + " on screen, found " + current);
    }

    /**
     * Нажать команду экрана с этой надписью, как её нажимает софт-клавиша
     */
    static void press(Displayable screen, String label) throws Exception {
        // getCommands is not public, so it is reached through reflection.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(screen);
        for(int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            // Fires the first command with an equal label; the screen must itself be the listener.
            if(command.getLabel().equals(label)) {
                ((CommandListener) screen).commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /**
     * Первая запись хранилища как строка
     */
    static String saved(String store) throws Exception {
        // Passing false means the store must already exist, or opening throws.
        RecordStore recordStore = RecordStore.openRecordStore(store, false);
        // Takes the first record the enumeration returns and decodes it as UTF-8.
        String value = new String(recordStore.enumerateRecords(null, null, false).nextRecord(), "UTF-8");
        recordStore.closeRecordStore();
        return value;
    }
}
