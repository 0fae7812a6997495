/*
 * Calls program methods directly instead of going only through keys: text wrapping on the ABOUT US
 * screen, SaveData writes into the store, and deleting and appending menu entries. Menu edits run
 * through Display.callSerially so they happen on the event thread between paints. A one-element
 * array carries the done flag back to the polling test thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest {
    @Test
    public void wrapTextBreaksBetweenWordsCutsAnOverlongWordKeepsAnEmptyLineAndDrawsUntitled() throws Exception {
        final Phone phone = Phone.start();
        phone.choose("ABOUT US");
        ScoresCanvas text = (ScoresCanvas) phone.current();
        Font font = (Font) Phone.field(text, "textFont");
        // The usable width is the 240-pixel screen minus the text margin (one M plus 30) minus 10
        // more. Every wrapped line must fit in it.
        int width = 240 - (font.stringWidth("M") + 30) - 10;

        String sentence = "Crossing the hurdles gets tougher with increasing levels and the challenge is to cross the levels in Record Time.";
        // A word wider than any line has to be cut, so it is the one case excused from ending each
        // line with a space.
        String word = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
        for (String wrapped : new String[] {sentence, word}) {
            text.wrapText(wrapped);
            String[] lines = phone.lines();
            assertTrue(lines.length > 1);
            StringBuilder all = new StringBuilder();
            for (String line : lines) {
                assertTrue(line, font.stringWidth(line) <= width);
                assertTrue("no word is split", wrapped.equals(word) || line.endsWith(" "));
                all.append(line);
            }
            // Joining the lines gives back the text plus one trailing space, so wrapping drops or
            // adds nothing else.
            assertEquals(wrapped + " ", all.toString());
        }

        text.wrapText("");
        // An empty string still gives one line.
        assertEquals(1, phone.lines().length);

        // With no title the paint must still draw the Ok button. The screen pixel at (5, 305)
        // matches the button image's pixel at (5, 5), which places the button at (0, 300).
        text.setTitle(null);
        text.wrapText(sentence);
        Image shot = Image.createImage(240, 320);
        text.paint(shot.getGraphics());
        int[] drawn = new int[1];
        int[] button = new int[1];
        shot.getRGB(drawn, 0, 1, 5, 305, 1, 1);
        ((Image) Phone.field(text, "okButtonImage")).getRGB(button, 0, 1, 5, 5, 1, 1);
        assertEquals("untitled text still draws its Ok button", button[0], drawn[0]);
    }

    @Test
    public void saveAndSaveOptionsSetTheRecordsOfAFullStore() throws Exception {
        final Phone phone = Phone.start();
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);
        SaveData state = phone.midlet.gameScreen.state;
        // The fields are set from the test thread while the menu runs. save writes them, then
        // saveOptions writes the sound flag.
        state.seconds = 42;
        state.resumable = true;
        state.mode = 2;
        state.recordTimes[2] = 77;
        state.playerNames[4] = "Bo";
        state.save();
        state.soundOff = true;
        state.saveOptions();

        RecordStore store = RecordStore.openRecordStore("Badhadaud", false);
        // Writing into a full store keeps its 36 records, so values are set in place.
        assertEquals(36, store.getNumRecords());
        assertEquals(1, store.getRecord(1)[0]);
        // Seconds and mode are stored as decimal text, while the resumable and sound flags are
        // single bytes.
        assertEquals("42", new String(store.getRecord(3)));
        assertEquals(1, store.getRecord(4)[0]);
        assertEquals("2", new String(store.getRecord(15)));
        assertEquals(77, SaveData.readIntArray(store, 5, 18)[2]);
        // playerNames[4] goes to record 27, four after record 23, which holds the first name.
        assertEquals("Bo", new String(store.getRecord(27)));
        store.closeRecordStore();
    }

    @Test
    public void deletingMenuEntriesEmptiesTheListAndWorksOnAFullOne() throws Exception {
        final Phone phone = Phone.start();
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);
        final MenuCanvas menu = (MenuCanvas) phone.current();
        phone.key(-3);
        Phone.waitFor("the last entry", () -> menu.selectedIndex == 4);
        final boolean[] done = new boolean[1];
        Display.getDisplay(phone.midlet).callSerially(() -> {
            for (int i = 0; i < 5; i++) {
                menu.deleteItem(0);
            }
            menu.append("ONE");
            done[0] = true;
        });
        Phone.waitFor("the entries to change", () -> done[0]);
        // After all five entries are deleted with the last one selected, the selection and the
        // visible window fall back to index 0 for the one new entry.
        assertEquals(1, menu.itemCount);
        assertEquals(0, menu.selectedIndex);
        assertEquals(0, Phone.field(menu, "startIndex"));
        assertEquals(0, Phone.field(menu, "endIndex"));

        done[0] = false;
        Display.getDisplay(phone.midlet).callSerially(() -> {
            // Fills the menu to 20 entries. Deleting the first then shifts the rest down by one.
            while (menu.itemCount < 20) {
                menu.append("ITEM " + menu.itemCount);
            }
            menu.deleteItem(0);
            done[0] = true;
        });
        Phone.waitFor("a full menu to lose its first entry", () -> done[0]);
        assertEquals(19, menu.itemCount);
        assertEquals("ITEM 1", phone.menu()[0]);
    }
}
