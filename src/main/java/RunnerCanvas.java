/*
 * Runs a side-scrolling runner game over five levels on a full-screen canvas, with its run data
 * kept in the shared state object. One game thread, started by resetLevel, loops in run. In play
 * it tunes frameDelay from the move key, lets updateGame advance the distance and rebuild the
 * visible obstacle list, lets checkCollision mark hits, ticks the level clock, then repaints and
 * waits frameDelay milliseconds; in the end scenes it slides the result popup in. paint draws by
 * state.mode, and several of its helpers also advance the game (the countdown, jump stages, hit
 * penalties, the mine blast), so those steps move once per paint. Keys and touches are turned into
 * move, jump and two command slots, primary and secondary, which handleCommand acts on, and
 * saveRecord writes record times and the level's player name to RMS.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

/**
 * Being Runnable lets this object be the game thread's body. paint, updateGame, checkCollision and
 * the draw helpers are synchronized on this object, and run waits on the same monitor, so a frame
 * update and a repaint do not interleave, while wait releases the lock for painting.
 */
public final class RunnerCanvas extends Canvas implements Runnable {

    /**
     * Owning MIDlet, used here for sounds, screen changes, the display, shared images and sprite
     * drawing through its splashScreen and gameScreen.
     */
    Badhadaud midlet;
    /**
     * A new listener is made and attached to nameBox each time Save is chosen.
     */
    NameInputListener nameListener;
    /**
     * The run loop keeps going only while this field refers to the running thread. resetLevel sets
     * it once, so later restarts reuse the same thread.
     */
    Thread gameThread;
    /**
     * Shared game state: level, mode, counters, flags, obstacle lists and the record tables.
     * Update, collision, input and drawing code all read and write it, so changing what one field
     * means affects all of them.
     */
    SaveData state;

    /**
     * Starts or restarts the level at index state.level, which must be 0 to 4. Sets up the
     * countdown (round 1, attempts 3) with a 500 ms delay, which keeps updateGame idle until GO.
     * Resets the clock (seconds 0 against timeLimit) and sets misses to the full length in tens,
     * e.g. 500 on level 0. The game thread is created only on the first call. Afterwards only the
     * start command remains, in the secondary slot.
     */
    public final void resetLevel() {

        // removeCommand clears a slot only when it holds that exact command, so these four calls
        // empty both slots whatever scene came before.
        removeCommand(this.startCommand);
        removeCommand(this.exitCommand);
        removeCommand(this.menuCommand);
        removeCommand(this.nextCommand);
        this.state.mode = GAMESTATE;
        this.state.round = 1;
        this.state.count = 0;
        this.mineHit = false;
        // The two background copies start side by side, the second one screen width to the right,
        // and updateGame scrolls both.
        this.backgroundX = 0;
        this.backgroundX2 = this.getWidth();
        this.backgroundOffset = 0;
        this.state.seconds = 0;
        this.state.attempts = 3;
        // The running strip goes back to its first cell; drawPlayer walks runStripX left by
        // playerWidth per frame.
        this.state.runStripX = 6;
        this.state.runStripY = 110;
        this.state.runFrame = 0;
        this.state.obstaclesShown = 0;
        this.state.newRecord = false;
        this.state.frameDelay = 500;
        this.state.timeLimit = levelTimeLimits[this.state.level];
        this.state.jumping = false;
        this.state.hintsOn = true;
        // The distance marker starts at x 1; combo is the x where the next marker appears, 200
        // units ahead, and both move left with the scroll.
        this.state.milestoneX = 1;
        this.state.combo = 200;
        this.state.nearestObstacle = 0;
        this.crashed = false;
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        this.state.obstacleHit = false;
        this.state.resumable = true;
        // selection 3 is normal running; a hit sets 1, the end of the hit animation sets 2, and
        // the blink ends back at 3.
        this.state.selection = 3;
        // maxCombo counts the 200-unit marks that updateGame has passed, plus one.
        this.state.maxCombo = 1;
        this.state.misses = (levelLengths[this.state.level] - this.state.count) / 10;
        // The marker first shows the full remaining length in tens.
        this.state.bonusScore = this.state.misses;
        this.waitCounter = 0;
        // penalty 11 means no hit animation is running; keyPressed accepts a jump only while
        // penalty is above 10.
        this.state.penalty = 11;
        this.finishVisible = false;

        this.addCommand(startCommand);
    }

    /**
     * Leaves the canvas for the menu. exiting blocks repeat calls until showNotify clears it when
     * the canvas is shown again, and paused stops the frame loop.
     */
    public final void quitToMenu() {
        if (this.exiting) return;
        state.paused = true;
        this.exiting = true;
        this.removeCommand(startCommand);
        this.removeCommand(nextCommand);
        midlet.showMenu();
    }

    /**
     * paused true makes the game thread leave its frame loop and wait.
     */
    public final void pauseGame() {
        this.state.paused = true;
        this.state.resumable = false;
    }

    /** Saves the record times and the current level's player name in RMS. */
    public final void saveRecord() {
        // Uses records 18 and 23 + level (23 to 27 for levels 0 to 4), creating the store if it is
        // absent. Any exception is swallowed, and fresh has already been cleared by then.
        try {
            state.fresh = false;
            final RecordStore recordstore = RecordStore.openRecordStore("Badhadaud", true);
            state.saveInts(recordstore, state.recordTimes, state.recordTimes.length, 18);
            // The name bytes use the platform's default character encoding.
            state.saveBytes(recordstore, state.playerNames[state.level].getBytes(), 23 + state.level);
            recordstore.closeRecordStore();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Values of state.mode.
     */
    private static final int GAMESTATE = 1; // level running
    /**
     * Shown after finishing levels 0 to 3.
     */
    private static final int LEVELCOMPLETE_SCENE = 2;
    /**
     * Shown after finishing level 4, the last level.
     */
    private static final int CONGRATS_SCENE = 3;
    /**
     * Entered when the level clock reaches the time limit.
     */
    private static final int GAMEOVERENDSCENE = 4;

    /**
     * Fixed layout size, used for the screen-edge tests in updateGame and the countdown position;
     * the touch areas and most draw coordinates use literals for the same 240 by 320 layout.
     */
    private int canvasWidth = 240;
    private int canvasHeight = 320;
    private Image backImage;
    private Image hurdleImage;
    private Image charStripImage;
    private Image hurdle3Image;
    private Image upImage;
    private Image waterImage;
    private Image mineImage;
    // Start and End Image Variables
    private Image endScreenImage;
    private Image gameOverImage;
    private Image congratulationsImage;
    private Image levelCompleteImage;
    private Image milestoneImage;
    private Image timeUpImage;
    private Image newRecordImage;
    // Game button's Image Variables
    private Image moveImage;
    private Image jumpImage;
    private Image pauseImage;
    private Image clockImage;
    private Image numbersImage; // digits strip
    private Image animFrame1;
    private Image animFrame2;
    private Image animFrame3;
    private Image animFrame4;
    private Image flagUpImage;
    private Image flagDownImage;
    private Image letaImage;
    private Image splash1Image;
    private Image splash2Image;
    private Image finishImage;
    private Image exitButtonImage;
    private Image skipButtonImage;
    private Image nextButtonImage;
    private Image saveButtonImage;
    private Image menuButtonImage;

    private int backgroundX = 0;
    private int backgroundOffset = 0;
    /**
     * Evaluated with the field initializers, before the constructor switches to full-screen mode;
     * resetLevel sets it again from getWidth.
     */
    private int backgroundX2 = getWidth();
    /**
     * End popup slide: popupSlide drops by 10 and popupX rises by 10 each frame. From the start
     * values 129 and -127, thirteen frames give -1 and 3, the same x that the no-slide path sets.
     */
    private int popupSlide;
    private int popupX;
    private int popupY;
    /**
     * Reference time of the level clock. Each tick advances it by exactly 1000, so leftover
     * milliseconds carry into the next second.
     */
    private long lastTickTime;
    private long currentTime;
    private int elapsedMs = 0;
    /**
     * x of the leta image in drawRunnerEnd; run resets it to 100 while the move key is held.
     */
    private int letaX = 100;
    /**
     * A frameDelay at or above this value stops the scroll in updateGame and shows the standing
     * frame in drawPlayer.
     */
    private int fastDelay = 170;
    /**
     * Lowest frameDelay the move key can reach, which gives the fastest scroll.
     */
    private int minDelay = 30;
    /**
     * Distance units added to count per moving frame, and the pixels the background, marker and
     * obstacles move left.
     */
    private int scrollStep = 7;
    /**
     * Two command slots that take the place of the system command bar. addCommand and
     * removeCommand fill them, the -6 and -7 key codes trigger them, and paint draws their
     * buttons.
     */
    private Command primaryCommand;
    private Command secondaryCommand;

    /**
     * Obstacle positions in count units, one row per level. Each row ascends and its last entry
     * equals that level's length. updateGame stops scanning at the first entry past the screen,
     * which relies on this order. Index m here pairs with obstacleTypes[level][m].
     */
    private int[][] obstaclePositions = new int[][] {
            // Level 0 (5000)
            {500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000},

            // Level 1 (8000)
            {450, 900, 1350, 1800, 2250, 2700, 3150, 3600, 4050, 4500, 4950, 5400, 5850, 6300, 6750, 7200, 7650, 8000},

            // Level 2 (10000)
            {400, 800, 1200, 1600, 2000, 2400, 2800, 3200, 3600, 4000, 4400, 4800, 5200, 5600, 6000, 6400, 6800, 7200,
             7600, 8000, 8400, 8800, 9200, 10000},

            // Level 3 (20000)
            {350, 700, 1050, 1400, 1750, 2100, 2450, 2800, 3150, 3500, 3850, 4200, 4550, 4900, 5250, 5600, 5950, 6300,
             6650, 7000, 7350, 7700, 8050, 8400, 8750, 9100, 9450, 9800, 10150, 10500, 10850, 11200, 11550, 11900, 12250,
             12600, 12950, 13300, 13650, 14000, 14350, 14700, 15050, 15400, 15750, 16100, 16450, 16800, 17150, 17500,
             17850, 18200, 18550, 18900, 19250, 19600, 19950, 20000},

            // Level 4 (30000)
            {300, 600, 900, 1200, 1500, 1800, 2100, 2400, 2700, 3000, 3300, 3600, 3900, 4200, 4500, 4800, 5100, 5400,
             5700, 6000, 6300, 6600, 6900, 7200, 7500, 7800, 8100, 8400, 8700, 9000, 9300, 9600, 9900, 10200, 10500,
             10800, 11100, 11400, 11700, 12000, 12300, 12600, 12900, 13200, 13500, 13800, 14100, 14400, 14700, 15000,
             15300, 15600, 15900, 16200, 16500, 16800, 17100, 17400, 17700, 18000, 18300, 18600, 18900, 19200, 19500,
             19800, 20100, 20400, 20700, 21000, 21300, 21600, 22200, 22500, 22800, 23100, 23400, 23700, 24000, 24300,
             24600, 24900, 25200, 25500, 25800, 26100, 26400, 26700, 27000, 27300, 27600, 27900, 28200, 28500, 28800,
             29100, 29400, 29700, 30000},
    };
    /**
     * y per jump stage or hit frame, indexed by stage - 1: over ten frames the player rises from
     * 165 to 147 and drops to 170.
     */
    private int[] stripY = new int[]{165, 159, 153, 147, 147, 147, 153, 159, 165, 170};
    /**
     * y per obstacle kind, indexed by kind - 1.
     */
    private int[] obstacleY = new int[]{190, 192, 192, 205, 138};
    /**
     * Clip width of an upright hurdle, and the margin by which count must pass a position before
     * that obstacle counts as behind the player.
     */
    private int obstacleWidth = 16;
    private int obstacleHeight = 35;
    /**
     * Clip width of a knocked hurdle.
     */
    private int spriteWidth = 22;
    /**
     * Current mine blast frame, 0 to 3, advanced once per paint by drawMineBlast.
     */
    private int jumpFrame;

    // Obstacle kinds: 1 hurdle, 2 hurdle 3, 3 water, 4 mine, 5 finish
    private byte[][] obstacleTypes = new byte[][] {
            // Level 0
            {1, 2, 3, 4, 1, 2, 3, 4, 1, 5},

            // Level 1
            {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 5},

            // Level 2
            {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 5},

            // Level 3
            {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
             1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 5},

            // Level 4
            {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
             1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
             1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 5},
    };
    /**
     * Hit span per kind 1 to 4, indexed by kind - 1: the distance past an obstacle's position
     * within which the player's front edge collides. Each span is larger than scrollStep 7, so a
     * running player cannot pass over one in a single scroll step.
     */
    private int[] obstacleHitWidths = new int[] {35, 38, 44, 19};
    /**
     * Paints counted between frames of the end-scene animations.
     */
    private byte animTick = 0;
    /**
     * The count at which a level is finished.
     */
    private int[] levelLengths = new int[]{5000, 8000, 10000, 20000, 30000};
    /**
     * Set while the move key or move area is held; run lowers frameDelay while it is set.
     */
    private boolean moveHeld;
    /**
     * Set by quitToMenu and cleared by showNotify; while set it blocks a second quit and the start
     * command.
     */
    private boolean exiting;
    /**
     * Set from a mine hit until the blast ends, and from a level end until the popup has slid in.
     * handleCommand ignores startCommand while it is set.
     */
    boolean crashed;
    /**
     * Makes paint call drawMineBlast on each frame until the blast clears it.
     */
    private boolean mineHit;
    /**
     * Flips on each paint while selection is 2, so the player shows on alternate paints.
     */
    private boolean blinkToggle;
    private boolean finishVisible;
    /**
     * Flips on each paint in the end scenes to blink the new-record and time-up images.
     */
    private boolean blinkFlag;
    /**
     * Player clip box: x 6, y 110, 35 by 110. playerWidth is also the width of one cell in the
     * character strip, and the distance added to count to get the player's front edge.
     */
    private int playerX = 6;
    private int playerY = 110;
    private int playerWidth = 35;
    private int playerHeight = 110;
    /**
     * Screen x of the finish obstacle, taken from obstacleXs in drawGame and used by paint to
     * place the finish images.
     */
    private int flagX;
    /**
     * Position, frame and frame timer of the end-scene runner animations.
     */
    private int animX = 6;
    private int animFrame = 0;
    /**
     * Counts the paints on which the blinking player is hidden; after 10 the blink ends with
     * selection 3.
     */
    private int waitCounter;
    /**
     * Per-level time limit in seconds, copied to state.timeLimit by resetLevel.
     */
    private int[] levelTimeLimits;
    /**
     * Screen x of the mine that was hit, used as the centre of the blast frames.
     */
    private int mineX;
    /**
     * y values of the blast frames, indexed by jumpFrame and drawn 60 lower.
     */
    private int[] jumpYs;
    // Command UI Variables
    Command startCommand;
    Command exitCommand;
    Command skipCommand;
    Command menuCommand;
    Command okCommand;
    Command saveCommand;
    Command nextCommand;
    /**
     * Name entry shown after Save; the same box is reused for each entry and cleared first.
     */
    TextBox nameBox;

    /**
     * Default system font for the end-scene texts.
     */
    private Font font;

    public RunnerCanvas(Badhadaud midlet1, SaveData savestate) {
        // Per-level time limits in seconds, compared with state.seconds.
        levelTimeLimits = new int[]{110, 180, 230, 400, 500};
        jumpYs = new int[]{138, 136, 124, 119, 109};
        // Empty label and EXIT type: this command goes to the secondary slot and matches no label
        // that paint draws a button for. In play, handleCommand turns it into a return to the
        // menu.
        startCommand = new Command("", Command.EXIT, 2);
        // EXIT-type commands land in the secondary slot and OK-type ones in the primary slot, so
        // Exit and Skip share one side while Menu, Ok, Save and Next share the other.
        exitCommand = new Command("Exit", Command.EXIT, 1);
        skipCommand = new Command("Skip", Command.EXIT, 1);
        menuCommand = new Command("Menu", Command.OK, 2);
        okCommand = new Command("Ok", Command.OK, 2);
        saveCommand = new Command("Save", Command.OK, 2);
        nextCommand = new Command("Next", Command.OK, 2);
        nameBox = new TextBox("Enter Name", null, 7, 0); // at most 7 characters, any input
        // Face, style and size 0 give the system default font.
        font = Font.getFont(0, 0, 0);
        // All images load in one try block, so an exception leaves that image and every later one
        // null. Several draw paths load their image again when they find it null.
        try {
            this.backImage = Image.createImage("/back01.jpg");
            this.hurdleImage = Image.createImage("/hurdle012.png");
            this.charStripImage = Image.createImage("/charstrip.png");
            this.upImage = Image.createImage("/up.png");
            this.mineImage = Image.createImage("/mine.png");
            this.clockImage = Image.createImage("/clock.png");
            this.numbersImage = Image.createImage("/numbers.png");
            this.hurdle3Image = Image.createImage("/hurdle3.png");
            this.waterImage = Image.createImage("/water.png");
            this.milestoneImage = Image.createImage("/milestone.png");
            this.finishImage = Image.createImage("/finish.png");
            this.endScreenImage = Image.createImage("/endscreen.jpg");
            this.levelCompleteImage = Image.createImage("/levelcomplete.png");
            this.newRecordImage = Image.createImage("/newrecord.png");
            this.congratulationsImage = Image.createImage("/congratulations.png");
            this.gameOverImage = Image.createImage("/gameover.png");
            this.timeUpImage = Image.createImage("/timeup.png");
            this.moveImage = Image.createImage("/move.png");
            this.jumpImage = Image.createImage("/jump.png");
            this.pauseImage = Image.createImage("/pause.png");
            this.exitButtonImage = Image.createImage("/exitbutton.png");
            this.skipButtonImage = Image.createImage("/skip-b.png");
            this.nextButtonImage = Image.createImage("/next-b.png");
            this.saveButtonImage = Image.createImage("/save-b.png");
            this.menuButtonImage = Image.createImage("/menu-b.png");
        } catch (Exception e) { }
        this.midlet = midlet1;
        // Full screen hides the system command bar, and the two command slots take its place.
        this.setFullScreenMode(true);
        this.state = savestate;
    }

    /**
     * Lifting the pointer in the move area stops the speed-up, as releasing the move key does.
     */
    public final void pointerReleased(int i, int j) {
        if (i >= 185 && i <= 230 && j >= 270 && j <= 320) {
            this.moveHeld = false;
        }
    }

    /**
     * -4 and KEY_NUM6 both count as the move key, as in keyPressed.
     */
    public final void keyReleased(int kCode) {
        if (kCode == -4 || kCode == KEY_NUM6) {
            this.moveHeld = false;
        }
    }

    /**
     * Maps touch areas at the bottom of the 240 by 320 layout to the key codes that keyPressed
     * handles, so touch and keys share one path. More than one area can match a single tap.
     */
    public final void pointerPressed(int i, int j) {
        // jump button
        if (i >= 15 && i <= 60 && j >= 270 && j <= 320 && !this.state.jumping) {
            // -1 is the jump code in keyPressed, whose remaining checks still apply.
            keyPressed(-1);
        }
        // move button
        if (i >= 185 && i <= 228 && j >= 270 && j <= 320 && this.state.selection > 1 && !this.state.paused && this.state.round > 2) {
            keyPressed(-4);
        }
        // Bottom-left area: fires the primary slot.
        if (i >= 0 && i <= 54 && j >= 306 && j <= 320) {
            keyPressed(-6);
        }
        // In the level complete scene the area also covers y 300 to 305.
        if (i >= 0 && i <= 54 && j >= 300 && j <= 320 && this.state.mode == LEVELCOMPLETE_SCENE) {
            keyPressed(-6);
        }
        // The frame delay is 20 only in the end scenes, so this area acts only during play.
        if (i >= 97 && i <= 155 && j >= 290 && j <= 320 && !this.state.paused && this.state.frameDelay != 20) {
            // During play the secondary slot holds startCommand, so a tap on the pause image drawn
            // at 100, 300 leads to quitToMenu.
            System.out.println("1111111111");
            keyPressed(-7);
        }
        // Bottom-right area: fires the secondary slot, which holds Skip or Exit in these cases.
        if (i >= 187 && i <= 240 && j >= 300 && j <= 320 && this.state.newRecord) {
            System.out.println("22222222222222");
            keyPressed(-7);
        }
        if (i >= 187 && i <= 240 && j >= 300 && j <= 320 && this.state.mode == GAMEOVERENDSCENE) {
            System.out.println("3333333333333333");
            keyPressed(-7);
        }
    }

    /**
     * Key codes 53 and 54 are KEY_NUM5 and KEY_NUM6. The move key requires that the player is not
     * mid-hit (selection > 1), the game is not paused and the countdown is over (round > 2). It
     * also ends the blink (selection 3) and hides the countdown (round 4). Jumping also requires
     * that no jump is in progress and penalty is above 10.
     */
    public final void keyPressed(int kCode) {
        System.out.println("keyCode==" + kCode);
        if ((kCode == -4 || kCode == KEY_NUM6) && this.state.selection > 1 && !this.state.paused && this.state.round > 2) {
            this.moveHeld = true;
            this.state.selection = 3;
            this.state.round = 4;
        } else if (((kCode == -1 && !this.state.jumping) || (kCode == KEY_NUM5 && !this.state.jumping)) && this.state.selection > 1 && this.state.penalty > 10 && !this.state.paused && this.state.round > 2) {
            // stage 1 starts the jump; drawJump draws one stage per paint and then advances it.
            this.state.stage = 1;
            this.state.jumping = true;
            this.midlet.playJumpSound(true);
        } else if (kCode == -6) {
            // -6 and -7 trigger the primary and secondary slots with whatever they hold at that
            // moment. An empty slot passes null, which matches no branch in handleCommand.
            handleCommand(this.primaryCommand);
        } else if (kCode == -7) {
            handleCommand(this.secondaryCommand);
        }
    }

    /**
     * Overrides Canvas.addCommand, so the commands added here do not reach the system command bar.
     * BACK, CANCEL and EXIT types take the secondary slot and the rest the primary one; a new
     * command replaces whatever the slot held.
     */
    public final void addCommand(Command command) {
        int i = command.getCommandType();
        if ((i == Command.BACK) || (i == Command.CANCEL) || (i == Command.EXIT))
            this.secondaryCommand = command;
        else
            this.primaryCommand = command;
    }

    /**
     * Clears a slot only when it holds this exact command; otherwise nothing changes.
     */
    public final void removeCommand(Command command) {
        if (command == this.primaryCommand)
            this.primaryCommand = null;
        else if (command == this.secondaryCommand)
            this.secondaryCommand = null;
    }

    private void handleCommand(Command command) {
        // During play this is the pause button. crashed covers the mine blast and the popup slide,
        // and exiting covers a quit already under way.
        if (command == startCommand && !exiting && !this.crashed) {
            this.quitToMenu();
        } else if (command == nextCommand) {
            // nextCommand is added only after a level below 4 completes, so level stays within 0
            // to 4 for the table lookups in resetLevel.
            this.state.level = this.state.level + 1;
            resetLevel();
            this.lastTickTime = System.currentTimeMillis();
        } else if (command == exitCommand) {
            this.pauseGame();
            midlet.destroyApp(true);
        } else if (command == menuCommand) {
            this.pauseGame();
            midlet.showMenu();
        } else if (command == saveCommand) {
            // Clearing newRecord stops the record blink and turns off the bottom-right touch area
            // that depends on it.
            this.state.newRecord = false;
            this.removeCommand(this.saveCommand);
            this.removeCommand(this.skipCommand);
            nameBox.setString("");
            nameBox.addCommand(okCommand);
            nameListener = new NameInputListener(this);
            nameBox.setCommandListener(nameListener);
            // The text box takes the screen; NameInputListener receives its Ok.
            this.midlet.display.setCurrent(this.nameBox);
        } else if (command == skipCommand) {
            // Skipping gives the same pair as a level end without a record: start in the secondary
            // slot and next in the primary one.
            this.removeCommand(this.saveCommand);
            this.removeCommand(this.skipCommand);
            this.addCommand(startCommand);
            this.addCommand(nextCommand);
        }
    }

    public final void hideNotify() {
        // Pausing on hide makes the game thread leave its frame loop and wait.
        this.state.paused = true;
    }

    public final void showNotify() {
        // exiting is cleared so quitToMenu works again. paused is cleared before the lock is taken
        // to notify, so the waiting game thread sees it false when it wakes.
        this.exiting = false;
        this.state.paused = false;
        synchronized (this) {
            this.notify();
        }
        // Restarting the clock reference keeps the time spent hidden out of state.seconds.
        this.lastTickTime = System.currentTimeMillis();
    }

    /**
     * The game thread. The inner loop runs one frame per pass while the game is not paused.
     * Each pass then waits state.frameDelay milliseconds: 500 during the countdown, 20 in the end
     * scenes and 30 to 170 while running.
     * When paused, the thread parks in wait() until showNotify calls notify(). The loop ends once
     * gameThread no longer refers to this thread.
     */
    public final void run() {

        // Read once, so the loop test compares the field against this thread.
        Thread MyThread = Thread.currentThread();
        while (MyThread == gameThread) {
            while (!this.state.paused) {
                switch (this.state.mode) {

                case GAMESTATE:
                    // Holding the move key lowers the delay by 2 ms per frame, down to minDelay,
                    // which speeds up scrolling. Otherwise the delay climbs by 4 per frame (1 in a
                    // jump) back towards fastDelay, where updateGame stops scrolling. Going from 170
                    // to 30 takes 70 frames.
                    if (this.moveHeld && this.state.selection > 2) {
                        this.animX = 0;
                        this.animFrame = 0;
                        this.animTick = 0;
                        this.letaX = 100;
                        if (this.state.frameDelay > this.minDelay) {
                            this.state.frameDelay = this.state.frameDelay - 2;
                        }
                    } else if (this.state.frameDelay < this.fastDelay) {
                        if (this.state.jumping) {
                            this.state.frameDelay++;
                        } else {
                            this.state.frameDelay = this.state.frameDelay + 4;
                        }
                    }
                    // Exceptions from a frame step are dropped, so the game thread keeps running.
                    try {
                        this.updateGame();
                    } catch (Exception exception1) { }
                    try {
                        this.checkCollision();
                    } catch (Exception exception2) { }

                    // The level clock runs only after the countdown
                    if (this.state.round > 2) {
                        this.currentTime = System.currentTimeMillis();
                        // If a frame comes 2300 ms after the last tick, one second is added and
                        // the reference moves by 1000 ms. That leaves 1300 ms for the next frame,
                        // which adds another second, so a lag is caught up one second per frame.
                        this.elapsedMs = (int) (this.currentTime - this.lastTickTime);
                        if (elapsedMs >= 1000) {
                            this.state.seconds = this.state.seconds + 1;
                            lastTickTime += 1000;
                            // state.timeLimit is the level's limit taken from levelTimeLimits, and
                            // state.seconds is the time used so far. Reaching the limit ends the
                            // game. This path leaves crashed as it is, so unless a mine hit still
                            // has it set, the popup snaps to x 3 instead of sliding in.
                            if (this.state.timeLimit <= this.state.seconds) {
                                this.state.mode = GAMEOVERENDSCENE;
                                this.blinkFlag = true;
                                this.popupSlide = 129;
                                this.popupX = -127;
                                this.popupY = 50;
                                System.out.println("case 1 endy==" + this.popupY);
                                this.midlet.endGame();

                                // Game over swaps the commands: menu goes in the primary slot and
                                // exit in the secondary.
                                this.removeCommand(this.startCommand);
                                this.addCommand(this.menuCommand);
                                this.addCommand(this.exitCommand);
                            }
                        }
                    }
                    break;

                // The three end scenes share this logic. With a fixed 20 ms wait, they slide the
                // popup while crashed is set, or place it at x 3 at once.
                case LEVELCOMPLETE_SCENE:
                    this.state.frameDelay = 20;
                    if (this.crashed) {
                        // Popup slide-in
                        this.popupSlide = this.popupSlide - 10;
                        this.popupX = this.popupX + 10;
                        if (this.popupSlide <= -1) {
                            this.crashed = false;
                        }
                    } else {
                        this.popupSlide = -1;
                        this.popupX = 3;
                        this.popupY = 50;
                    }
                    break;

                case CONGRATS_SCENE:
                    this.state.frameDelay = 20;
                    if (this.crashed) {
                        // Popup slide-in
                        this.popupSlide = this.popupSlide - 10;
                        this.popupX = this.popupX + 10;
                        if (this.popupSlide <= -1) {
                            this.crashed = false;
                        }
                    } else {
                        this.popupSlide = -1;
                        this.popupX = 3;
                        this.popupY = 50;
                    }
                    break;

                case GAMEOVERENDSCENE:
                    this.state.frameDelay = 20;
                    if (this.crashed) {
                        // Popup slide-in
                        this.popupSlide = this.popupSlide - 10;
                        this.popupX = this.popupX + 10;
                        if (this.popupSlide <= -1) {
                            this.crashed = false;
                        }
                    } else {
                        this.popupSlide = -1;
                        this.popupX = 3;
                        this.popupY = 50;
                    }
                    break;
                }

                // repaint only queues a paint, which runs on the system's thread and draws from
                // the state this frame left.
                this.repaint();
                synchronized (this) {
                    // wait releases the monitor, so the synchronized paint can run during the
                    // delay; sleeping while holding the monitor would block painting.
                    try { this.wait(this.state.frameDelay); }
                    catch (Exception exception) { }
                }
            }

            // The paused check and the wait share one monitor with showNotify's notify, so a
            // resume cannot slip in between them and be missed.
            synchronized (this) {
                if (this.state.paused) {
                    try { this.wait(); }
                    catch (Exception exception) { }
                }
            }
        }
    }

    /**
     * Draws value right-aligned in length cells of 8 by 13 pixels, last digit first. Each cell
     * clips the digit strip and shifts it left by digit * 8, so only that digit shows. Example:
     * value 47 with length 2 at x 10 draws 7 at x 18 and 4 at x 10. A length above the digit count
     * pads with zeros.
     */
    private void drawNumber(Graphics g, int x, int y, int value, int length, Image imageStrip) {
        int digitX = x + 8 * (length - 1);
        for (int i = 0; i < length; i++) {
            int digit = value % 10;
            g.setClip(digitX, y, 8, 13);
            if (imageStrip != null) {
                g.drawImage(imageStrip, digitX - (digit << 3), y, 20);
            }
            value /= 10;
            digitX -= 8;
        }
        // Resets the clip to the whole canvas for the next drawing.
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Clips one 30 by 8 cell at x, y and shifts the strip left by frame * 30, so frame 6 shows the
     * strip's pixels 180 to 209.
     */
    private void drawSpriteFrame(Graphics g, int x, int y, int frameWidth, int frameHeight, int frame, Image imageStrip) {
        g.setClip(x, y, 30, 8);
        g.drawImage(imageStrip, x - frame * 30, y, 0);
        // Restores the full 240 by 320 clip from clipWidth and clipHeight.
        g.setClip(0, 0, clipWidth, clipHeight);
    }

    /**
     * Advances the run by one frame, but only while the frame delay is below fastDelay, so the
     * runner moves only after the move key has lowered it. Each call rebuilds the list of
     * on-screen obstacles in obstaclesShown, obstacleXs and obstacleKinds, and nearestObstacle
     * becomes the level index of the nearest one.
     */
    private synchronized void updateGame() {
        if (this.state.frameDelay < fastDelay) {
            this.state.obstaclesShown = 0;
            // One scroll step: count grows by 7, and the marker position and the next-marker x
            // both move left by 7.
            this.state.count += scrollStep;
            this.state.milestoneX -= scrollStep;
            this.state.combo -= scrollStep;

            // Once the marker is fully off the left edge, by more than its width plus 20, it jumps
            // to combo, and hintsOn false tells drawGame to refresh its number.
            if (this.state.milestoneX < -(this.milestoneImage.getWidth() + 20)) {
                this.state.hintsOn = false;
                this.state.milestoneX = this.state.combo;
            }
            int offset;
            // Crossing each 200-unit mark: when count + 200 reaches 200 * maxCombo and is still
            // below the level length, misses becomes the distance left after that mark in tens,
            // and combo becomes the mark's screen x. Example on level 0: the first step makes
            // count 7 and offset 207, so check is 7, misses is (5000 - 200) / 10 = 480, combo is
            // 193 and maxCombo becomes 2.
            if ((offset = this.state.count + 200) >= 200 * this.state.maxCombo && offset < levelLengths[this.state.level]) {
                int check = offset - 200 * this.state.maxCombo;
                this.state.misses = (offset - check);
                this.state.misses = levelLengths[this.state.level] - this.state.misses;
                this.state.misses = this.state.misses / 10;
                this.state.combo = 200 - check;
                this.state.maxCombo += 1;
            }

            // Level end; run stops calling updateGame once mode leaves GAMESTATE. crashed is set
            // so the popup slides in, and handleCommand ignores startCommand until the slide is
            // done.
            if (this.state.count >= levelLengths[this.state.level]) {

                if (this.state.level == 4) {
                    this.crashed = true;
                    this.state.mode = CONGRATS_SCENE;
                    this.popupSlide = 129;
                    this.popupX = -127;
                    this.popupY = 50;
                    this.midlet.playSound(3, true);
                    // A new record needs strictly fewer seconds than the stored time. After level
                    // 4 the choices are Save and Exit; after the other levels they are Save and
                    // Skip.
                    if (this.state.recordTimes[this.state.level] > this.state.seconds) {
                        this.blinkFlag = true;
                        this.state.newRecord = true;
                        this.removeCommand(this.startCommand);
                        this.addCommand(this.saveCommand);
                        this.addCommand(this.exitCommand);
                    } else {
                        this.removeCommand(this.startCommand);
                        this.addCommand(this.menuCommand);
                        this.addCommand(this.exitCommand);
                    }
                } else {
                    this.crashed = true;
                    this.popupSlide = 129;
                    this.popupX = -127;
                    this.popupY = 50;
                    this.state.mode = LEVELCOMPLETE_SCENE;
                    this.midlet.playSound(2, true);
                    if (this.state.recordTimes[this.state.level] > this.state.seconds) {
                        this.blinkFlag = true;
                        this.state.newRecord = true;
                        this.removeCommand(this.startCommand);
                        this.addCommand(this.saveCommand);
                        this.addCommand(this.skipCommand);
                    } else {
                        // No record: Next goes on to the following level, and the start command
                        // returns to the menu.
                        this.removeCommand(this.saveCommand);
                        this.removeCommand(this.skipCommand);
                        this.addCommand(this.startCommand);
                        this.addCommand(this.nextCommand);
                    }
                }
            }

            // Collect the obstacles that are on screen
            for (int m = 0; m < this.obstaclePositions[this.state.level].length; m++) {
                // Behind the player: count has passed the position by more than obstacleWidth.
                // When that obstacle is the nearest one, its hit flag and the finish display are
                // cleared, which lets the next obstacle be hit.
                if (this.state.count - this.obstacleWidth > this.obstaclePositions[this.state.level][m]) {
                    if (this.state.nearestObstacle == m) {
                        this.state.obstacleHit = false;
                        this.finishVisible = false;
                    }
                } else {
                    // Beyond the right edge: the row ascends, so every later entry is beyond it
                    // too and the scan stops.
                    if (this.state.count + this.canvasWidth < this.obstaclePositions[this.state.level][m]) {
                        break;
                    } else {
                        // Screen x is position minus count, so an obstacle at 500 is drawn at x
                        // 200 when count is 300.
                        this.state.obstacleXs[this.state.obstaclesShown] = this.obstaclePositions[this.state.level][m] - this.state.count;
                        // If the kind cannot be stored, the entry is dropped and obstaclesShown is
                        // not advanced.
                        try {
                            this.state.obstacleKinds[this.state.obstaclesShown] = this.obstacleTypes[this.state.level][m];
                            // The first visible obstacle is the nearest; checkCollision tests only
                            // this one, through index 0.
                            if (this.state.obstaclesShown == 0) {
                                this.state.nearestObstacle = m;
                            }
                            this.state.obstaclesShown++;
                        } catch (Exception x) { }
                    }
                }
            }
            // The two background copies scroll together, and a copy that is fully off the left
            // edge moves to the right of the other. Example: backgroundX -245 and backgroundX2 -5
            // give a new backgroundX of 235.
            this.backgroundX -= this.scrollStep;
            this.backgroundX2 -= this.scrollStep;
            if (this.backgroundX < -(this.canvasWidth - 1)) {
                this.backgroundX = this.canvasWidth + this.backgroundX2;
            }
            if (this.backgroundX2 < -(this.canvasWidth - 1)) {
                this.backgroundX2 = this.canvasWidth + this.backgroundX;
            }
        }
    }

    /**
     * Draws the play scene and also advances the state that moves once per paint: the countdown,
     * the marker number, and each hit animation with its distance pushes.
     */
    private synchronized void drawGame(Graphics g) {
        // Background
        g.drawImage(this.backImage, this.backgroundX, 0, 20);
        g.drawImage(this.backImage, this.backgroundX2, 0, 20);

        // Buttons
        g.drawImage(this.moveImage, 185, 270, 0);
        g.drawImage(this.jumpImage, 15, 270, 0);
        g.drawImage(this.pauseImage, 100, 300, 0);
        // Milestone
        g.drawImage(this.milestoneImage, this.state.milestoneX, 145, 20);
        // The number on the marker is refreshed from misses only when the marker wraps. hintsOn is
        // then set again, so the number stays until the next wrap.
        if (!this.state.hintsOn) {
            this.state.bonusScore = this.state.misses;
            this.state.hintsOn = true;
        }
        String bonusStr = String.valueOf(this.state.bonusScore);
        // Three-digit numbers start 4 pixels in, two-digit ones 8 pixels in, and others at the
        // marker's x.
        if (bonusStr.length() == 3) {
            this.drawNumber(g, this.state.milestoneX + 4, 155, this.state.bonusScore, bonusStr.length(), this.numbersImage);
        } else if (bonusStr.length() == 2) {
            this.drawNumber(g, this.state.milestoneX + 8, 155, this.state.bonusScore, bonusStr.length(), this.numbersImage);
        } else {
            this.drawNumber(g, this.state.milestoneX, 155, this.state.bonusScore, bonusStr.length(), this.numbersImage);
        }
        // Countdown
        if (this.state.round < 4) {
            g.setColor(0, 255, 0);
            g.fillArc(canvasWidth / 2 - 25, canvasHeight / 2 - 25, 50, 50, 0, 360);
            g.setColor(0, 0, 0);
            g.drawArc(canvasWidth / 2 - 25, canvasHeight / 2 - 25, 50, 50, 0, 360);
            g.setColor(255, 0, 0);
            g.fillArc(canvasWidth / 2 - 20, canvasHeight / 2 - 20, 40, 40, 0, 360);
            g.setColor(0, 0, 0);
            g.drawArc(canvasWidth / 2 - 20, canvasHeight / 2 - 20, 40, 40, 0, 360);

            String countStr = String.valueOf(this.state.attempts);
            if (this.state.attempts >= 0) {
                this.drawNumber(g, canvasWidth / 2 - 4, canvasHeight / 2 - 6, this.state.attempts, countStr.length(), this.numbersImage);
                this.state.attempts -= 1;
            } else if (this.state.ready) {
                this.state.ready = false;
                g.setColor(255, 255, 255);
                g.drawString("GO", canvasWidth / 2 - 10, canvasHeight / 2 - 10, 20);
                if (this.state.round == 1) {
                    this.state.round = 2;
                }
                if (this.state.round == 2) {
                    this.lastTickTime = System.currentTimeMillis();
                    this.state.frameDelay = this.fastDelay;
                    this.state.round = 3;
                }
            } else {
                this.state.ready = true;
            }
        }

        // Obstacles and finish
        for (int l = 0; l < this.state.obstaclesShown; l++) {
            switch (this.state.obstacleKinds[l]) {
            case 1: // Hurdle
                // A hurdle hit takes eleven paints. On penalty 0 the player is pushed 14 units
                // past it, (16 + 12) / 2, and the marker and obstacle move by the same amount.
                // penalty then rises by one per paint; at 11 a second push of 14 starts the blink
                // with selection 2, and before that the leta image is drawn.
                if (this.state.obstacleHit && l == 0) {
                    if (this.state.penalty == 0) {
                        this.state.count = this.state.count + (obstacleWidth + 12) / 2;
                        this.state.milestoneX = this.state.milestoneX - (obstacleWidth + 12) / 2;
                        this.state.obstacleXs[l] = this.state.obstacleXs[l] - (obstacleWidth + 12) / 2;
                        this.midlet.playSound(5, true);
                    }
                    // The knocked hurdle is drawn shifted left by obstacleWidth inside a 22-pixel
                    // clip, which shows columns 16 to 37 of the hurdle image.
                    g.setClip(this.state.obstacleXs[l], this.obstacleY[this.state.obstacleKinds[l] - 1], spriteWidth, obstacleHeight);
                    g.drawImage(this.hurdleImage, this.state.obstacleXs[l] - obstacleWidth, this.obstacleY[this.state.obstacleKinds[l] - 1], 20);
                    g.setClip(0, 0, getWidth(), getHeight());
                    this.state.penalty++;
                    if (this.state.penalty == 11 && this.state.selection != 3) {
                        this.state.count = this.state.count + (obstacleWidth + 12) / 2;
                        this.state.milestoneX = this.state.milestoneX - (obstacleWidth + 12) / 2;
                        this.state.obstacleXs[l] = this.state.obstacleXs[l] - (obstacleWidth + 12) / 2;
                        this.state.selection = 2;
                    } else if (this.state.penalty < 11) {
                        try {
                            letaImage = Image.createImage("/leta.png");
                        } catch (Exception e) { }
                        g.drawImage(letaImage, this.state.obstacleXs[l], 192, 20);
                    }
                } else {
                    g.setClip(state.obstacleXs[l], this.obstacleY[this.state.obstacleKinds[l] - 1], obstacleWidth, obstacleHeight);
                    g.drawImage(this.hurdleImage, this.state.obstacleXs[l], this.obstacleY[this.state.obstacleKinds[l] - 1], 20);
                }
                break;
            case 2: // Hurdle 3
                // The same eleven-paint sequence, with pushes of half the image width. While
                // selection is 1 paint draws no runner, so drawPlayerFrame shows the stumbling
                // figure at the height for this penalty.
                if (this.state.obstacleHit && l == 0) {
                    g.drawImage(this.hurdle3Image, this.state.obstacleXs[l], this.obstacleY[this.state.obstacleKinds[l] - 1], 20);
                    if (this.state.penalty == 0) {
                        this.midlet.playSound(6, true);
                        this.state.count = this.state.count + hurdle3Image.getWidth() / 2;
                        this.state.milestoneX = this.state.milestoneX - this.hurdle3Image.getWidth() / 2;
                        this.state.obstacleXs[l] = this.state.obstacleXs[l] - hurdle3Image.getWidth() / 2;
                    }

                    this.state.penalty++;
                    if (this.state.penalty == 11 && this.state.selection != 3) {
                        this.state.count = this.state.count + hurdle3Image.getWidth() / 2;
                        this.state.milestoneX = this.state.milestoneX - hurdle3Image.getWidth() / 2;
                        this.state.obstacleXs[l] = this.state.obstacleXs[l] - hurdle3Image.getWidth() / 2;
                        this.state.selection = 2;
                    } else if (this.state.penalty < 11) {
                        this.drawPlayerFrame(g, this.state.penalty);
                    }
                } else {
                    g.drawImage(this.hurdle3Image, this.state.obstacleXs[l], this.obstacleY[this.state.obstacleKinds[l] - 1], 20);
                }
                break;
            case 3: // Water
                // Water uses pushes of half its width. During the hit it draws the runner with a
                // splash: the first splash image for penalty 1 to 5 and the second for 6 to 10.
                if (this.state.obstacleHit && l == 0) {
                    g.drawImage(this.waterImage, this.state.obstacleXs[l], this.obstacleY[this.state.obstacleKinds[l] - 1], 20);
                    if (this.state.penalty == 0) {
                        this.midlet.playSound(7, true);
                        this.state.count = this.state.count + waterImage.getWidth() / 2;
                        this.state.milestoneX = this.state.milestoneX - this.waterImage.getWidth() / 2;
                        this.state.obstacleXs[l] = this.state.obstacleXs[l] - waterImage.getWidth() / 2;
                    }
                    this.state.penalty = this.state.penalty + 1;
                    if (this.state.penalty == 11 && this.state.selection != 3) {
                        this.state.count = this.state.count + waterImage.getWidth() / 2;
                        this.state.milestoneX = this.state.milestoneX - this.waterImage.getWidth() / 2;
                        this.state.obstacleXs[l] = this.state.obstacleXs[l] - waterImage.getWidth() / 2;
                        this.state.selection = 2;
                    } else if (this.state.penalty < 11) {
                        this.drawPlayer(g);
                        if (this.state.penalty > 5) {
                            try {
                                if (this.splash2Image == null) this.splash2Image = Image.createImage("/splash2.png");
                            } catch (Exception e) { }
                            g.drawImage(splash2Image, this.state.obstacleXs[l] + 15, 192, 20);
                        } else {
                            try {
                                if (this.splash1Image == null) this.splash1Image = Image.createImage("/splash1.png");
                            } catch (Exception e) { }
                            g.drawImage(splash1Image, this.state.obstacleXs[l] + 15, 192, 20);
                        }
                    }
                } else {
                    g.drawImage(this.waterImage, this.state.obstacleXs[l], this.obstacleY[this.state.obstacleKinds[l] - 1], 20);
                }
                break;
            // A mine only raises penalty to 1 and is no longer drawn. drawMineBlast, started
            // through mineHit, plays four frames at mineX and then sets penalty to 11.
            case 4: // Mine
                if (this.state.obstacleHit && l == 0) {
                    if (this.state.penalty == 0) {
                        this.midlet.playSound(8, true);
                        this.state.penalty++;
                    }

                    // The blast follows this obstacle's screen x; the scroll is stopped during the
                    // blast, so that x stays put.
                    this.mineX = this.state.obstacleXs[l];

                } else {
                    g.drawImage(this.mineImage, this.state.obstacleXs[l], this.obstacleY[this.state.obstacleKinds[l] - 1], 20);
                }
                break;
            case 5: // Finish
                // The finish only sets up its images and x here; paint draws them around the
                // player.
                this.finishVisible = true;

                try {
                    // The flag images load when the finish first comes into view and are kept.
                    if (this.flagDownImage == null) this.flagDownImage = Image.createImage("/flagdown.png");
                    if (this.flagUpImage == null) this.flagUpImage = Image.createImage("/flagup.png");
                } catch (Exception e) { }
                this.flagX = this.state.obstacleXs[l];

                break;
            }
        }
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Running animation. state.runStripX is the strip's x; it starts at 6 and drops by 35 per
     * frame (6, -29, -64 ... -169), so cells 0 to 5 show in turn before it resets. When the runner
     * is stopped, cell 8 is shown instead: 6 - 8 * 35 = -274.
     */
    private synchronized void drawPlayer(Graphics g) {
        // The running cells advance only while the scroll moves, so the runner stands still when
        // the scroll stops.
        if (this.state.frameDelay < fastDelay) {
            try {
                if (this.charStripImage == null) this.charStripImage = Image.createImage("/charstrip.png");
            } catch (Exception e) { }

            g.setClip(playerX, this.playerY, this.playerWidth, this.playerHeight);
            // The strip is drawn 60 below runStripY, so it appears at y 170 inside the clip box
            // from 110 to 220.
            g.drawImage(this.charStripImage, this.state.runStripX, this.state.runStripY + 60, 20);
            g.drawImage(this.moveImage, 20, 380, 0);
            this.state.runStripX = this.state.runStripX - this.playerWidth;
            this.state.runFrame = this.state.runFrame + 1;
            // After six cells the strip wraps back to cell 0.
            if (this.state.runFrame == 6) {
                this.state.runStripX = 6;
                this.state.runStripY = 110;
                this.state.runFrame = 0;
            }

        } else {
            // When the runner is stopped the strip resets to cell 0, so running resumes from the
            // first cell.
            this.state.runStripX = 6;
            this.state.runStripY = 110;
            g.setClip(playerX, this.playerY, this.playerWidth, this.playerHeight);
            g.drawImage(this.charStripImage, this.state.runStripX - 8 * this.playerWidth, this.state.runStripY + 60, 20);
        }
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Level end runner: it moves to a new frame every fourth paint, 15 pixels per frame, through
     * frames 0 to 8, and the backdrop strip changes at frame 6 and after. run resets animX,
     * animFrame, animTick and letaX while the move key is held in play, which sets this animation
     * up again for the next end scene.
     */
    private synchronized void drawFinishAnim(Graphics g) {
        this.midlet.splashScreen.drawSprite(g, this.animX, 180, 43, 48, this.animFrame, this.midlet.runningStrip);
        if (this.animFrame < 9) {
            if (this.animTick < 3) {
                this.animTick = (byte) (this.animTick + 1);
            } else {
                this.animFrame = this.animFrame + 1;
                this.animX = this.animX + 15;
                this.animTick = 0;
            }
            if (this.animFrame < 6) {
                g.drawImage(this.midlet.strip1Image, 136, 177, 20);
            } else if (this.animFrame == 6) {
                g.drawImage(this.midlet.strip2Image, 136, 177, 20);
            } else {
                g.drawImage(this.midlet.strip3Image, 136, 177, 20);
            }
        } else {
            g.drawImage(this.midlet.strip3Image, 136, 177, 20);
        }
    }

    /**
     * Game over runner: a new frame every third paint. Frames 0 to 5 show the runner moving 15
     * pixels each, frame 6 shows nothing, and frames 7 and 8 show the leta image moving 20 each;
     * from frame 9 on nothing more is drawn.
     */
    private synchronized void drawRunnerEnd(Graphics g) {
        try {
            if (this.animFrame < 9) {
                if (this.animFrame < 6) {
                    midlet.splashScreen.drawSprite(g, this.animX, 180, 43, 48, this.animFrame, midlet.runningStrip);
                } else if (this.animFrame > 6) {
                    try {
                        if (this.letaImage == null) { this.letaImage = Image.createImage("/leta.png"); }
                    } catch (Exception e) { }
                    g.drawImage(this.letaImage, letaX, 192, 20);
                }

                if (this.animTick < 2) {
                    this.animTick = (byte) (this.animTick + 1);
                } else {
                    if (this.animFrame < 6) {
                        this.animX = this.animX + 15;
                    }
                    if (this.animFrame > 6) {
                        this.letaX = this.letaX + 20;
                    }
                    this.animFrame = this.animFrame + 1;
                    this.animTick = 0;
                }
            }
        } catch (NullPointerException npe) {
            System.out.println("DrawRunner2 Null Hai");
        } catch (Exception e) {
            System.out.println("DrawRunner2 Image Null Hai");
        }
    }

    /**
     * Draws one jump stage per paint and then advances it. Stages 1 to 5 use strip cell 6 and
     * stages 6 to 10 use cell 7, at the height stripY[stage - 1], so stage 3 draws at y 153. Stage
     * 10 ends the jump, so a jump lasts ten paints; checkCollision tests stages 5 and 9 between
     * paints.
     */
    private synchronized void drawJump(Graphics g) {

        switch (this.state.stage) {
            case 1: // Jump frames
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 6 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;

            case 2:
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 6 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;

            case 3:
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 6 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;

            case 4:
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 6 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;

            case 5:
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 6 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;

            case 6: // Landing frames
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 7 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;

            case 7:
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 7 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;

            case 8:
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 7 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;

            case 9:
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 7 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                break;
            case 10: // Last frame ends the jump
                g.setClip(this.playerX, this.stripY[this.state.stage - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 7 * this.playerWidth, this.stripY[this.state.stage - 1], 20);
                this.state.runFrame = 0;
                this.state.runStripX = 6;
                this.state.jumping = false;
                break;
        }
        g.setClip(0, 0, getWidth(), getHeight());
        this.state.stage++;
    }

    /**
     * Hit stumble: cell 8 of the strip at the height stripY[frame - 1]; a frame outside 1 to 10
     * draws nothing.
     */
    private synchronized void drawPlayerFrame(Graphics g, int frame) {

        switch (frame) {
            case 1:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;

            case 2:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;

            case 3:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;

            case 4:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;

            case 5:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;

            case 6:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;

            case 7:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;

            case 8:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;
            case 9:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;
            case 10:
                g.setClip(this.playerX, this.stripY[frame - 1], this.playerWidth, this.playerHeight);
                g.drawImage(this.charStripImage, this.playerX - 8 * this.playerWidth, this.stripY[frame - 1], 20);
                break;
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Sets the hit state for the nearest on-screen obstacle, state.nearestObstacle. On the ground, a
     * hit means the player's front edge, count + playerWidth, falls inside the obstacle's hit
     * width. While jumping, hurdles are tested at stage 5 and other kinds at landing stage 9. The
     * finish (kind 5) never collides, and the obstacleHit flag stops one obstacle from hitting twice.
     */
    private synchronized void checkCollision() {
        if (!this.state.jumping && this.state.obstaclesShown > 0 && this.state.obstacleKinds[0] != 5) {
            // Running into the nearest obstacle
            if (this.state.count + this.playerWidth > this.obstaclePositions[this.state.level][this.state.nearestObstacle] && this.state.count + this.playerWidth < this.obstaclePositions[this.state.level][this.state.nearestObstacle] + this.obstacleHitWidths[this.state.obstacleKinds[0] - 1] && !this.state.obstacleHit) {
                // selection 1 starts the hit, and penalty 0 starts the hit animation at the next
                // paint. Example on level 0, running straight from the start: the hurdle at 500
                // with hit span 35 is hit once count + 35 lies between 500 and 535, first at count
                // 469.
                this.state.selection = 1;
                this.state.penalty = 0;
                if (this.state.obstacleKinds[0] == 4) {
                    // A mine also starts the blast in paint, through mineHit.
                    this.crashed = true;
                    this.mineHit = true;
                }
                this.state.obstacleHit = true;
                // frameDelay at fastDelay stops the scroll. run does not speed up again until
                // selection is back at 3, either after the blink or when the move key sets it.
                this.state.frameDelay = this.fastDelay;
            }
        } else if (this.state.jumping && this.state.obstaclesShown > 0 && this.state.obstacleKinds[0] != 5) {
            // Landing on an obstacle while jumping
            if ((this.state.stage == 9 && this.state.count + this.playerWidth > this.obstaclePositions[this.state.level][this.state.nearestObstacle] && this.state.count + this.playerWidth - 2 * this.playerX < this.obstaclePositions[this.state.level][this.state.nearestObstacle] + this.obstacleHitWidths[this.state.obstacleKinds[0] - 1] && this.state.obstacleKinds[0] != 1 || this.state.obstacleKinds[0] == 1 && this.state.stage == 5 && this.state.count + this.playerX > this.obstaclePositions[this.state.level][this.state.nearestObstacle] && this.state.count < this.obstaclePositions[this.state.level][this.state.nearestObstacle] + this.obstacleHitWidths[this.state.obstacleKinds[0] - 1]) && !this.state.obstacleHit) {
                // A hit in mid-jump ends the jump and resets the running cells.
                this.state.runFrame = 0;
                this.state.runStripX = 6;
                this.state.jumping = false;
                this.state.selection = 1;
                this.state.penalty = 0;
                if (this.state.obstacleKinds[0] == 4) {
                    this.crashed = true;
                    this.mineHit = true;
                }
                this.state.obstacleHit = true;
                this.state.frameDelay = this.fastDelay;
            }
        }
    }

    /**
     * Mine blast: one of four images per paint, centred on mineX at jumpYs + 60. After the fourth
     * image, penalty 11 lets jumps through again and crashed and mineHit are cleared. Setting
     * selection 2 on each call makes the player blink after the blast.
     */
    private synchronized void drawMineBlast(Graphics g) {
        switch (jumpFrame) {
            case 0:
                try {
                    if (this.animFrame1 == null) this.animFrame1 = Image.createImage("/b1.png");
                } catch (Exception e) { }
                g.drawImage(this.animFrame1, mineX - animFrame1.getWidth() / 2, this.jumpYs[jumpFrame] + 60, 20);
                break;

            case 1:
                try {
                    if (this.animFrame2 == null) this.animFrame2 = Image.createImage("/b2.png");
                } catch (Exception e) { }
                g.drawImage(this.animFrame2, mineX - animFrame2.getWidth() / 2, this.jumpYs[jumpFrame] + 60, 20);
                break;

            case 2:
                try {
                    if (this.animFrame3 == null) this.animFrame3 = Image.createImage("/b3.png");
                } catch (Exception e) { }
                g.drawImage(this.animFrame3, mineX - animFrame3.getWidth() / 2, this.jumpYs[jumpFrame] + 60, 20);
                break;

            case 3:
                try {
                    if (this.animFrame4 == null) this.animFrame4 = Image.createImage("/b4.png");
                } catch (Exception e) { }
                g.drawImage(this.animFrame4, mineX - animFrame4.getWidth() / 2, this.jumpYs[jumpFrame] + 60, 20);
                break;
        }

        // jumpFrame reaches 4 right after the fourth image, so the reset happens in the same call.
        if (this.jumpFrame < 4) {
            this.jumpFrame = this.jumpFrame + 1;
        }
        if (this.jumpFrame == 4) {
            this.state.penalty = 11;
            this.jumpFrame = 0;
            this.crashed = false;
            this.mineHit = false;
        }
        this.state.selection = 2;
    }

    /**
     * Draws the scene for state.mode, then the buttons of both command slots.
     */
    public final synchronized void paint(Graphics g) {
        switch (this.state.mode) {

        case GAMESTATE:
            g.setFont(Font.getFont(0, 0, 0));
            drawGame(g);

            g.setColor(255, 255, 255);
            g.drawImage(this.clockImage, 1, 3, 20);

            // Elapsed seconds go right of the clock icon, and the record time is right-aligned at
            // the top edge: its x is the width minus 8 per digit, and the arrow is anchored by its
            // right edge 5 pixels left of it.
            String str2 = String.valueOf(this.state.seconds);
            drawNumber(g, this.clockImage.getWidth() + 3, 3, this.state.seconds, str2.length(), numbersImage);
            String str = String.valueOf(this.state.recordTimes[this.state.level]);
            drawNumber(g, getWidth() - (str.length() << 3), 3, this.state.recordTimes[this.state.level], str.length(), numbersImage);
            g.drawImage(this.upImage, getWidth() - (str.length() << 3) - 5, 2, 24);

            // The finish marker and banner are drawn before the player, and the raised flag after
            // it.
            if (this.finishVisible) {
                g.drawImage(this.milestoneImage, this.flagX - this.milestoneImage.getWidth(), 205, 20);
                g.drawImage(this.finishImage, this.flagX - 15, 180, 20);
            }

            try {
                // The player is drawn normally when selection is 3, on alternate paints when it is
                // 2, and in jump frames while jumping. When selection is 1 no player is drawn, so
                // the hit animations in drawGame stand in for it.
                if (!this.state.jumping && this.state.selection > 1) {
                    // After a hit the player blinks until selection returns to 3
                    if (this.state.selection == 2 && this.blinkToggle || this.state.selection == 3) {
                        drawPlayer(g);
                        this.blinkToggle = false;
                    } else if (this.state.selection == 2 && !this.blinkToggle) {
                        this.blinkToggle = true;
                        // Ten hidden paints, twenty paints in all, end the blink with selection 3.
                        this.waitCounter++;
                        if (this.waitCounter == 10) {
                            this.waitCounter = 0;
                            this.state.selection = 3;
                        }
                    } else {
                        drawPlayer(g);
                    }
                } else if (this.state.jumping) {
                    drawJump(g);
                }
            } catch (Exception e) { }

            // Finish flag
            if (this.finishVisible) {
                g.drawImage(this.flagUpImage, this.flagX - 15, 192, 20);
            }
            // The blast is drawn last, over the player.
            if (this.mineHit) {
                drawMineBlast(g);
            }

            g.setColor(0, 0, 0);
            break;
        case LEVELCOMPLETE_SCENE:
            g.setFont(font);
            // Background
            g.drawImage(this.endScreenImage, 0, 0, 20);
            // The popup image follows the slide position set by run.
            g.drawImage(this.levelCompleteImage, this.popupX + 25, this.popupY + 45, 20);
            drawFinishAnim(g);
            g.setColor(0, 0, 0);
            // Anchor 17 centres each text horizontally at its top edge.
            g.drawString("Time : " + this.state.seconds, this.getWidth() / 2, 260, 17);
            g.drawString("Record Time :  " + this.state.recordTimes[this.state.level], this.getWidth() / 2, this.getHeight() / 2, 17);
            // The new-record image blinks, drawn on every other paint.
            if (this.state.newRecord) {
                if (this.blinkFlag) {
                    g.drawImage(this.newRecordImage, this.getWidth() / 2, this.getHeight() / 2 - 45, 17);
                    this.blinkFlag = false;
                } else {
                    this.blinkFlag = true;
                }
            }

            g.setColor(255, 255, 255);
            break;

        case CONGRATS_SCENE:
            g.setFont(font);
            // Background
            if (endScreenImage != null) {
                g.drawImage(this.endScreenImage, 0, 0, 20);
            }

            try {
                if (this.congratulationsImage == null) this.congratulationsImage = Image.createImage("/congratulations.png");
                if (this.newRecordImage == null) this.newRecordImage = Image.createImage("/newrecord.png");
            } catch (Exception e) { }
            if (congratulationsImage != null) {
                g.drawImage(this.congratulationsImage, this.popupX + 25, this.popupY + 45, 20);
            }
            drawFinishAnim(g);
            g.setColor(0, 0, 0);
            g.drawString("Time : " + this.state.seconds, this.getWidth() / 2, 245, 17);
            g.drawString("Record Time : " + this.state.recordTimes[this.state.level], this.getWidth() / 2, this.getHeight() / 2 + 60, 17);

            if (this.state.newRecord) {
                if (this.blinkFlag) {
                    if (this.newRecordImage != null) {
                        g.drawImage(this.newRecordImage, this.getWidth() / 2, this.getHeight() / 2 - 40, 17);
                    }
                    this.blinkFlag = false;
                } else {
                    this.blinkFlag = true;
                }
            }

            g.setColor(255, 255, 255);
            break;

        case GAMEOVERENDSCENE:
            // Background
            if (endScreenImage != null) {
                g.drawImage(this.endScreenImage, 0, 0, 20);
            }
            if (midlet.strip1Image != null) {
                g.drawImage(midlet.strip1Image, 136, 177, 0);
            }
            drawRunnerEnd(g);
            // The time-up image blinks on alternate paints.
            if (this.blinkFlag) {
                try {
                    if (this.timeUpImage == null) this.timeUpImage = Image.createImage("/timeup.png");
                } catch (Exception e) { }
                if (timeUpImage != null) {
                    g.drawImage(this.timeUpImage, this.getWidth() / 2 + 20, this.getHeight() / 2 - 20 + 60, 17);
                }
                this.blinkFlag = false;
            } else {
                this.blinkFlag = true;
            }

            g.setColor(255, 255, 255);

            try {
                if (this.gameOverImage == null) this.gameOverImage = Image.createImage("/gameover.png");
            } catch (Exception e) { }

            if (gameOverImage != null) {
                g.drawImage(this.gameOverImage, this.popupX + 25, this.popupY + 45, 20);
            }
            break;
        }
        // The primary slot's button sits at the bottom left and is picked by label; any other
        // label draws only the button background.
        if (this.primaryCommand != null) {
            g.drawImage(this.midlet.buttonImage, 1, this.getHeight() - this.midlet.buttonImage.getHeight() + 60, 0);
            if ((this.primaryCommand.getLabel()) == "Menu") {
                g.drawImage(this.menuButtonImage, 0, 300, 0);
            } else if ((this.primaryCommand.getLabel()) == "Ok") {
                // Ok uses cell 6 of the shared select strip, drawn through gameScreen.
                this.midlet.gameScreen.drawSpriteFrame(g, 3, this.getHeight() - this.midlet.selectButtonImage.getHeight(), 30, 8, 6, this.midlet.selectButtonImage);
            } else if ((this.primaryCommand.getLabel()) == "Save") {
                g.drawImage(this.saveButtonImage, 0, 300, 0);
            } else if ((this.primaryCommand.getLabel()) == "Next") {
                g.drawImage(this.nextButtonImage, 0, 300, 0);
            }
        }
        // The secondary slot's button sits at the bottom right. startCommand's empty label matches
        // none of these, so during play only the pause image from drawGame marks this slot.
        if (this.secondaryCommand != null) {
            if ((this.secondaryCommand.getLabel()) == "Pause") {
                this.midlet.gameScreen.drawSpriteFrame(g, this.getWidth() - this.midlet.buttonImage.getWidth() + 2, this.getHeight() - this.midlet.selectButtonImage.getHeight(), 30, 8, 3, this.midlet.selectButtonImage);
            } else if ((this.secondaryCommand.getLabel()) == "Exit") {
                g.drawImage(this.exitButtonImage, 190, 300, 0);
            } else if ((this.secondaryCommand.getLabel()) == "Skip") {
                g.drawImage(this.skipButtonImage, 190, 300, 0);
            }
        }
    }

    /**
     * Field initializers run before the constructor body wherever they stand, so drawSpriteFrame
     * sees 240 and 320.
     */
    private int clipWidth = 240;
    private int clipHeight = 320;

}
