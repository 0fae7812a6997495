/*
 * Drives whole races through the Phone helper. Each test starts a fresh emulated MIDlet and
 * reaches the race by menu entries. It then presses keys and touches while polling the SaveData
 * fields that the game updates on its own thread. Waits are conditions on that state, not fixed
 * sleeps. Empty blocks synchronized on the game screen wait for a frame in progress to finish
 * before several fields are read together.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
    @Test
    public void newGameCountsDownThenRunsJumpsAndKeepsTime() throws Exception {
        final Phone phone = Phone.start();
        final SaveData state = phone.newGame();
        // newGame returns only after round reaches 3 (GO), when the countdown has left attempts at
        // -1.
        assertEquals("the countdown ran 3, 2, 1, 0", -1, state.attempts);
        // Holding key 54 runs, and count is the distance covered.
        phone.hold(54);
        Phone.waitFor("the runner to cover ground", () -> state.count > 0);
        phone.release(54);
        // A frameDelay of 170 or more counts as standing still, the value the hurdle test calls
        // speed zero.
        Phone.waitFor("the runner to stop", () -> state.frameDelay >= 170);

        final int count = state.count;
        // On the 240x320 screen, a press at (200, 290) is the run button. Asking for 50 more units
        // shows the run comes from the touch and not from motion left over.
        phone.access().pointerPressed(200, 290);
        Phone.waitFor("a touch on the run button to run", () -> state.count > count + 50);
        phone.access().pointerReleased(200, 290);
        // A count below 465 shows the runner halted before the first hurdle, which the hurdle test
        // meets below 500.
        Phone.waitFor("the runner to stop short of the first hurdle when the touch ends", () -> state.frameDelay >= 170 && state.count < 465);

        Phone.waitFor("the level clock", () -> state.seconds >= 1);
        phone.key(53);
        Phone.waitFor("a jump", () -> state.jumping);
        // A stage past 10 shows the jump went through its frames and did not just set and clear
        // the flag.
        Phone.waitFor("the landing", () -> !state.jumping && state.stage > 10);
    }

    @Test
    public void aHurdleStopsTheRunnerWhoThenGoesOn() throws Exception {
        final Phone phone = Phone.start();
        final SaveData state = phone.newGame();
        phone.hold(54);
        Phone.waitFor("the first hurdle", () -> state.obstacleHit);
        // Entering and leaving the game screen's monitor waits for the frame thread to let go of
        // it. The fields read next then come from a finished hit set-up.
        synchronized (phone.midlet.gameScreen) {
            // the check that found the hit has finished setting it up
        }
        assertEquals("speed back to zero", 170, state.frameDelay);
        // A selection below 3 with a penalty below 11 means the hit animation is still playing. A
        // selection of 3 marks its end.
        assertTrue("the hit animation", state.selection < 3 && state.penalty < 11);
        assertTrue(state.count < 500);
        Phone.waitFor("the hit animation to end", () -> state.selection == 3);
        // A count over 535 with obstacleHit cleared shows the runner passed the hurdle while the
        // key stayed held.
        Phone.waitFor("the runner to get past the hurdle", () -> state.count > 535 && !state.obstacleHit);
        phone.release(54);
    }

    @Test
    public void levelThreeStartsWithItsOwnTimeLimit() throws Exception {
        // LEVEL 3 is level index 2. Its limit of 230 matches the third default best time.
        final SaveData state = Phone.start().play("LEVELS", "LEVEL 3");
        assertEquals(2, state.level);
        assertEquals(230, state.timeLimit);
    }

    @Test
    public void aLevelRecordIsStoredAndNextStartsTheNextLevel() throws Exception {
        final Phone phone = Phone.start();
        final SaveData state = phone.newGame();
        // runToFinish sets count to 20 short of 5000, the length of level 1, and runs over the
        // line.
        phone.runToFinish(state, 5000);
        // Mode 2 is level complete. newRecord must be set for Save (-6) to open the name box.
        assertTrue(state.mode == 2 && state.newRecord);
        final int time = state.seconds;
        phone.key(-6);
        phone.enterName("Ann");
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);
        assertEquals(time, state.recordTimes[0]);
        assertEquals("Ann", state.playerNames[0]);
        // Record 23 of the store holds the first level's name as the string's bytes.
        assertEquals("Ann", new String(Phone.record(23)));

        // RESUME returns to the level-complete scene, where -6 then acts as Next.
        phone.choose("RESUME");
        Phone.waitFor("the level-complete scene", () -> phone.current() == phone.midlet.gameScreen);
        phone.key(-6);
        Phone.waitFor("Next to start level 2 with GO", () -> state.level == 1 && state.round == 3);

        phone.runToFinish(state, 8000);
        assertTrue(state.mode == 2 && state.newRecord);
        // -7 skips saving, so recordTimes[1] keeps its default 180, and -6 then gives Next.
        phone.key(-7);
        phone.key(-6);
        Phone.waitFor("Next after Skip to start level 3 with GO", () -> state.level == 2 && state.round == 3);
        assertEquals(180, state.recordTimes[1]);
        phone.hold(54);
        Phone.waitFor("the runner to cover ground on level 3", () -> state.count > 0);
        phone.release(54);
    }

    @Test
    public void theLastLevelCongratulatesAndEndsTheGame() throws Exception {
        final Phone phone = Phone.start();
        final SaveData state = phone.play("LEVELS", "LEVEL 5");
        // Level 5 is 30000 units long. Ending it gives mode 3, the congratulation, instead of mode
        // 2.
        phone.runToFinish(state, 30000);
        assertTrue(state.mode == 3 && state.newRecord);
        phone.key(-6);
        phone.enterName("Eve");
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);
        assertEquals("Eve", state.playerNames[4]);
        // After the last level the menu leads with NEW GAME, not RESUME.
        assertEquals("NEW GAME", phone.menu()[0]);
    }

    @Test
    public void timeUpEndsTheGame() throws Exception {
        final Phone phone = Phone.start();
        final SaveData state = phone.newGame();
        // Setting seconds to 108 from the test thread moves the level clock ahead, so time-up
        // comes without running a whole level.
        state.seconds = 108;
        final RunnerCanvas game = phone.midlet.gameScreen;
        // On time-up, mode becomes 4 and the two private soft commands become Menu and Exit, read
        // here by reflection.
        Phone.waitFor("time up with Menu and Exit", () -> state.mode == 4
                && Phone.field(game, "primaryCommand") == game.menuCommand && Phone.field(game, "secondaryCommand") == game.exitCommand);
        phone.keyTo(-6, "BADHA DAUD");
        assertEquals("NEW GAME", phone.menu()[0]);
    }

    @Test
    public void theHostPausingARaceBringsTheMenu() throws Exception {
        final Phone phone = Phone.start();
        phone.newGame();
        // pauseApp is called as the host would call it. The game answers by showing the menu with
        // RESUME first.
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);
        assertEquals("RESUME", phone.menu()[0]);
    }
}
