/*
 * Checks the menus, text screens, sound setting and record store through the Phone helper, which
 * gives each test a fresh emulator with an empty memory store. Menu moves come from keys -3 and -4
 * and from touches on the arrows. Each move waits for settle, since the menu ignores arrows while
 * the runner slides. Stored values are read from the Badhadaud record store by record number and
 * compared with what the screens show or what a restart loads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    @Test
    public void mainMenuWrapsAroundOpensEntriesAndGoesBack() throws Exception {
        final Phone phone = Phone.start();
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);
        final MenuCanvas menu = (MenuCanvas) phone.current();
        // Left from the first of five entries wraps to index 4.
        phone.key(-3);
        Phone.waitFor("left to wrap to the last entry", () -> menu.selectedIndex == 4);
        Phone.settle(menu);
        // A touch at (200, 90) hits the right arrow, and from the last entry it wraps to 0.
        phone.touch(200, 90);
        Phone.waitFor("the right arrow to wrap to the first entry", () -> menu.selectedIndex == 0);
        Phone.settle(menu);
        // x 30 is the left arrow, moving the selection from 0 back to 4.
        phone.touch(30, 90);
        Phone.waitFor("the left arrow to move", () -> menu.selectedIndex == 4);
        // The slide is waited out, and the screen must still be the menu: the arrow touch moved
        // the selection without opening ABOUT US.
        Phone.waitFor("the slide to end", () -> phone.current() != menu || Phone.settled(menu));
        assertSame("the left arrow only moves", menu, phone.current());
        assertEquals("BADHA DAUD", Phone.field(menu, "title"));

        // Fire (-5) on index 4 opens ABOUT US, a ScoresCanvas text screen.
        phone.key(-5);
        Phone.waitFor("ABOUT US", () -> phone.current() instanceof ScoresCanvas);
        assertEquals("ABOUT US", Phone.field(phone.current(), "title"));
        phone.keyTo(-6, "BADHA DAUD");
        phone.choose("LEVELS");
        assertEquals("LEVEL 1", phone.menu()[0]);
        phone.keyTo(-7, "BADHA DAUD");
        assertEquals("NEW GAME", phone.menu()[0]);
    }

    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception {
        final Phone phone = Phone.start();
        // Record 4 is the resumable flag, 0 in a fresh store.
        assertEquals(0, Phone.record(4)[0]);
        phone.newGame();
        // -7 during the race pauses it back to the menu, which then offers RESUME.
        phone.keyTo(-7, "BADHA DAUD");
        assertEquals("RESUME", phone.menu()[0]);
        // -7 on the main menu exits. The wait is for the bridge to drop this MIDlet, after which
        // record 4 must read 1.
        phone.key(-7);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
        assertEquals("the paused game is saved as resumable", 1, Phone.record(4)[0]);
    }

    @Test
    public void infoScreensShowTheirTextsAndScroll() throws Exception {
        final Phone phone = Phone.start();
        phone.choose("INFO");
        phone.choose("BEST TIME");
        String[] names = {"ARLO", "BRIN", "CAEL", "DARA", "ELIN"};
        int[] times = {110, 180, 230, 400, 500};
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + "  " + names[i] + "  " + times[i], phone.lines()[i + 1].trim());
        }
        phone.keyTo(-6, "INFO");
        phone.choose("HELP");
        // Each pair holds a HELP entry and the start of its first text line.
        String[][] help = {{"THEME", "Badha Daud is"}, {"TO PLAY", "Make the athlete"}, {"RULES", "1. The athlete"}, {"TIMINGS", "Level Sec."}};
        for (String[] screen : help) {
            phone.choose(screen[0]);
            assertEquals(screen[0], Phone.field(phone.current(), "title"));
            assertTrue(phone.lines()[0].startsWith(screen[1]));
            if (screen[0].equals("TO PLAY")) {
                phone.key(-2);
                // scrollOffset counts lines. Down (-2) moves it to 1 and up (-1) moves it back to
                // 0.
                Phone.waitFor("down to scroll", () -> (Integer) Phone.field(phone.current(), "scrollOffset") == 1);
                phone.key(-1);
                Phone.waitFor("up to scroll back", () -> (Integer) Phone.field(phone.current(), "scrollOffset") == 0);
            }
            phone.keyTo(-6, "HELP");
        }
        phone.keyTo(-7, "INFO");
        phone.choose("DISCLAIMER");
        assertTrue(phone.lines()[0].startsWith("By running this"));
        phone.keyTo(-6, "INFO");
        phone.keyTo(-7, "BADHA DAUD");
        phone.choose("ABOUT US");
        // After wrapping, the version line may fall on any line, so the lines are joined and
        // searched.
        assertTrue(String.join("\n", phone.lines()).contains("Version : BadhaDaud 1.0.0"));
    }

    @Test
    public void soundSettingIsSavedAtOnceAndSilencesTracks() throws Exception {
        final Phone phone = Phone.start();
        phone.choose("SETTINGS");
        phone.choose("SOUND");
        // In a fresh store SOUND opens at index 0, the entry before OFF.
        assertEquals(0, ((MenuCanvas) phone.current()).selectedIndex);
        phone.choose("OFF");
        // Choosing OFF shows an Alert and writes record 1 at once, with no exit needed.
        assertTrue(phone.current() instanceof Alert);
        assertEquals("Sound off", ((Alert) phone.current()).getString());
        assertEquals(1, Phone.record(1)[0]);
        Phone.waitFor("SETTINGS after the alert", () -> phone.current() instanceof MenuCanvas);
        phone.choose("SOUND");
        assertEquals("the SOUND menu highlights OFF", 1, ((MenuCanvas) phone.current()).selectedIndex);

        phone.keyTo(-7, "SETTINGS");
        phone.keyTo(-7, "BADHA DAUD");
        final SaveData state = phone.newGame();
        // A jump (53) would start its sound, but with sound off the jumpPlayer field stays null.
        phone.key(53);
        Phone.waitFor("a jump past its sound", () -> state.stage > 1);
        assertNull(Phone.field(phone.midlet, "jumpPlayer"));
    }

    @Test
    public void aLaterStartReadsBackWhatTheFirstWrote() throws Exception {
        final Phone phone = Phone.start();
        // Opened without create, so the store must exist after the first start, with 36 records.
        RecordStore store = RecordStore.openRecordStore("Badhadaud", false);
        assertEquals(36, store.getNumRecords());
        // readIntArray returns six ints here: the five default best times and a trailing 0.
        assertArrayEquals(new int[] {110, 180, 230, 400, 500, 0}, SaveData.readIntArray(store, 5, 18));
        assertEquals("Arlo", new String(store.getRecord(23)));
        // Edits the records a restart reads. Record 1 takes the sound flag, record 18 takes the
        // best times as five big-endian ints (20 bytes), and record 24 takes the second level's
        // name.
        store.setRecord(1, new byte[] {1}, 0, 1);
        ByteArrayOutputStream times = new ByteArrayOutputStream();
        for (int time : new int[] {95, 170, 230, 400, 500}) {
            new DataOutputStream(times).writeInt(time);
        }
        store.setRecord(18, times.toByteArray(), 0, 20);
        store.setRecord(24, "Kim".getBytes(), 0, 3);
        store.closeRecordStore();

        // restart keeps the memory store. The new MIDlet's state must be a new object loaded from
        // the edited records.
        SaveData state = phone.restart().midlet.gameScreen.state;
        assertNotSame(phone.midlet.gameScreen.state, state);
        assertTrue(state.soundOff);
        assertEquals(95, state.recordTimes[0]);
        assertEquals(170, state.recordTimes[1]);
        assertEquals("Kim", state.playerNames[1]);
    }
}
