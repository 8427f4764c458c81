/*
 * Holds the game canvas's shared static state and the logic around it: a pool of six-int effect
 * records, sound playback through a MIDP media Player, record-store saving and loading, paced
 * loading progress, and a tutorial input state machine. Effect records are written by initEntry or
 * initOffsetEntry, advanced once per call of updateEntries (which dispatches on the type field),
 * marked finished by setting their age to -1, and removed by pruneEntries. Sounds are read by
 * loadSounds into soundData or soundUrls, which soundAction then uses to create, start, pause,
 * resume or release the single audioPlayer; a failed request is kept in the pending fields.
 * Tutorial keys go to handleTutorialInput, which reads tutorialMode, while nextTutorialStep
 * advances tutorialStep and sets tutorialMode, expectedInput and hintText for the next step.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Every field and most methods are static, so the canvas object itself is reached through
 * instance, for example by updateLoading when it needs a repaint.
 */
public class GameScreen extends GameCanvas implements BoardListener, GameListener
{
    /**
     * updateLoading calls repaint on this reference, so it has to be set before any progress is
     * reported.
     */
    static GameScreen instance;
    static int levelWidth;
    static int deviceHeight;
    /**
     * While this is true, updateLoading ignores non-negative progress: it records nothing, does
     * not sleep and does not repaint.
     */
    static boolean paused = false;
    static boolean loaded = false;
    /**
     * The tutorial reads indices 166 to 172, as expected texts, hints and the digits for digit
     * entry.
     */
    static String[] texts = new String[182];
    static int frameCount;
    private static int frameDelay;
    private static boolean started;
    static String pendingText = null;
    private static String lastText = "";
    static final int[] alphabetIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
    static String[] lines;
    static int[] lineData;
    static int[] rowData;
    static int gameMode = -1;
    static final int[] slotValues = new int[6];
    static int[] slotDefaults = {200, 200, 200, 200, 200, 200};
    static char[] charBuffer = new char[40];
    static StringBuffer keyChars = new StringBuffer(16);
    static boolean inputActive = false;
    static boolean inputHandled = false;
    static int counter = 0;
    /**
     * In tutorial mode 3 a press matching either this mask or secondKeyMask counts toward
     * keyPressCount.
     */
    static int firstKeyMask;
    static int secondKeyMask;
    static int offset;
    static boolean dirty;
    static boolean visible;
    static int[][] candidateScores = new int[60][8];
    static final long[] stateMasks = new long[9];
    static long activeMask = 0L;
    static final long[] counters = new long[17];
    static final int[] cellValues = new int[56];
    static int[] cellX = new int[56];
    static int[] cellY = new int[56];
    static int[] messageOffsets = new int[""
            .length()];
    static int selection;
    static char[] digits = new char[9];
    static int subState = 0;
    static Graphics bufferGraphics;
    static Image bufferImage = null;
    static int loadTime = GameScreen.defaultLoadTime;
    static boolean needsRedraw = false;
    static boolean tutorialActive;
    static int timer = 0;
    static int cursorValue = 0;
    static boolean inputBlocked = false;
    // effect entries, 6 ints each: age (-1 = finished), x, y, parameter, velocity, type
    static final int[] entries = new int[301];
    /**
     * Number of records in use; updateEntries and pruneEntries scan only the first numEntries
     * records.
     */
    static int numEntries = 0;
    static int slot2 = 0;
    /**
     * Lowered by one when a countdown record (type 2) expires, and set back to 0 when pruneEntries
     * clears the pool.
     */
    static int hidden2 = 0;
    /**
     * Both markers are set to -1 at the start of each updateEntries pass.
     */
    static int firstMarker = 0;
    static int secondMarker = 0;
    /**
     * Read in pairs at stepIdx * 2 and stepIdx * 2 + 1 with stepIdx from 0 to 15, giving 16 x/y
     * direction components for orbit records.
     */
    static final int[] angleTable_d = new int[32];
    static int stepCount = 0;
    /**
     * -1 before loading starts; updateLoading stores each reported progress, then 100 for one
     * final frame, then the negative end value.
     */
    static int loadProgress = -1;
    static long lastRepaintTime = 0L;
    static long loadStartTime;
    public static boolean deviceUnavailable = false;
    /**
     * Cleared by setVolume(0); play and resume requests do nothing useful while it is false.
     */
    private static boolean audioOk = true;
    private static Player audioPlayer = null;
    private static String[] soundUrls = new String[2];
    private static Object[] soundData = new Object[2];
    private static String soundFile = "";
    /**
     * Indexed by the per-sound type character when a player is created from loaded bytes.
     */
    private static final String[] mimeTypes = {"audio/midi", "", "", "audio/amr", "audio/wav", "", "audio/mp3"};
    private static boolean loopSound;
    private static int currentSound = -1;
    /**
     * A looping sound that was paused is remembered here so action 3 can start it again; -1 means
     * nothing to resume.
     */
    private static int pausedSound = -1;
    private static VolumeControl volumeControl;
    /**
     * Index into volumeLevels, so 0 to 3 map to 0, 30, 65 and 100.
     */
    private static int volume = 1;
    private static int[] volumeLevels = {0, 30, 65, 100};
    /**
     * The four pending fields hold the last sound request that threw, and all are -1 when there is
     * none.
     */
    static int pendingAction = -1;
    static int pendingSound = -1;
    static int pendingFlags = -1;
    static int pendingLoopCount = -1;
    static int tutorialStep;
    /**
     * Index of the next character expected in expectedInput; -1 means no entry is in progress.
     */
    static int inputPos = -1;
    static int tutorialType = -1;
    static StringBuffer expectedInput = new StringBuffer(5);
    static StringBuffer hintText = new StringBuffer(4);
    static int tutorialMode = -1;
    static int keyPressCount = 0;
    static int choice = -1;
    /**
     * Counts wrong key presses in tutorial modes 3 and 4, and is reset at each new tutorial step.
     */
    static int mistakeCount;

    /**
     * Writes a type-4 timed-effect record at x, y with age 0 and a velocity of 4 plus
     * randomInt(4); id must be a record start (index * 6). The parameter field is left as it was,
     * and numEntries is not changed, so the caller has to count the record.
     */
    private static void initEntry(int id, int x, int y)
    {
        for (int slot = id; slot < id + 6; slot++)
        {
            int field = slot - id;
            if (field == 0)
            {
                entries[slot] = 0;
            } else if (field == 1)
            {
                entries[slot] = x;
            } else if (field == 2)
            {
                entries[slot] = y;
            } else if (field == 4)
            {
                entries[slot] = 4 + randomInt(4);
            } else if (field == 5)
            {
                entries[slot] = 4;
            }
        }
    }

    /**
     * Writes a type-6 drift record whose parameter field holds the random variant, which
     * updateDrift reads as its direction. The start position is x, y shifted by a per-variant pair
     * read from a character table, and the velocity field is left as it was.
     */
    private static void initOffsetEntry(int id, int x, int y)
    {
        int variant = randomInt(4);
        for (int slot = id; slot < id + 6; slot++)
        {
            int field = slot - id;
            if (field == 0)
            {
                entries[slot] = 0;
            } else if (field == 1)
            {
                // The table holds two values per variant, x then y, so variant v reads characters
                // 2v and 2v + 1.
                entries[slot] = x + (short) "".charAt(variant * 2);
            } else if (field == 2)
            {
                entries[slot] = y + (short) "".charAt(variant * 2 + 1);
            } else if (field == 3)
            {
                entries[slot] = variant;
            } else if (field == 5)
            {
                entries[slot] = 6;
            }
        }
    }

    /**
     * Advances each of the first numEntries records once, skipping any whose age is -1; those stay
     * in the pool until pruneEntries removes them. orbitIndex counts only live type-1 records, so
     * successive orbit records get different directions from angleTable_d.
     */
    public static void updateEntries()
    {
        if (numEntries > 0)
        {
            int i = 0;
            int index = 0;
            int i2 = 0;
            int orbitIndex = 0;
            firstMarker = -1;
            secondMarker = -1;
            for (int n = 0; n < numEntries; n++)
            {
                // The record index times 6 gives the start of its six ints.
                int id = index * 6;
                if (index >= numEntries)
                {
                    return;
                }
                if (entries[id] != -1)
                {
                    int x = entries[id + 1];
                    int y = entries[id + 2];
                    int param = entries[id + 3];
                    int velocity = entries[id + 4];
                    int type = entries[id + 5];
                    if (type == 1)
                    {
                        updateOrbit(id, orbitIndex++, x, y);
                    } else if (type == 2)
                    {
                        updateCountdown(id);
                    } else if (type == 3)
                    {
                        updateProjectile(id);
                    } else if (type == 4)
                    {
                        updateTimedEffect(id);
                    } else if (type == 5)
                    {
                        updateWobble(id);
                    } else if (type == 6)
                    {
                        updateDrift(id);
                    }
                }
                index++;
            }
            return;
        }
    }

    /**
     * Fixed-point projectile: field 3 is the horizontal velocity, and field 4 is the vertical
     * velocity, which gains a gravity term that grows with age before it moves the position.
     * Positions are rounded with fixedRound only for the bounds test, and there is no test at the
     * top, so a projectile can rise above the screen until it falls, leaves the sides or reaches
     * age 18.
     */
    private static void updateProjectile(int id)
    {
        int age = ++entries[id];
        int gravity = fixedDiv(age * 1024, 6144);
        int dy = entries[id + 4] += gravity;
        int dx = entries[id + 3];
        entries[id + 1] += dx;
        entries[id + 2] += dy;
        int px = fixedRound(entries[id + 1]);
        int py = fixedRound(entries[id + 2]);
        if (age >= 18 || px < 0 || px > levelWidth || py > deviceHeight)
        {
            entries[id] = -1;
        }
    }

    /**
     * Only y moves, by the velocity in field 4, and it is compared as a plain int with
     * deviceHeight. Halving the age makes the effect last 36 ticks: at age 35, 35 / 2 = 17 keeps
     * it alive, and at age 36, 18 ends it.
     */
    private static void updateTimedEffect(int id)
    {
        int age = ++entries[id];
        int y = entries[id + 2] += entries[id + 4];
        if (age / 2 >= 18 || y > deviceHeight)
        {
            entries[id] = -1;
        }
    }

    /**
     * Moves y by field 4 each tick with no bounds check and ends when the age reaches 7.
     */
    private static void updateWobble(int id)
    {
        int age = ++entries[id];
        entries[id + 2] += entries[id + 4];
        if (age >= 7)
        {
            entries[id] = -1;
        }
    }

    /**
     * ox and oy are the record's stored position, and the new position is written back, so each
     * tick adds a step to the previous one rather than to a fixed centre. The step follows
     * direction idx % 16 and grows with age: modes 2, 3, 4 and 5 give totals 4, 3, 2 and 1, so a
     * higher mode grows faster. With mode 3 at age 3, scale is 2 * 3 / 3 = 2 units.
     */
    private static void updateOrbit(int id, int idx, int ox, int oy)
    {
        int age = ++entries[id];
        int stepIdx = idx % 16;
        int mode = entries[id + 3];
        int total = 0;
        if (mode != -1)
        {
            if (mode == 2)
            {
                total = 4;
            } else if (mode == 3)
            {
                total = 3;
            }
            if (mode == 4)
            {
                total = 2;
            }
            if (mode == 5)
            {
                total = 1;
            }
        }
        // Both operands are scaled by 1024, so the quotient is the plain ratio 2 * age / total in
        // fixed point.
        int scale = fixedDiv(1024 * (2 * age), 1024 * total);
        int x = ox + fixedToInt(fixedMul(angleTable_d[stepIdx * 2], scale));
        int y = oy + fixedToInt(fixedMul(angleTable_d[stepIdx * 2 + 1], scale));
        entries[id + 1] = x;
        entries[id + 2] = y;
        // Unlike the other movers, this one also ends at the top and left edges, as well as at age
        // 7.
        if (age >= 7 || x < 0 || x > levelWidth || y < 0 || y > deviceHeight)
        {
            entries[id] = -1;
        }
    }

    /**
     * Lives 7 ticks and then lowers hidden2 exactly once, because updateEntries skips records
     * whose age is -1.
     */
    private static void updateCountdown(int id)
    {
        if (++entries[id] >= 7)
        {
            hidden2--;
            entries[id] = -1;
        }
    }

    /**
     * The distance moved grows with age: a record moves dx and dy once at age 1, twice at age 2
     * and three times at age 3, then ends. In direction 0 that is x + 12 and y - 6 in all. Only
     * the sides and the bottom are checked.
     */
    private static void updateDrift(int id)
    {
        int age = ++entries[id];
        int dy = 0;
        int dx = 0;
        int direction = entries[id + 3];
        if (direction == 0)
        {
            dx = 2;
            dy = -1;
        } else if (direction == 1)
        {
            dx = 2;
            dy = 1;
        } else if (direction == 2)
        {
            dx = 2;
            dy = 2;
        } else if (direction == 3)
        {
            dx = 1;
            dy = 3;
        }
        entries[id + 1] += dx * age;
        entries[id + 2] += dy * age;
        int x = entries[id + 1];
        int y = entries[id + 2];
        if (age >= 3 || x < 0 || x > levelWidth || y > deviceHeight)
        {
            entries[id] = -1;
        }
    }

    /**
     * Compacts the pool by removing finished records, or empties it when all is true. A removed
     * record is overwritten by shifting every later int down six places, and the vacated last
     * record is marked -1. With three records where record 1 is finished, ints 12 to 17 move to 6
     * to 11, numEntries becomes 2, and idx and i step back so the moved record is checked as well.
     */
    public static void pruneEntries(boolean all)
    {
        int idx = 0;
        int slots = 0;
        if (numEntries > 0)
        {
            for (int i = 0; i < numEntries; i++)
            {
                int id = idx * 6;
                idx++;
                if (idx > numEntries)
                {
                    return;
                }
                if ((all || entries[id] == -1) && (all || entries[id] == -1))
                {
                    // Emptying the pool marks only record 0 finished and sets numEntries to 0,
                    // which makes the rest unreachable, and it also zeroes slot2 and hidden2.
                    if (numEntries == 1 || all)
                    {
                        entries[0] = -1;
                        numEntries = 0;
                        slot2 = 0;
                        hidden2 = 0;
                        return;
                    }
                    // shift the following entries one slot down
                    for (int j = id + 6; j < entries.length && j < numEntries * 6; j++)
                    {
                        entries[j - 6] = entries[j];
                        entries[j] = -1;
                    }
                    numEntries--;
                    // the next entry has moved into this slot: look at it again
                    idx--;
                    i--;
                }
            }
        }
    }

    /**
     * The order matters: game and score setup come first, then audio is set up and group 1 is
     * loaded with loadAll set, so every sound's bytes are read whatever its group bits. Images,
     * state and board follow, and startGame runs last.
     */
    public static void resetAll()
    {
        initGame();
        updateScore();
        initAudio();
        loadSounds(1, true);
        initImages();
        enumerateImages(0, true);
        resetState();
        initBoard();
        startGame();
    }

    public static void handleEvent(int unused, boolean flag)
    {
    }

    /**
     * A non-negative progress value reports loading percent, and a negative one ends loading. With
     * loadTime set, the thread sleeps so that percent p is reached no earlier than loadTime * p /
     * 100 ms after the first report. For loadTime 2000, p = 50 and 600 ms elapsed, it sleeps 400
     * ms.
     */
    public static void updateLoading(int progress)
    {
        // The clock starts at the first non-negative report, while loadProgress is still below 0.
        if (loadTime > 0 && loadProgress < 0 && progress >= 0)
        {
            loadStartTime = System.currentTimeMillis();
        }
        if (progress >= 0 && !paused)
        {
            loadProgress = progress;
            // now is read before any sleep, so the 100 ms repaint throttle compares times taken
            // before sleeping.
            long now = System.currentTimeMillis();
            if (loadTime > 0)
            {
                // stretch loading so it lasts at least loadTime
                long delay = loadTime * progress / 100 - (now - loadStartTime);
                if (delay > 0L)
                {
                    try
                    {
                        Thread.sleep(delay);
                    } catch (Exception e)
                    {
                    }
                }
            }
            if (now - lastRepaintTime > 100L)
            {
                instance.repaint();
                instance.serviceRepaints();
                lastRepaintTime = now;
            }
        }
        // A final frame is drawn at 100 percent before the negative value is stored and
        // finishLoading runs.
        if (progress < 0)
        {
            loadProgress = 100;
            instance.repaint();
            instance.serviceRepaints();
            loadProgress = progress;
            finishLoading();
        }
    }

    /**
     * Deletes the named store first, so the new store holds just this one record, as record id 1,
     * which loadRecord reads. Returns true only when open, add and close all succeed.
     */
    public static boolean saveRecord(String name, byte[] data, int offset, int length)
    {
        boolean saved = false;
        RecordStore store = null;
        try
        {
            // A missing store makes deleteRecordStore throw, and that is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e)
        {
        }
        try
        {
            store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, offset, length);
            store.closeRecordStore();
            saved = true;
        } catch (Exception e)
        {
            // a store that opened is closed again
            try
            {
                // If openRecordStore itself failed, store is still null, and the exception from
                // this call is swallowed by the inner catch.
                store.closeRecordStore();
            } catch (Exception ignored)
            {
            }
        }
        return saved;
    }

    /**
     * Opens without creating, so a missing store or record, or any read failure, returns null.
     */
    public static byte[] loadRecord(String name)
    {
        byte[] data = null;
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(name, false);
            data = store.getRecord(1);
            store.closeRecordStore();
        } catch (Exception e)
        {
            // a store that opened is closed again
            try
            {
                store.closeRecordStore();
            } catch (Exception ignored)
            {
            }
        }
        return data;
    }

    public static void initAudio()
    {
    }

    /**
     * Action 1 already releases and nulls the player when it succeeds; the explicit close handles
     * a player still left after that call.
     */
    public static void stopMusic()
    {
        soundAction(-1, 1);
        if (audioPlayer != null)
        {
            audioPlayer.close();
            audioPlayer = null;
        }
    }

    /**
     * Reads the sound resource: a count byte, an unused short, then one block per sound. Each
     * block has group bits, an id count, a type, a skip size and the ids, each followed by skip
     * bytes. Type 2 stores a URL for every id; any other type stores a length and bytes, loaded
     * only when loadAll is set or the bit for this group is set. For group 1 the mask is 1 << 1 =
     * 2, so group bits 3 load and 1 skip. Any exception stops reading and keeps what was read so
     * far.
     */
    public static void loadSounds(int group, boolean loadAll)
    {
        try
        {
            DataInputStream data = new DataInputStream(soundFile.getClass().getResourceAsStream(soundFile));
            int count = data.readUnsignedByte();
            data.readUnsignedShort();
            for (int a = 0; a < count; a++)
            {
                int groups = data.readInt(); // bit set of the groups that use this sound
                int num = data.readUnsignedByte();
                int[] soundIds = new int[num];
                int soundType = data.readUnsignedByte();
                int skipSize = data.readUnsignedByte();
                for (int b = 0; b < num; b++)
                {
                    soundIds[b] = data.readUnsignedByte();
                    data.skipBytes(skipSize);
                }
                // A skipped or URL-based sound leaves null in soundData, and soundAction then
                // creates the player from soundUrls instead.
                byte[] sound = null;
                if (soundType == 2)
                {
                    String url = data.readUTF();
                    for (int c = 0; c < soundIds.length; c++)
                    {
                        soundUrls[soundIds[c]] = url;
                    }
                } else
                {
                    int size = data.readUnsignedShort();
                    if (!loadAll && (groups & 1 << group) == 0)
                    {
                        data.skipBytes(size);
                    } else
                    {
                        sound = new byte[size];
                        readFully(data, sound, 0, size);
                    }
                }
                for (int d = 0; d < soundIds.length; d++)
                {
                    soundData[soundIds[d]] = sound;
                }
            }
            data.close();
        } catch (Exception e)
        {
        }
    }

    public static void optimizeMemory()
    {
    }

    public static void soundAction(int sound, int action)
    {
        // The two shorter overloads default flags to 0 and loopCount to -1.
        soundAction(sound, action, 0);
    }

    public static void soundAction(int sound, int action, int flags)
    {
        soundAction(sound, action, flags, -1);
    }

    // action: 0 = play, 1 = stop, 2 = pause, 3 = resume
    public static void soundAction(int sound, int action, int flags, int loopCount)
    {
        switch (action)
        {
        case 0:
            // An out-of-range sound, or audio switched off, does nothing and records no pending
            // request.
            if (audioOk && sound >= 0 && sound < soundData.length)
            {
                try
                {
                    char type = "".charAt(sound);
                    if (type != -1)
                    {
                        // Releases the current player first, so only one player exists at a time.
                        soundAction(-1, 1);
                        loopSound = (flags & 1) != 0;
                        ByteArrayInputStream stream = null;
                        if (soundData[sound] == null)
                        {
                            audioPlayer = Manager.createPlayer(soundUrls[sound]);
                        } else
                        {
                            stream = new ByteArrayInputStream((byte[]) soundData[sound]);
                            audioPlayer = Manager.createPlayer(stream, mimeTypes[type]);
                        }
                        if (audioPlayer != null)
                        {
                            audioPlayer.addPlayerListener(new PlayerListener()
                            {
                                public void playerUpdate(Player player, String event, Object eventData)
                                {
                                    if (event == "deviceUnavailable")
                                    {
                                        GameScreen.deviceUnavailable = true;
                                    } else if (event == "deviceAvailable" && GameScreen.deviceUnavailable)
                                    {
                                        GameScreen.deviceUnavailable = false;
                                        Game.instance.resume();
                                    }
                                }
                            });
                            // The player is realized and prefetched before the VolumeControl is
                            // fetched and the level set, so the sound starts at the chosen volume.
                            audioPlayer.realize();
                            audioPlayer.prefetch();
                            if (volume != -1)
                            {
                                volumeControl = (VolumeControl) audioPlayer.getControl("VolumeControl");
                                if (volumeControl != null)
                                {
                                    volumeControl.setLevel(volumeLevels[volume]);
                                }
                            }
                            // Flag bit 0 turns on looping with the given loopCount; the default of
                            // -1 loops indefinitely under the media API, and a sound without the
                            // flag plays once.
                            if (loopSound)
                            {
                                audioPlayer.setLoopCount(loopCount);
                            } else
                            {
                                audioPlayer.setLoopCount(1);
                            }
                            audioPlayer.start();
                        }
                        if (stream != null)
                        {
                            stream.close();
                        }
                    }
                    // A successful play clears any earlier pending request.
                    currentSound = sound;
                    pendingSound = -1;
                    pendingFlags = -1;
                    pendingAction = -1;
                    pendingLoopCount = -1;
                } catch (Exception e)
                {
                    // remember the request so it can be retried
                    pendingAction = action;
                    pendingSound = sound;
                    pendingFlags = flags;
                    pendingLoopCount = loopCount;
                }
            }
            break;
        case 1:
            currentSound = -1;
            // falls through to release the player
        case 2:
            try
            {
                if (audioPlayer != null)
                {
                    audioPlayer.stop();
                    audioPlayer.deallocate();
                    audioPlayer.close();
                    audioPlayer = null;
                }
                // In a stop, currentSound was already set to -1 above, so only a pause (action 2)
                // leaves a real sound in pausedSound.
                if (loopSound)
                {
                    pausedSound = currentSound;
                }
                currentSound = -1;
                pendingSound = -1;
                pendingFlags = -1;
                pendingAction = -1;
                pendingLoopCount = -1;
            } catch (Exception e)
            {
                pendingAction = action;
                pendingSound = sound;
                pendingFlags = flags;
                pendingLoopCount = loopCount;
            }
            break;
        // Resume starts the remembered looping sound again from the beginning with the loop flag
        // and the default loop count; with audio off it releases the player instead.
        case 3:
            if (audioOk)
            {
                if (pausedSound != -1)
                {
                    if (loopSound)
                    {
                        soundAction(pausedSound, 0, 1);
                    }
                    pausedSound = -1;
                }
                break;
            }
            soundAction(-1, 1);
            break;
        default:
            break;
        }
    }

    /**
     * Level 0 turns audio off. Level 1 turns it on and applies volumeLevels[1] = 30 to a playing
     * sound at once. Higher levels are only stored, and take effect at the next play through
     * volumeLevels[volume], so setVolume(3) gives 100 next time.
     */
    public static void setVolume(int level)
    {
        volume = level;
        if (level == 0)
        {
            audioOk = false;
        } else if (level <= 1)
        {
            audioOk = true;
            if (audioPlayer != null)
            {
                volumeControl = (VolumeControl) audioPlayer.getControl("VolumeControl");
                if (volumeControl != null)
                {
                    volumeControl.setLevel(volumeLevels[volume]);
                }
            }
        }
    }

    public static int getVolume()
    {
        return volume;
    }

    // returns true when the key press was wrong for the current tutorial step
    static boolean handleTutorialInput(int keys, int keyCode)
    {
        // Input counts only while the tutorial is active, gameMode is not 4 and slot2 is 0.
        boolean canInput = tutorialActive && gameMode != 4 && slot2 == 0;
        if (tutorialMode != 5 && tutorialMode != 6 && (keys & 0x800000) != 0)
        {
            playEffect(14);
        }
        boolean failed = false;
        // Typed entry: getKeyChars lists the characters keyCode can produce, and the first one
        // equal to the expected character advances inputPos and the step. With expectedInput "ab"
        // at position 0, a key producing 'a' moves inputPos to 1. The mode checks below start a
        // new if, so if nextTutorialStep changes the mode, the new mode also sees these keys in
        // this same call.
        if (tutorialMode == 1)
        {
            boolean matched = false;
            if (canInput && keyCode != 0 && inputPos != -1)
            {
                int count = getKeyChars(keyCode, keyChars);
                for (int k = 0; k < count; k++)
                {
                    if (expectedInput.charAt(inputPos) == keyChars.charAt(k))
                    {
                        inputPos = Math.min(inputPos + 1, expectedInput.length());
                        onCharTyped(keyCode);
                        nextTutorialStep();
                        matched = true;
                        if (inputPos == expectedInput.length())
                        {
                            // A finished entry equal to texts[168] in lower case switches to mode
                            // 3.
                            if (expectedInput.toString().equals(texts[168].toLowerCase()))
                            {
                                tutorialMode = 3;
                            }
                            return false;
                        }
                        // one key press takes one expected character
                        break;
                    }
                }
            }
            // Any pressed key that did not match counts as wrong, even when input is not allowed.
            if (keys != 0 && !matched)
            {
                return true;
            }
        }
        if (tutorialMode == 2)
        {
            // Digit selection: direction bits (0xf000) without the 0x10000 bit move the cursor.
            // The 0x10000 bit accepts only when the cursor's character matches expectedInput and
            // its value equals the digit in texts[172] at inputPos. For example, '7' gives 55 - 48
            // = 7.
            if (canInput && (keys & 0x10000) == 0 && (keys & 0xf000) != 0)
            {
                cursorValue = moveCursor(cursorValue, keys);
            } else if (canInput && (keys & 0x10000) != 0 && !inputBlocked && inputPos != -1)
            {
                int expectedDigit = texts[172].charAt(inputPos) - 48;
                if (expectedInput.charAt(inputPos) == charForValue(cursorValue) && cursorValue == expectedDigit)
                {
                    selectValue(cursorValue);
                    inputPos = Math.min(inputPos + 1, expectedInput.length());
                    nextTutorialStep();
                } else
                {
                    failed = true;
                }
            } else if (canInput && (keys & 0x10000) != 0)
            {
                failed = true;
            }
        } else if (tutorialMode == 3)
        {
            // Both masks count toward the total, and so does pressing the same mask twice. At 2
            // presses the step advances once, and the count is bumped to 3 so the advance does not
            // repeat. After that, the 0x10000 bit with isReady sets state 5 and returns to mode 0.
            if (canInput)
            {
                if ((keys & firstKeyMask) != 0)
                {
                    keyPressCount++;
                    pressKey(firstKeyMask);
                } else if ((keys & secondKeyMask) != 0)
                {
                    keyPressCount++;
                    pressKey(secondKeyMask);
                } else if (keys != 0)
                {
                    mistakeCount++;
                    failed = true;
                }
                if (keyPressCount == 2)
                {
                    keyPressCount++;
                    nextTutorialStep();
                }
                if (keyPressCount >= 2 && (keys & 0x10000) != 0 && isReady())
                {
                    setState(5);
                    tutorialMode = 0;
                }
            }
        } else if (tutorialMode == 4)
        {
            if (canInput && (keys & 0x10000) != 0)
            {
                if (tutorialStep == "".length() - 1)
                {
                    nextTutorialStep();
                } else if (isReady())
                {
                    setState(5);
                }
            } else if (canInput && keys != 0 && (keys & 0x10000) == 0)
            {
                mistakeCount++;
                failed = true;
            }
        } else if (tutorialMode == 0)
        {
            if (canInput && (keys & 0x400000) != 0 && checkArea(0, 4))
            {
                nextTutorialStep();
            }
        } else if (tutorialMode == 5)
        {
            if (canInput && (keys & 0x400000) != 0 && !isBusy())
            {
                nextPage();
            }
        } else if (tutorialMode == 6)
        {
            if (canInput && (keys & 0x400000) != 0)
            {
                choice = 1;
            } else if (canInput && (keys & 0x800000) != 0)
            {
                choice = 0;
            }
        }
        return failed;
    }

    /**
     * Moves to the next step along one of two tracks chosen by tutorialType, ending the tutorial
     * when the step passes the step table's length. Each new step shows its message, resets
     * mistakeCount and picks the input mode. The type-1 track sets up typed entry at steps 3 and
     * 10, uses mode 4 at steps 8 and 15 and mode 0 at 7, 9 and 16, changes only the hint at 14,
     * and keeps the mode at 4 to 6 and 11 to 13.
     */
    static void nextTutorialStep()
    {
        if (tutorialType == 1)
        {
            if (++tutorialStep >= "".length())
            {
                endTutorial();
            } else
            {
                showMessage("".charAt(tutorialStep), 5, 0, false, 0);
                mistakeCount = 0;
                if (tutorialStep == 3)
                {
                    // The buffers are cleared and refilled in place, so handleTutorialInput keeps
                    // reading the same objects.
                    expectedInput.delete(0, expectedInput.length());
                    expectedInput.append(texts[166]);
                    hintText.delete(0, hintText.length());
                    hintText.append(texts[169]);
                    inputPos = 0;
                    tutorialMode = 1;
                    showHint(0);
                } else if (tutorialStep != 7 && tutorialStep != 9 && tutorialStep != 16)
                {
                    if (tutorialStep != 8 && tutorialStep != 15)
                    {
                        if (tutorialStep == 10)
                        {
                            expectedInput.delete(0, expectedInput.length());
                            expectedInput.append(texts[168]);
                            hintText.delete(0, hintText.length());
                            hintText.append(texts[170]);
                            inputPos = 0;
                            tutorialMode = 1;
                            showHint(0);
                        } else if (tutorialStep == 14)
                        {
                            hintText.delete(0, hintText.length());
                            hintText.append(texts[171]);
                            showHint(0);
                        } else if (tutorialStep == 4 || tutorialStep == 5 || tutorialStep == 6
                                || tutorialStep == 11 || tutorialStep == 12 || tutorialStep == 13)
                        {
                            showHint(0);
                        }
                    } else
                    {
                        tutorialMode = 4;
                        showHint(0);
                    }
                } else
                {
                    tutorialMode = 0;
                }
            }
        } else if (++tutorialStep >= "".length())
        {
            endTutorial();
        } else
        {
            showMessage("".charAt(tutorialStep), 5, 0, false, 0);
            mistakeCount = 0;
            if (tutorialStep == 3)
            {
                expectedInput.delete(0, expectedInput.length());
                expectedInput.append(texts[167]);
                hintText.delete(0, hintText.length());
                // texts[172] is both the hint shown here and the digit source that mode 2 checks
                // against.
                hintText.append(texts[172]);
                inputPos = 0;
                tutorialMode = 2;
                showHint(0);
            } else if (tutorialStep != 4 && tutorialStep != 5 && tutorialStep != 6)
            {
                if (tutorialStep == 8)
                {
                    tutorialMode = 4;
                    showHint(0);
                } else
                {
                    tutorialMode = 0;
                }
            } else
            {
                showHint(0);
            }
        }
    }
}
