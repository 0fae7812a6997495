import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs the Badhadaud MIDlet in MicroEmulator's headless mode and drives it through
 * the host's key and pointer events.
 */
final class Phone {
    final Badhadaud midlet;

    private Phone(Badhadaud midlet) {
        this.midlet = midlet;
    }

    /** Starts the MIDlet in a new headless emulator with an empty memory record store. */
    static Phone start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "Badhadaud"});
        return started(null);
    }

    /**
     * Starts the MIDlet again in the same emulator, on the same record store. The running one is
     * dropped without destroyApp, as when the emulator's window is closed.
     */
    Phone restart() {
        MIDletBridge.setCurrentMIDlet(null);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return started(midlet);
    }

    private static Phone started(final Badhadaud old) {
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Badhadaud && MIDletBridge.getCurrentMIDlet() != old);
        return new Phone((Badhadaud) MIDletBridge.getCurrentMIDlet());
    }

    DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    void key(int code) {
        access().keyPressed(code);
        access().keyReleased(code);
    }

    void touch(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
    }

    /** Presses and holds a key, as a player holding it down. */
    void hold(int code) {
        access().keyPressed(code);
    }

    void release(int code) {
        access().keyReleased(code);
    }

    /**
     * On the menu now shown, moves right to the entry and opens it with fire. The menu takes no
     * arrow key while its runner slides, so each move waits for the slide to end.
     */
    void choose(String entry) throws Exception {
        waitFor("a menu holding " + entry, () -> current() instanceof MenuCanvas && java.util.Arrays.asList(menu()).contains(entry));
        final MenuCanvas menu = (MenuCanvas) current();
        while (!menu()[menu.selectedIndex].equals(entry)) {
            waitFor("the menu to take keys", () -> (Boolean) field(menu, "locked"));
            final int from = menu.selectedIndex;
            key(-4);
            waitFor("the menu to move", () -> menu.selectedIndex != from);
        }
        key(-5);
        waitFor("the menu to open " + entry, () -> current() != menu || !menu()[menu.selectedIndex].equals(entry));
    }

    /** From the main menu, starts a new game and waits for the countdown to end in GO. */
    SaveData newGame() throws Exception {
        choose("NEW GAME");
        final SaveData state = midlet.gameScreen.state;
        waitFor("GO", () -> current() == midlet.gameScreen && state.round >= 3);
        return state;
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
