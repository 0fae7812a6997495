import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

/**
 * Test helper: runs the Badhadaud MIDlet in MicroEmulator's headless mode and drives it through
 * the host's key and pointer events.
 */
final class Phone {
    private static Phone last;

    final Badhadaud midlet;
    private final Display display;

    private Phone(Badhadaud midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
    }

    /**
     * Starts the MIDlet in a new headless emulator with an empty memory record store. A MIDlet
     * left by an earlier start is dropped without destroyApp, so it saves nothing into this store.
     */
    static Phone start() {
        if (last != null) {
            stopEvents(last.display);
        }
        MIDletBridge.setCurrentMIDlet(null);
        host(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "Badhadaud"}));
        return started(null);
    }

    /**
     * Starts the MIDlet again in the same emulator, on the same record store. The running one is
     * dropped without destroyApp, as when the emulator's window is closed.
     */
    Phone restart() {
        stopEvents(display);
        MIDletBridge.setCurrentMIDlet(null);
        host(() -> ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true));
        return started(midlet);
    }

    /**
     * Runs a start on a thread of its own, as the host does: MicroEmulator binds the thread that
     * starts a MIDlet to it, and the test thread must not stay bound to an earlier one.
     */
    private static void host(Runnable start) {
        Thread thread = new Thread(start);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Phone started(final Badhadaud old) {
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Badhadaud && MIDletBridge.getCurrentMIDlet() != old);
        last = new Phone((Badhadaud) MIDletBridge.getCurrentMIDlet());
        return last;
    }

    /**
     * Stops the event thread of a MIDlet that is left behind. Its canvases go on asking for
     * repaints, and MicroEmulator would paint the MIDlet started after it from that thread too.
     */
    private static void stopEvents(Display old) {
        try {
            ((EventDispatcher) field(old, "eventDispatcher")).cancel();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    Displayable current() {
        return display.getCurrent();
    }

    void key(int code) {
        access().keyPressed(code);
        access().keyReleased(code);
    }

    void touch(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
    }

    /** Presses a key that leads to a menu, and waits for the menu with that title. */
    void keyTo(int code, final String title) {
        key(code);
        waitFor("the menu " + title, () -> current() instanceof MenuCanvas && title.equals(field(current(), "title")));
    }

    /** Presses and holds a key, as a player holding it down. */
    void hold(int code) {
        access().keyPressed(code);
    }

    void release(int code) {
        access().keyReleased(code);
    }

    /**
     * On the menu now shown, moves the shorter way round to the entry and opens it with fire.
     */
    void choose(String entry) throws Exception {
        waitFor("a menu holding " + entry, () -> current() instanceof MenuCanvas && Arrays.asList(menu()).contains(entry));
        final MenuCanvas menu = (MenuCanvas) current();
        int steps = Arrays.asList(menu()).indexOf(entry) - menu.selectedIndex;
        boolean right = steps > 0 ? 2 * steps <= menu.itemCount : -2 * steps > menu.itemCount;
        int key = right ? -4 : -3;
        while (!menu()[menu.selectedIndex].equals(entry)) {
            settle(menu);
            final int from = menu.selectedIndex;
            key(key);
            waitFor("the menu to move", () -> menu.selectedIndex != from);
        }
        key(-5);
        waitFor("the menu to open " + entry, () -> current() != menu || !menu()[menu.selectedIndex].equals(entry));
    }

    /**
     * Waits for the runner's slide on the menu to end: until then the menu takes no arrow key.
     */
    static void settle(final MenuCanvas menu) {
        waitFor("the slide to end", () -> settled(menu));
    }

    static boolean settled(MenuCanvas menu) throws Exception {
        return (Boolean) field(menu, "locked")
                && (!(Boolean) field(menu, "showCharStrip") || (Integer) field(menu, "charAnimFrame") == 9);
    }

    /** From the main menu, starts a new game and waits for the countdown to end in GO. */
    SaveData newGame() throws Exception {
        return play("NEW GAME");
    }

    /** Chooses the menu entries that start a race, and waits for the countdown to end in GO. */
    SaveData play(String... entries) throws Exception {
        for (String entry : entries) {
            choose(entry);
        }
        final SaveData state = midlet.gameScreen.state;
        waitFor("GO", () -> current() == midlet.gameScreen && state.round >= 3);
        return state;
    }

    /** In the name box that Save opens, enters the name and gives Ok. */
    void enterName(String name) {
        waitFor("the name box", () -> current() instanceof TextBox);
        ((TextBox) current()).setString(name);
        access().commandAction(midlet.gameScreen.okCommand, current());
    }

    /**
     * Puts the runner just short of the finish of the level (its length in count units) and holds
     * the move key until the level ends.
     */
    void runToFinish(SaveData state, int length) {
        synchronized (midlet.gameScreen) {
            state.count = length - 20;
        }
        hold(54);
        waitFor("the end of the level", () -> state.mode != 1);
        release(54);
        synchronized (midlet.gameScreen) {
            // the frame that ended the level has finished setting up the scene
        }
    }

    /** The lines of the text screen now shown. */
    String[] lines() throws Exception {
        ScoresCanvas text = (ScoresCanvas) current();
        String[] lines = new String[(Integer) field(text, "lineCount")];
        System.arraycopy((String[]) field(text, "textLines"), 0, lines, 0, lines.length);
        return lines;
    }

    /** A record of the game's store, as the phone holds it. */
    static byte[] record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("Badhadaud", false);
        try {
            return store.getRecord(id);
        } finally {
            store.closeRecordStore();
        }
    }

    /** The entries of the menu now shown. */
    String[] menu() throws Exception {
        MenuCanvas menu = (MenuCanvas) current();
        String[] items = new String[menu.itemCount];
        System.arraycopy((String[]) field(menu, "menuItems"), 0, items, 0, items.length);
        return items;
    }

    /** Reads a private field, for what the program holds but does not expose. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                if (condition.holds()) return;
            } catch (Exception ignored) { }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
