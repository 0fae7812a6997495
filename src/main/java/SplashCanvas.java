import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The <code>SplashCanvas</code> class represents the splash screen displayed when the application is first launched.
 * It displays the application logo, then shows a brief animated transition involving a character sprite,
 * before automatically navigating to the main menu screen.
 *
 * This class overrides <code>Canvas</code> to provide custom splash rendering and animation logic,
 * using a timed state machine and threading for animation steps.
 */
final class SplashCanvas extends Canvas implements Runnable {

    /** Width of the visible canvas area (in pixels). */
    private int width;

    /** Height of the visible canvas area (in pixels). */
    private int height;

    /** Thread used to manage timed animation updates. */
    private Thread thread;

    /** Indicates whether the animation sequence should continue running. */
    private boolean visible;

    /** Current sequence step in the splash transition (0: logo, 1–3: character animation, 4: menu). */
    private byte stateIndex;

    /** Internal animation delay timer (counts tick cycles before advancing to next <code>stateIndex</code>). */
    private byte timer;

    /** Application logo image drawn at startup. */
    private Image logo;

    /** Current frame of the animated character sprite (0–6). */
    private int frame;

    /** Reference to main MIDlet for screen navigation and image access. */
    private Badhadaud midlet;

    /** Horizontal position offset used for flying effect of the character sprite. */
    private int dx;

    /**
     * Constructs a new <code>SplashCanvas</code> with the given MIDlet reference.
     * Initializes default screen size, animation state, and logo image.
     *
     * @param midlet The Badhadaud midlet used for navigation and sprite access.
     */
    public SplashCanvas(Badhadaud midlet) {
        // Fixed 240x320 is used for the white fill and the clip reset, not getWidth/getHeight.
        this.width = 240;   // Default screen width
        this.height = 320;  // Default screen height

        this.stateIndex = 0; // Start at logo screen
        this.timer = 0;      // Reset timer
        this.logo = null;    // Logo loaded in showNotify()
        this.frame = 0;      // Start at first sprite frame
        // Starts at 46 and gains 15 per frame; after the six advances of drawFrame it rests at 46
        // + 6 * 15 = 136.
        this.dx = 46;        // Initial horizontal offset for animation

        this.midlet = midlet; // Store reference to MIDlet

        setFullScreenMode(true); // Enable fullscreen rendering
    }

    /**
     * Called when this canvas becomes visible.
     * Loads the application logo image and starts the animation thread.
     */
    public final void showNotify() {
        visible = true; // Enable animation updates

        // Load splash logo image
        try {
            logo = Image.createImage("/mapps_lab_logo.png"); // Logo image from resources
            Image.createImage("/charstrip.png"); // Character sprite strip image
        } catch (Exception ignored) {}

        // Start animation thread if not already running
        if (thread == null) {
            // hideNotify clears the field, so each showing after a hide starts a new thread.
            thread = new Thread(this);
            thread.start();
        }

        // Wakes the run loop if it is parked in pause(0) after hideNotify.
        pause(-1); // Notify waiting thread to begin
    }

    /**
     * Called when this canvas is no longer visible.
     * Ends the animation thread.
     */
    public final void hideNotify() {
        // Woken here, the run loop sees the cleared thread field and ends; the next showNotify
        // starts a new thread.
        visible = false; // Disable further animation updates
        thread = null;
        pause(-1);
    }

    /**
     * Renders one frame of the character sprite using the sprite sheet image.
     * Also moves the sprite to simulate flying effect.
     *
     * @param g Graphics context to draw the sprite on.
     */
    private synchronized void drawFrame(Graphics g) {
        drawSprite(g, dx, 160, 43, 48, frame, midlet.runningStrip);

        // Frame stops at 6, so the sprite holds still at dx 136 for the remaining paints.
        if (frame == 6) {
            frame = 6; // Stay at last frame
        } else {
            frame++;   // Move to next frame in animation
            dx += 15;  // Move sprite to the right
        }
    }

    /**
     * Draws a single sprite frame from a sprite sheet.
     * Calculates crop offset using <code>frame</code> to display the correct animation.
     *
     * @param g       Graphics context.
     * @param x       Screen x position of sprite.
     * @param y       Screen y position of sprite.
     * @param w       Width of the sprite frame.
     * @param h       Height of the sprite frame.
     * @param frame   Current animation frame index.
     * @param strip   The sprite sheet image.
     */
    public final void drawSprite(Graphics g, int x, int y, int w, int h, int frame, Image strip) {
        // Clip to one 43x48 cell so only one frame of the strip shows.
        g.setClip(x, y, 43, 48);                    // Limit drawing to frame area
        // Shifts the strip left by frame * 43; for frame 2 at x 76 the strip starts at -10,
        // exposing its columns 86..128.
        g.drawImage(strip, x - frame * 43, y, 0);   // Draw correct frame
        g.setClip(0, 0, width, height);              // Reset clip to full screen
    }

    /**
     * Main paint method called by the system.
     * Displays either the logo or the animation frame, based on <code>stateIndex</code>.
     *
     * @param g Graphics context for drawing.
     */
    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);                  // Set background color to white
        g.fillRect(0, 0, width, height);      // Fill entire canvas with white

        // Each state lasts four paints (see advanceState), about 800 ms at one paint per 200 ms;
        // states 1 to 3 draw the same way, so together they span twelve paints.
        switch (stateIndex) {
            case 0: // Show logo
                g.drawImage(logo, (width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2, 0);
                advanceState(); // Progress internal timer or step

                break;

            // Intermediate animation states
            case 1:
            case 2:
            case 3:
                g.drawImage(midlet.frontImage, 0, 0, 0);
                drawFrame(g);
                midlet.playSound(1, true);
                advanceState();
                break;

            case 4:
                // State 4 never calls advanceState, so stateIndex stays at 4 and showMenu runs on
                // every paint that reaches here.
                midlet.showMenu();
                break;
        }
    }

    /**
     * Advances the internal state and timer used for sequencing animations.
     * Once enough ticks have passed, increments the state step.
     */
    private void advanceState() {
        // Timer counts 0, 1, 2 then advances on the fourth call, resetting to 0.
        if (timer <= 2) {
            timer++; // Still in current state, increment timer
        } else {
            stateIndex++;  // Move to next animation step
            timer = 0;     // Reset timer
        }
    }

    /**
     * Main run loop for animation thread.
     * Waits or sleeps based on visibility, and repeatedly triggers repaint.
     */
    public final void run() {
        Thread current = Thread.currentThread();

        // The loop keeps running until the thread field stops referring to this thread.
        while (thread == current) {
            if (visible) {
                // wait(200) can return early when showNotify calls notify.
                pause(200);   // Wait 200ms between animation ticks
                repaint();    // Request screen refresh
            } else {
                pause(0);     // Pause thread indefinitely
            }
        }
    }

    /**
     * Utility method to pause or resume the animation thread.
     * <code>time == 0</code> → pause indefinitely;
     * <code>time == -1</code> → notify/resume;
     * otherwise pause for specified time.
     *
     * @param time Delay in milliseconds or special values (-1: resume, 0: wait).
     */
    private void pause(int time) {
        // Any exception, including an interrupt, is swallowed; time 0 blocks until a later
        // pause(-1).
        try {
            synchronized (this) {
                if (time == 0)
                    wait(); // Pause thread indefinitely
                else if (time == -1)
                    notify(); // Wake up the thread
                else
                    wait(time); // Wait for given time in ms
            }
        } catch (Exception ignored) {}
    }
}
