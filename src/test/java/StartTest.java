/*
 * Checks the first screens at start: the splash, then the main menu with its five entries in
 * order.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void showsTheSplashAndThenTheMainMenu() throws Exception {
        final Phone phone = Phone.start();
        Phone.waitFor("the splash", () -> phone.current() instanceof SplashCanvas);
        Phone.waitFor("the main menu", () -> phone.current() instanceof MenuCanvas);
        assertArrayEquals(new String[] {"NEW GAME", "LEVELS", "INFO", "SETTINGS", "ABOUT US"}, phone.menu());
    }
}
