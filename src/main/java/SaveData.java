import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The <code>SaveData</code> class is responsible for saving and loading game state,
 * including player settings, scores, level progress, and gameplay statistics.
 * It uses the RecordStore API to persist all values across application sessions.
 * This class also includes utility methods for serializing and deserializing arrays of integers and raw byte records.
 */
final class SaveData {

    /** Record time in seconds for each level. */
    public int[] recordTimes = {110, 180, 230, 400, 500};

    /** Screen x of each obstacle now on screen. */
    int[] obstacleXs = new int[6];

    /** Kind of each obstacle now on screen. */
    int[] obstacleKinds = new int[6];

    /** Index of the level being played, 0 to 4. */
    public int level = 0;

    /** Flags to track various in-game settings. */
    public boolean soundOff, vibrationOff, paused, hintsOn, resumable, jumping, obstacleHit, ready, newRecord;

    /** Various game state counters and statistics. */
    public int seconds, milestoneX;

    /**
     * Defaults apply until save writes them; count starts at 0, runStripX 6, runStripY 110, stage
     * 1.
     */
    int count = 0, attempts, runStripX = 6, runStripY = 110, runFrame, frameDelay,
            nearestObstacle, obstaclesShown, stage = 1, round, penalty, timeLimit, combo, maxCombo, bonusScore, misses;

    /** Game mode or screen state identifier, and the current selection. */
    byte mode, selection;

    /** Array to hold the names of top players. */
    String[] playerNames = {"Arlo", "Brin", "Cael", "Dara", "Elin"};

    /** Whether records are added instead of overwritten (store not yet filled). */
    boolean fresh;

    /**
     * Saves an array of integers to the specified record ID in the RecordStore.
     *
     * @param recordStore The RecordStore to write to.
     * @param data        Array of integers to save.
     * @param length      Number of elements to write.
     * @param v           Current record ID.
     */
    public final void saveInts(RecordStore recordStore, int[] data, int length, int v) {
        // Each int becomes 4 big-endian bytes; a 6-entry array takes 24 bytes.
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            for (int i = 0; i < length; i++) {
                dataStream.writeInt(data[i]);
            }

            byte[] byteArray = byteStream.toByteArray();
            // addRecord ignores v and takes the next record ID, so IDs match v only when the store
            // is filled from empty in order 1 to 36.
            if (fresh) {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            } else {
                // setRecord needs record v to exist already.
                recordStore.setRecord(v, byteArray, 0, byteArray.length);
            }
        } catch (Exception e2) {
            // A failed write leaves that record as it was.
            return;
        }
    }

    /**
     * Loads an array of integers from a specific record in the RecordStore.
     *
     * @param recordStore The RecordStore to read from.
     * @param length      Number of integers to read.
     * @param v           Record ID to load from.
     * @return An integer array with loaded values.
     */
    public static int[] readIntArray(RecordStore recordStore, int length, int v) {
        // The result always has 6 entries; a missing record leaves zeros, and length above 6 stops
        // at the array end with the values already read.
        int[] data = new int[]{0, 0, 0, 0, 0, 0};
        try {
            byte[] record = recordStore.getRecord(v);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
            DataInputStream dataStream = new DataInputStream(byteStream);
            for (int i = 0; i < length; i++) {
                data[i] = dataStream.readInt();
            }

            dataStream.close();
            byteStream.close();
        } catch (Exception e2) {
            return data;
        }
        return data;
    }

    /**
     * Saves a byte array to a specific record in the RecordStore.
     *
     * @param recordStore The RecordStore to write to.
     * @param byteArray   Byte array to save.
     * @param v           Current record ID.
     */
    public final void saveBytes(RecordStore recordStore, byte[] byteArray, int v) {
        try {
            if (fresh) {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            } else {
                recordStore.setRecord(v, byteArray, 0, byteArray.length);
            }
        } catch (RecordStoreNotFoundException e) {
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Saves all current game state values and settings to the RecordStore.
     */
    public final void save() {

        byte[] booleanBuffer = new byte[1];
        try {
            RecordStore recordStore;
            // The store is created if absent.
            int numRecords = (recordStore = (RecordStore.openRecordStore("Badhadaud", true))).getNumRecords();
            // 36 is the number of records written below, IDs 1 to 36.
            if (numRecords < 36) {
                this.fresh = true;
            } else {
                this.fresh = false;
            }

            // Save boolean flags and game state values
            if (!soundOff) {
                // Booleans are stored as one byte, 0 or 1.
                booleanBuffer[0] = 0;
            } else {
                booleanBuffer[0] = (byte) 1;
            }
            this.saveBytes(recordStore, booleanBuffer, 1);

            if (!this.vibrationOff) {
                booleanBuffer[0] = 0;
            } else {
                booleanBuffer[0] = (byte) 1;
            }
            this.saveBytes(recordStore, booleanBuffer, 2);

            // Plain ints are stored as decimal text, so seconds 3 is the single byte for "3", unlike
            // the 4-byte ints of the arrays.
            this.saveBytes(recordStore, String.valueOf(this.seconds).getBytes(), 3);

            if (this.resumable) {
                booleanBuffer[0] = (byte) 1;
            } else {
                booleanBuffer[0] = 0;
            }
            this.saveBytes(recordStore, booleanBuffer, 4);

            this.saveBytes(recordStore, String.valueOf(this.level).getBytes(), 5);
            this.saveBytes(recordStore, String.valueOf(this.round).getBytes(), 6);
            this.saveBytes(recordStore, String.valueOf(this.count).getBytes(), 7);
            this.saveBytes(recordStore, String.valueOf(this.runStripX).getBytes(), 8);
            this.saveBytes(recordStore, String.valueOf(this.runStripY).getBytes(), 9);
            this.saveBytes(recordStore, String.valueOf(this.runFrame).getBytes(), 10);
            this.saveBytes(recordStore, String.valueOf(this.frameDelay).getBytes(), 11);

            if (this.jumping) {
                booleanBuffer[0] = (byte) 1;
            } else {
                booleanBuffer[0] = 0;
            }
            this.saveBytes(recordStore, booleanBuffer, 12);

            this.saveBytes(recordStore, String.valueOf(this.nearestObstacle).getBytes(), 13);

            if (this.obstacleHit) {
                booleanBuffer[0] = (byte) 1;
            } else {
                booleanBuffer[0] = 0;
            }
            this.saveBytes(recordStore, booleanBuffer, 14);

            this.saveBytes(recordStore, String.valueOf(this.mode).getBytes(), 15);
            this.saveBytes(recordStore, String.valueOf(this.stage).getBytes(), 16);

            if (this.newRecord) {
                booleanBuffer[0] = (byte) 1;
            } else {
                booleanBuffer[0] = 0;
            }
            this.saveBytes(recordStore, booleanBuffer, 17);

            // Save array values
            this.saveInts(recordStore, this.recordTimes, this.recordTimes.length, 18);
            // recordTimes takes 20 bytes; obstacleXs and obstacleKinds take 24 bytes each.
            this.saveInts(recordStore, this.obstacleXs, this.obstacleXs.length, 19);
            this.saveInts(recordStore, this.obstacleKinds, this.obstacleKinds.length, 20);

            this.saveBytes(recordStore, String.valueOf(this.obstaclesShown).getBytes(), 21);
            this.saveBytes(recordStore, String.valueOf(this.selection).getBytes(), 22);

            // Save names and attempts
            this.saveBytes(recordStore, this.playerNames[0].getBytes(), 23);
            this.saveBytes(recordStore, this.playerNames[1].getBytes(), 24);
            this.saveBytes(recordStore, this.playerNames[2].getBytes(), 25);
            this.saveBytes(recordStore, this.playerNames[3].getBytes(), 26);
            this.saveBytes(recordStore, this.playerNames[4].getBytes(), 27);

            this.saveBytes(recordStore, String.valueOf(this.attempts).getBytes(), 28);
            this.saveBytes(recordStore, String.valueOf(this.milestoneX).getBytes(), 29);
            this.saveBytes(recordStore, String.valueOf(this.combo).getBytes(), 30);
            this.saveBytes(recordStore, String.valueOf(this.maxCombo).getBytes(), 31);
            this.saveBytes(recordStore, String.valueOf(this.bonusScore).getBytes(), 32);
            this.saveBytes(recordStore, String.valueOf(this.misses).getBytes(), 33);

            if (this.hintsOn) {
                booleanBuffer[0] = (byte) 1;
            } else {
                booleanBuffer[0] = 0;
            }
            this.saveBytes(recordStore, booleanBuffer, 34);

            this.saveBytes(recordStore, String.valueOf(this.penalty).getBytes(), 35);
            this.saveBytes(recordStore, String.valueOf(this.timeLimit).getBytes(), 36);

            // Reached only when every step above finished without an exception.
            recordStore.closeRecordStore();
        } catch (Exception e2) {
            return;
        }
    }

    /**
     * Saves only user preferences (music and sound effects) to the record store.
     */
    public final void saveOptions() {
        byte[] buffer = new byte[1];
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Badhadaud", true);
            // Forces setRecord, so records 1 and 2 must already exist; on a new empty store both
            // writes fail silently.
            this.fresh = false;

            if (!this.soundOff) {
                buffer[0] = 0;
            } else {
                buffer[0] = (byte) 1;
            }

            this.saveBytes(recordStore, buffer, 1);

            if (!this.vibrationOff) {
                buffer[0] = 0;
            } else {
                buffer[0] = (byte) 1;
            }

            this.saveBytes(recordStore, buffer, 2);
            recordStore.closeRecordStore();

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Resets game state to start a new round.
     */
    public final void resetGame() {
        // Only resets fields in memory; nothing is written until save runs.
        this.attempts = 3;
        this.level = 0;
        this.paused = true;
        this.ready = true;
        this.round = 1;
    }
}
