import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Listens for command actions in the nameBox (player name input) form.
 * Handles saving the player's name to the current level's slot, and either
 * returning to the main menu, with the game ended or still resumable depending on game mode.
 */
public final class NameInputListener implements CommandListener {

    /** Reference to the outer RunnerCanvas. */
    private final RunnerCanvas owner;

    /**
     * Constructs a new NameInputListener for the given RunnerCanvas.
     *
     * @param owner The RunnerCanvas instance that owns the nameBox.
     */
    public NameInputListener(RunnerCanvas owner) {
        this.owner = owner;
    }

    /**
     * Handles command actions triggered in the nameBox.
     * Depending on the game mode, it stores the player's name and time,
     * then returns to the main menu, ending the game in mode 3 and leaving it resumable in mode 2.
     *
     * @param command     The Command instance that was triggered.
     * @param displayable The Displayable that received the command.
     */
    public final void commandAction(Command command, Displayable displayable) {

        /* ----------- Mode 3: Return to menu ----------- */
        if (command == owner.okCommand && owner.state.mode == 3) {

            // Remove OK command and store current score values
            owner.nameBox.removeCommand(owner.okCommand);
            // state.level is the slot index here, so it must lie in 0..4 to fit the five-entry
            // recordTimes and playerNames arrays; the current seconds value becomes that slot's
            // record time.
            owner.state.recordTimes[owner.state.level] = owner.state.seconds;
            // Both slot writes must come before saveRecord so the saved record includes the new
            // name.
            owner.state.playerNames[owner.state.level] = owner.nameBox.getString();

            // Save data and return to menu
            owner.saveRecord();
            owner.pauseGame();
            owner.midlet.showMenu();
            // Both branches clear this reference once the name has been stored.
            owner.nameListener = null;
        }

        /* ----------- Mode 2: Save score and reset UI ----------- */
        else if (command == owner.okCommand && owner.state.mode == 2) {

            // Store current score values
            owner.state.recordTimes[owner.state.level] = owner.state.seconds;
            // Same slot rule as mode 3: level must index one of the five entries.
            owner.state.playerNames[owner.state.level] = owner.nameBox.getString();

            // Save data
            owner.saveRecord();

            // Update UI commands: remove Save/Skip and show Start/Next
            owner.removeCommand(owner.saveCommand);
            owner.removeCommand(owner.skipCommand);
            // With OK removed from nameBox, a second press cannot store the name again through
            // this command.
            owner.nameBox.removeCommand(owner.okCommand);
            owner.addCommand(owner.startCommand);
            owner.addCommand(owner.nextCommand);

            // Clear listener and display menu
            owner.nameListener = null;
            // Unlike mode 3, this skips pauseGame, so RESUME leads back to the scene and its Next.
            owner.midlet.showMenu();
        }
    }
}
