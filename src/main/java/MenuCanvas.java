import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The <code>MenuCanvas</code> class represents a custom menu screen in the Badhadaud game.
 * It displays a scrollable menu list with optional background and icon images,
 * animated character movement during navigation, and custom commands (soft keys).
 * 
 * It includes animation on selection, arrow key navigation, and soft key command handling
 * using a separate thread for animation.
 * 
 * Extends <code>Canvas</code> for drawing and <code>Runnable</code> for threading.
 */
public final class MenuCanvas extends Canvas implements Runnable {

    /** Screen width in pixels. */
    private int width = 240;

    /** Screen height in pixels. */
    private int height = 320;

    /** Maximum number of menu items supported. */
    private int MAX_ITEMS = 20;

    /** Width of the visible canvas area. */
    private int width_2 = 240;

    /** Height of the visible canvas area. */
    private int height_2 = 320;

    /** Vertical position where menu list begins. */
    private int menuStartY = this.height / 5 + 10;

    /** X position of the selection cursor and text. */
    private int selectionX = this.width / 7 + 5;

    /** Padding between menu items in pixels. */
    private int verticalPadding = 3;

    /** List of menu item strings. */
    private String[] menuItems = new String[this.MAX_ITEMS];

    /** Index of the currently selected menu item. */
    int selectedIndex = 0;

    /** Index of the first item visible in the current view. */
    private int startIndex = 0;

    /** Index of the last item visible in the current view. */
    private int endIndex = 0;

    /** Number of menu items added. */
    int itemCount = 0;

    /** Background image for the menu. */
    private Image background;

    /** Icon image displayed next to selected item. */
    private Image selectionIcon;

    /** Image for the exit button drawn on screen. */
    private Image exitButtonImage = null;

    /** Image for the back button drawn on screen. */
    private Image backButtonImage = null;

    /** Command reflecting the primary soft key action. */
    private Command primaryCommand;

    /** Command reflecting the secondary soft key action. */
    private Command secondaryCommand;

    /** Listener for command actions. */
    private CommandListener commandListener;

    /** Label shown above the menu items. */
    private String title;

    /** Anchor alignment flags for drawing background image. */
    private int anchorFlags = 20;

    /** Standard font for regular menu text. */
    private Font font = Font.getFont(0, 0, 8);

    /** Bold font for selected menu text. */
    private Font boldFont = Font.getFont(0, 1, 8);

    /** Font height used for spacing between items. */
    private int fontHeight = this.font.getHeight();

    /** Number of visible menu items at a time. */
    private int windowSize = 1;

    /** Reference to the main MIDlet. */
    private Badhadaud midlet;

    /** Thread used for character animation during menu navigation. */
    private Thread thread;

    /** Whether the canvas is shown; drives the repaint loop. */
    private boolean visible;

    /** Frame index of the character strip during animation. */
    private int charAnimFrame = 0;

    /** Horizontal offset of the character strip during animation. */
    private int charAnimOffset = 8;

    /** Indicates whether the character animation is currently visible. */
    private boolean showCharStrip = false;

    /** True while navigation input is accepted; false during the slide animation. */
    private boolean locked = true;

    /**
     * Ensures that the selected menu item is always visible
     * by updating the 'startIndex' and 'endIndex' accordingly.
     */
    private void viewcheck() {
        // Keeps selectedIndex inside the windowSize-wide window, then clamps the window to
        // 0..itemCount-1.
        if (this.selectedIndex < this.startIndex) {
            this.startIndex = this.selectedIndex;
            this.endIndex = this.startIndex + this.windowSize - 1;
        } else if (this.selectedIndex > this.endIndex) {
            this.endIndex = this.selectedIndex;
            this.startIndex = this.endIndex - this.windowSize + 1;
        } else if (this.endIndex - this.startIndex < this.windowSize - 1) {
            --this.startIndex;
        }

        // With no items this sets endIndex to -1.
        if (this.endIndex >= this.itemCount) {
            this.endIndex = this.itemCount - 1;
        }
        if (this.startIndex < 0) {
            this.startIndex = 0;
        }
    }

    public final void hideNotify() {}

    /**
     * Thread loop to animate the character strip when menu navigation occurs.
     */
    public final void run() {
        Thread current = Thread.currentThread();

        while (this.thread == current) {
            if (this.visible) {
                this.pause(200); // Wait between repaints
                this.repaint();
            } else {
                this.pause(0); // Wait until notified
            }
        }
    }

    /**
     * Pointer (touch) input handling for soft key press zones.
     */
    public final void pointerPressed(int x, int y) {
        // The arrow and select zones share the row y 79..104; select covers x 70..160 between the
        // two arrows.
        if (x >= 187 && x <= 213 && y >= 79 && y <= 104) {
            this.keyPressed(-4); // Right key
        }
        if (x >= 22 && x <= 47 && y >= 79 && y <= 104) {
            this.keyPressed(-3); // Left key
        }
        if (x >= 70 && x <= 160 && y >= 79 && y <= 104) {
            this.keyPressed(-5); // Fire / Select
        }
        // Like the secondary one, this zone covers the soft key drawn in the bottom row.
        if (x >= 0 && x <= 57 && y >= 300 && y <= 320) {
            this.keyPressed(-6); // Primary soft key
        }
        if (x >= 184 && x <= 240 && y >= 300 && y <= 320) {
            this.keyPressed(-7); // Secondary soft key
        }
    }

    /**
     * Keyboard input handling for both soft keys and direction arrows.
     */
    public final void keyPressed(int keyCode) {
        // Game actions: 2 is LEFT, 5 is RIGHT, 8 is FIRE. Navigation is accepted only while locked
        // is true, which drawSlide clears during the slide.
        switch (this.getGameAction(keyCode)) {
            case LEFT:
                if (this.locked && this.itemCount > 0) {
                    this.showCharStrip = true;
                    this.charAnimOffset = 8;
                    this.charAnimFrame = 0;
                    // Adding itemCount keeps the result non-negative; with 4 items, index 0 goes
                    // to (-1 % 4 + 4) % 4 = 3.
                    this.selectedIndex = ((this.selectedIndex - 1) % this.itemCount + this.itemCount) % this.itemCount;
                    this.viewcheck();
                    this.repaint();
                }
                break;

            case RIGHT:
                if (this.locked && this.itemCount > 0) {
                    this.showCharStrip = true;
                    this.charAnimOffset = 8;
                    this.charAnimFrame = 0;
                    this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
                    this.viewcheck();
                    this.repaint();
                }
                break;

            case FIRE:
                // FIRE goes straight to the midlet, not through commandListener.
                this.midlet.commandAction(List.SELECT_COMMAND, this);
                break;
        }

        // Runs after the game-action switch for the same key code.
        switch (keyCode) {
            case -7: // Secondary
                // setCommandListener must have been called before a soft key is pressed while a
                // command is set.
                if (this.secondaryCommand != null) {
                    this.commandListener.commandAction(this.secondaryCommand, this);
                }
                return;

            case -6: // Primary
                if (this.primaryCommand != null) {
                    this.commandListener.commandAction(this.primaryCommand, this);
                }
            default:
                return;
        }
    }

    /**
     * Creates a new <code>MenuCanvas</code>. The image arguments are not used;
     * background and selection icon stay unset.
     *
     * @param midlet         Reference to the main MIDlet.
     * @param title          Title to be shown above menu items.
     * @param background     Unused image argument.
     * @param selectionIcon  Unused image argument.
     */
    public MenuCanvas(Badhadaud midlet, String title, Image background, Image selectionIcon) {
        this.title = title;
        this.midlet = midlet;
        this.setFullScreenMode(true);

        try {
            // Load images
            this.background = null;
            this.selectionIcon = null;
            Image.createImage("/charstrip.png");
            Image.createImage("/txt.png");
            Image.createImage("/selectbutton.png");
            this.exitButtonImage = Image.createImage("/exitbutton.png");
            this.backButtonImage = Image.createImage("/backbutton.png");
        } catch (Exception ignored) {}
    }

    /**
     * Called when the canvas becomes visible. Starts animation thread.
     */
    public final void showNotify() {
        // Each showing restarts with the slide hidden and input accepted.
        this.visible = true;
        this.locked = true;
        this.showCharStrip = false;
        this.charAnimFrame = 0;
        this.charAnimOffset = 8;

        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }

        // Wakes the run loop if it is blocked in pause(0).
        this.pause(-1);
    }

    /**
     * Pauses or resumes the animation thread.
     */
    private void pause(int time) {
        try {
            synchronized (this) {
                if (time == 0) {
                    this.wait(); // Wait indefinitely
                } else if (time == -1) {
                    this.notify(); // Resume
                } else {
                    this.wait(time); // Wait with timeout
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Main paint method that draws background, menu text, selection logic,
     * commands, arrows, and character strip animation.
     */
    public final void paint(Graphics g) {
        // Drawn first so everything after it lands on top.
        g.drawImage(this.midlet.menuBackground, 0, 0, 0);
        g.setFont(this.font);

        int i = this.startIndex;
        int y = 0;

        g.setColor(0, 0, 0);

        // Draw background if any
        if (this.background != null) {
            g.drawImage(this.background, 0, 0, this.anchorFlags);
        }

        // Draw character animation if active
        this.drawSlide(g);

        // Draw title
        if (this.title != null) {
            g.setFont(this.boldFont);
            g.setColor(0, 180, 180);
            g.setFont(this.boldFont);
            this.midlet.drawText(g, this.title, (this.width - g.getFont().stringWidth(this.title)) / 2, 25);
        }

        // Draw menu items
        g.setFont(this.font);

        if (this.itemCount <= 0) {
            g.drawString("No Data", (this.width - g.getFont().stringWidth("No Data")) / 2 + 1, this.menuStartY, this.anchorFlags);
        } else {
            // Every item is drawn at y 87, so with windowSize 1 only the selected one shows; y
            // only positions the selection icon.
            while (i <= this.endIndex) {
                if (this.selectedIndex == i) {
                    g.setColor(0, 180, 180);

                    // Draw selection icon
                    if (this.selectionIcon != null) {
                        g.drawImage(
                            this.selectionIcon,
                            this.selectionX - this.selectionIcon.getWidth() + 2,
                            this.menuStartY + y * (this.fontHeight + this.verticalPadding) + 2,
                            this.anchorFlags
                        );
                    }

                    // Draw selected item text in bold
                    g.setFont(this.boldFont);
                    this.midlet.drawText(g, this.menuItems[i], (this.width - g.getFont().stringWidth(this.menuItems[i])) / 2 - 10, 87);
                } else {
                    g.setColor(0, 180, 180);
                    g.drawString(this.menuItems[i], (this.width - g.getFont().stringWidth(this.menuItems[i])) / 2 - 10, 87, this.anchorFlags);
                }

                y++;
                i++;
            }
        }

        // Draw scroll arrows
        if (this.startIndex > 0) {
            // The arrows mark items outside the window on either side.
            g.drawImage(this.midlet.leftArrowImage, 28, 85, 0);
        }

        if (this.endIndex < this.itemCount - 1) {
            g.drawImage(this.midlet.rightArrowImage, 195, 85, 0);
        }

        // Draw command buttons
        g.setColor(0, 0, 0);

        if (this.primaryCommand != null) {
            g.drawImage(
                this.midlet.buttonImage,
                1,
                this.getHeight() - this.midlet.buttonImage.getHeight(),
                0
            );
        }

        if (this.secondaryCommand != null) {
            g.drawImage(
                this.midlet.buttonImage,
                this.getWidth() - this.midlet.buttonImage.getWidth(),
                this.getHeight() - this.midlet.buttonImage.getHeight(),
                0
            );

            // Draw Back or Exit button image
            if (this.secondaryCommand.getLabel() == "Back") {
                g.drawImage(this.backButtonImage, 188, 300, 0);
            } else {
                g.drawImage(this.exitButtonImage, 188, 300, 0);
            }
        }
    }

    /**
     * Animates the character strip (sliding effect when navigating menu).
     */
    private synchronized void drawSlide(Graphics g) {
        // Each paint advances one frame and 20 px: frames 0..9 take ten paints, ending at offset 8
        // + 9 * 20 = 188, and input stays blocked until frame 9 is drawn.
        if (this.showCharStrip) {
            g.setClip(this.charAnimOffset, 150, 43, 48);
            g.drawImage(
                this.midlet.runningStrip,
                this.charAnimOffset - this.charAnimFrame * 43,
                150,
                0
            );
            g.setClip(0, 0, this.width_2, this.height_2);

            // Advance frame and offset if not at the end
            if (this.charAnimFrame < 9) {
                ++this.charAnimFrame;
                this.charAnimOffset += 20;
                this.locked = false;
            } else {
                this.locked = true;
            }
        }
    }

    /**
     * Adds a new menu item.
     *
     * @param str The item to add.
     */
    public final void append(String str) {
        // Holds at most MAX_ITEMS (20); a 21st append throws ArrayIndexOutOfBoundsException.
        this.menuItems[this.itemCount] = str;
        ++this.itemCount;

        // endIndex grows only while the window is not yet full.
        if (this.endIndex - this.startIndex < this.windowSize - 1 && this.endIndex < this.itemCount - 1) {
            ++this.endIndex;
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSelectedIndex(int selectedIndex) {
        // No range check here; viewcheck clamps the window but not selectedIndex.
        this.selectedIndex = selectedIndex;
        this.viewcheck();
    }

    /**
     * Removes the first menu item by shifting the rest down.
     * The index argument is not used.
     *
     * @param index Ignored.
     */
    public final void deleteItem(int index) {
        if (this.itemCount > 0) {
            // Shifts every item down one, so the first item is always the one removed.
            for (int i = 0; i < this.itemCount - 1; i++) {
                this.menuItems[i] = this.menuItems[i + 1];
            }
            this.menuItems[this.itemCount - 1] = null;
            --this.itemCount;

            // Fix selection if needed
            if (this.selectedIndex >= this.itemCount && this.selectedIndex != 0 && this.endIndex == this.selectedIndex) {
                --this.selectedIndex;
            }

            this.viewcheck();
            this.repaint();
        }
    }

    public final void addCommand(Command command) {
        int type;
        // Same split as ScoresCanvas: BACK, CANCEL and EXIT go to the secondary key, all others to
        // the primary.
        if ((type = command.getCommandType()) == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
            this.secondaryCommand = command;
        } else {
            this.primaryCommand = command;
        }
    }

    public final void setCommandListener(CommandListener cl) {
        this.commandListener = cl;
    }

    public final void removeCommand(Command command) {
        // Matches by identity only.
        if (command == this.primaryCommand) {
            this.primaryCommand = null;
        } else if (command == this.secondaryCommand) {
            this.secondaryCommand = null;
        }
    }
}
