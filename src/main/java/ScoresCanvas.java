import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ScoresCanvas is a custom canvas for displaying scrollable score or data content
 * in the "Badhadaud" MIDlet. It supports up/down scrolling, soft-keys, and a "No Data" message.
 * The view includes a title and an "OK" button.
 */
public final class ScoresCanvas extends Canvas {

    /** Message displayed when no data lines are available. */
    private String noDataText;

    /** Title displayed at the top of the canvas. */
    private String title;

    /** Array of text lines to be displayed. */
    private String[] textLines;

    /** Total number of added lines. */
    private int lineCount;

    /** Index of the first visible line in the scrolling window. */
    private int scrollOffset;

    /** Line count stored after the last wrap, used as the scroll limit. */
    private int visibleLineCount;

    /** The last index of lines currently visible on screen. */
    private int lastVisibleLine;

    /** Width of the canvas in pixels. */
    private int width;

    /** Height of the canvas in pixels. */
    private int height;

    /** Line height including font height and padding. */
    private int lineHeight;

    /** Padding between text lines. */
    private int textVPad;

    /** RGB color array used for text rendering. */
    private int[] textColor;

    /** Font used for rendering the text lines. */
    private Font textFont;

    /** Canvas width constant. */
    private int width_2;

    /** Parent MIDlet reference. */
    private Badhadaud midlet;

    /** Command used as a primary action (usually "OK"). */
    private Command okCommand;

    /** Command used as a secondary action (usually "Back" or "Exit"). */
    private Command backCommand;

    /** Listener for command actions. */
    private CommandListener commandListener;

    /** Background image shown behind the content. */
    private Image bgImage;

    /** Font image loaded when the canvas is shown. */
    private Image fontImage;

    /** Image displayed on the "OK" button. */
    private Image okButtonImage;

    /** Scroll-up arrow image. */
    private static Image upArrow;

    /** Scroll-down arrow image. */
    private static Image downArrow;

    /**
     * Constructor for ScoresCanvas.
     *
     * @param midlet The parent MIDlet instance.
     * @param title  The title to display at the top of the canvas.
     */
    public ScoresCanvas(Badhadaud midlet, String title) {
        this.noDataText = "No Data ";
        // Starts with room for five lines; ensureCapacity grows it five at a time.
        this.textLines = new String[5];
        this.scrollOffset = 0;
        this.textVPad = 6;
        this.textColor = new int[]{0, 0, 0}; // Default black text
        // FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL.
        this.textFont = Font.getFont(0, 0, 8);
        this.width_2 = 240;


        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.title = title;
        this.width = 240;
        this.height = 320;
        // Font height plus 6 px padding; a 14 px font gives 20 px per line.
        this.lineHeight = this.textFont.getHeight() + this.textVPad;

        try {
            this.okButtonImage = Image.createImage("/okbutton.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void hideNotify() {
        System.gc(); // Release memory when canvas is hidden
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Main paint method to draw background, title, text lines, buttons, and arrows.
     */
    public final void paint(Graphics g) {
        try {
            int yp = 50; // Default start Y position for lines

            // Anchor 20 is TOP | LEFT.
            g.drawImage(this.bgImage, 0, 0, 20); // Draw background

            if (this.title != null) {
                g.setFont(Font.getFont(0, 1, 8)); // Bold font for title
                g.setColor(27, 96, 3); // Dark green color

                if (this.title != null) {
                    this.midlet.drawText(
                        g,
                        this.title,
                        (this.width - g.getFont().stringWidth(this.title)) / 2 - 5,
                        17
                    );
                }

                // Replaces the default start of 50 when a title is drawn.
                yp = this.textFont.getHeight() + this.textVPad / 2 + 2; // Y after title
            }

            g.setFont(this.textFont);
            yp += 4;

            // wrapText always leaves lineCount at 1 or more, so this message appears only before
            // the first wrapText call.
            if (this.lineCount == 0) {
                // Draw 'No Data' message
                g.setColor(this.textColor[0], this.textColor[1], this.textColor[2]);
                g.drawString(this.noDataText, (this.width - this.textFont.stringWidth(noDataText)) / 2, yp + this.textVPad / 2, 20);

            } else if (this.lineCount == 1) {
                // Draw single line centered
                g.drawString(this.textLines[0], this.width / 2, this.height / 2, 17);

            } else {
                // Draw multiple scrollable lines
                g.setColor(this.textColor[0], this.textColor[1], this.textColor[2]);

                int i;
                // Stops before a line would come within 30 px of the bottom, keeping the arrow and
                // button row clear.
                for (i = this.scrollOffset; i < this.lineCount && yp + this.lineHeight < this.height - 30; i++) {
                    if ("BEST TIME".equals(this.title)) {
                        this.midlet.drawText(g, this.textLines[i], 10, yp + 20);
                        yp += this.lineHeight;
                    } else {
                        g.drawString(this.textLines[i], 25, yp + 30, 20);
                        yp += this.lineHeight;
                    }
                }

                // One past the last drawn line, so the down arrow shows while lastVisibleLine <
                // lineCount.
                this.lastVisibleLine = i;
            }

            // Draw buttons and arrows
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(0, 1, 8));
            g.drawImage(this.okButtonImage, 0, 300, 0);

            if (this.scrollOffset > 0 && this.lineCount > 1) {
                g.drawImage(upArrow, this.width / 2 + 20, 280, 0);
            }

            if (this.lastVisibleLine < this.lineCount && this.lineCount > 1) {
                g.drawImage(downArrow, this.width / 4, 280, 0);
            }

        } catch (Exception e) {
            // Any exception, such as drawing an image before showNotify has loaded it, ends the
            // frame with whatever was already drawn.
            return;
        }
    }

    /**
     * Removes the given command from command buttons.
     */
    public final void removeCommand(Command command) {
        // Matches by identity; another Command with the same label is not removed.
        if (command == this.okCommand) {
            this.okCommand = null;

        } else if (command == this.backCommand) {
            this.backCommand = null;
        }
    }

    /**
     * Adds a command to this canvas.
     */
    public final void addCommand(Command command) {
        int type;

        // BACK (2), CANCEL (3) and EXIT (7) go to the right soft key; every other type replaces
        // the left one. Only one command per side is kept.
        if (((type = command.getCommandType()) == Command.BACK) || type == Command.CANCEL || type == Command.EXIT) {
            this.backCommand = command;
        } else {
            this.okCommand = command;
        }
    }

    public final void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    /**
     * Wraps text into multiple lines that fit the canvas width.
     */
    public final void wrapText(String text) {
        // Usable width is 240 - margin - 10; if "M" is 10 px wide, a line breaks once it passes
        // 190 px.
        int margin = this.textFont.stringWidth("M") + 30;

        this.scrollOffset = 0;
        this.lineCount = 0;
        this.textLines[this.lineCount] = "";

        String charBuffer = "",
               padded = text + " ";

        char[] chars = padded.toCharArray();

        for (int pos = 0; pos < chars.length; pos++) {
            charBuffer += chars[pos];

            // Overflow counts the pending word together with what the current line already holds.
            if (this.textFont.stringWidth(charBuffer) + this.textFont.stringWidth(this.textLines[this.lineCount]) > this.width - margin - 10) {
                // Mid-word overflow on a non-empty line starts a new line; the word stays in
                // charBuffer and carries on.
                if (chars[pos] != ' ' && chars[pos] != '\n' && chars[pos] != '\r' && this.textLines[this.lineCount].length() != 0) {
                    this.lineCount++;
                    this.ensureCapacity(this.lineCount);
                    this.textLines[this.lineCount] = "";
                } else {
                    // A separator overflowing a non-empty line moves the pending word to a fresh
                    // line.
                    if (this.textLines[this.lineCount].length() > 0) {
                        this.lineCount++;
                        this.ensureCapacity(this.lineCount);
                    } else {
                        // A word alone wider than a line is cut here: the last char is dropped
                        // and, with the loop's ++pos, read again for the next line.
                        charBuffer = charBuffer.substring(0, charBuffer.length() - 1);
                        --pos;
                    }

                    this.textLines[this.lineCount] = charBuffer;
                    charBuffer = "";
                }

            } else if (chars[pos] == ' ') {
                this.textLines[this.lineCount] += charBuffer;
                charBuffer = "";

            } else if ((chars[pos] == '\n') || (chars[pos] == '\r')) {
                // Drops the line break itself from the buffer before ending the line.
                this.textLines[this.lineCount] += charBuffer.substring(0, charBuffer.length() - 1);
                this.lineCount++;
                this.ensureCapacity(this.lineCount);
                this.textLines[this.lineCount] = "";
                charBuffer = "";
            }
        }

        // Turns the last index into a count, so even empty text yields one line.
        this.lineCount++;
        this.ensureCapacity(this.lineCount);
        // Becomes the scroll limit that keyPressed checks.
        this.visibleLineCount = this.lineCount;
    }

    /**
     * Ensures capacity for additional text lines.
     */
    private void ensureCapacity(int index) {
        // Grows only when index equals the current length; every caller raises lineCount by one
        // just before calling.
        if (index == this.textLines.length) {
            String[] temp = new String[this.textLines.length + 5];
            System.arraycopy(this.textLines, 0, temp, 0, this.textLines.length);
            this.textLines = temp;
            System.gc();
        }
    }

    /**
     * Handles pointer (touch) input for scroll/buttons.
     */
    public final void pointerPressed(int x, int y) {
        // Bottom row touch zones are mapped to key codes and handled by keyPressed.
        if (x >= 0 && x <= 54 && y >= 300 && y <= 320) {
            this.keyPressed(-6);
        }
        if (x >= 184 && x <= 240 && y >= 300 && y <= 320) {
            this.keyPressed(-7);
        }
        if (x >= 60 && x <= 100 && y >= 280 && y <= 320) {
            this.keyPressed(-2); // Down
        }
        if (x >= 140 && x <= 180 && y >= 280 && y <= 320) {
            this.keyPressed(-1); // Up
        }
    }

    /**
     * Handles key input for scroll/commands.
     */
    public final void keyPressed(int keyCode) {
        // Game actions: 6 is DOWN, 1 is UP. Scrolling down only happens while lines past the last
        // drawn one remain.
        if (this.getGameAction(keyCode) == DOWN) {
            if (this.visibleLineCount > this.lastVisibleLine) {
                this.scrollOffset++;
            }
        } else if (this.getGameAction(keyCode) == UP) {
            if (this.scrollOffset > 0) {
                this.scrollOffset--;
            }
        } else if (keyCode == -6) {
            // Soft keys fire only when both the command and the listener are set.
            if (this.okCommand != null && this.commandListener != null) {
                this.commandListener.commandAction(this.okCommand, this);
            }
        } else if (keyCode == -7 && this.backCommand != null && this.commandListener != null) {
            this.commandListener.commandAction(this.backCommand, this);
        }

        // Repaints after every key, including ones that changed nothing.
        this.repaint();
    }

    /**
     * Loads images needed for drawing when the canvas becomes visible.
     */
    public final void showNotify() {
        try {
            if (this.bgImage == null) {
                this.bgImage = Image.createImage("/dataform.jpg");
            }

            if (this.fontImage == null) {
                this.fontImage = Image.createImage("/fontwhite.png");
            }

            // The arrow images are static, so they load once and are shared by all instances.
            if (upArrow == null) {
                upArrow = Image.createImage("/Up-arrow.png");
            }

            if (downArrow == null) {
                downArrow = Image.createImage("/Down-arrow.png");
            }

        } catch (Exception e) {
            // A failed load skips the loads after it; the next showNotify retries any image still
            // null.
            return;
        }
    }
}
