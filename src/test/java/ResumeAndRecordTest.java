/*
 * Checks that a paused race resumes where it stopped. Also checks that a saved record outlives a
 * restart that skips destroyApp, so the name must reach the store as soon as Save's Ok is given.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResumeAndRecordTest {
    @Test
    public void resumeGoesOnWithThePausedRun() throws Exception {
        final Phone phone = Phone.start();
        final SaveData state = phone.newGame();
        phone.hold(54);
        Phone.waitFor("the runner to cover ground", () -> state.count > 100);
        phone.release(54);
        Phone.waitFor("the runner to stop", () -> state.frameDelay >= 170);
        // -7 pauses the race to the menu, and count and seconds are taken there as the resume
        // baseline.
        phone.key(-7);
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);
        final int count = state.count;
        final int seconds = state.seconds;
        assertEquals("RESUME", phone.menu()[0]);

        phone.choose("RESUME");
        Phone.waitFor("the race", () -> phone.current() == phone.midlet.gameScreen);
        assertEquals(count, state.count);
        // The check is only that the clock did not go back.
        assertTrue(state.seconds >= seconds);
        phone.hold(54);
        Phone.waitFor("the runner to go on from there", () -> state.count > count + 50);
        phone.release(54);
    }

    @Test
    public void aSavedRecordOutlivesARestartWithoutDestroyApp() throws Exception {
        final Phone phone = Phone.start();
        final SaveData state = phone.newGame();
        phone.runToFinish(state, 5000);
        assertTrue(state.newRecord);
        final int time = state.seconds;

        phone.key(-6);
        phone.enterName("Zed");
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);

        final Phone again = phone.restart();
        again.choose("INFO");
        again.choose("BEST TIME");
        Phone.waitFor("the best times", () -> again.current() instanceof ScoresCanvas);
        // Names show in capitals, and the name column is padded, so ZED is followed by three
        // spaces.
        assertEquals("1  ZED   " + time, again.lines()[1].trim());
    }
}
