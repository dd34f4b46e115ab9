package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import phone.Midlet;

/**
 * Sound playback manager class
 * Handles loading, playback and control of multimedia sounds
 * Supports multiple audio formats and looping
 * Can run a background thread for queued playback
 * Manages resources and provides status monitoring
 * 
 * !!!Call loadSounds() before play() operations
 */
public final class SoundPlayer implements Runnable {

	/** Initialization flag */
	public static boolean initialized = false;

	/** Flag for using prefetched players vs raw sound bytes */
	private static boolean usePlayerObjects = false;

	/** Flag to rewind media before playing */
	private static boolean rewindOnPlay = false;

	/** Flag to stop current playback before starting new */
	private static boolean stopBeforePlay = false;

	/** Background thread running state */
	private static volatile boolean threadRunning = false;

	/** Background thread for asynchronous operations */
	private static Thread playerThread = null;

	/** Prefetched players, one per sound */
	private static Player[] players = null;

	/** Raw sound data buffers when not using player objects */
	private static byte[][] soundData = null;

	/** Sound format identifiers */
	private static byte[] soundTypes = null;

	/** Currently active audio player */
	private static Player currentPlayer = null;

	/** Index of currently playing sound */
	private static int currentIndex = -1;

	/** Index of sound queued for playing */
	private static int pendingIndex = -1;

	/** Number of times to loop pending sound */
	private static int pendingLoop = 1;

	/** Supported MIME types */
	private static final String[] mimeTypes =
	{
		"audio/midi",
		"audio/amr",
		"audio/mmf",
		"audio/x-wav",
		"audio/mp3"
	};

	/** Supported file extensions in priority order */
	private static final String[] fileExtensions =
	{
		".mid",
		".amr",
		".mmf",
		".wav",
		".mp3"
	};

/** Default constructor initializes in uninitialized state */
public SoundPlayer() {
    initialized = false;
}

/**
 * Initializes sound system with specified audio resources
 * @param filenames Array of sound file base names (without extensions)
 * @param useManyPlayers Whether to create one prefetched player per sound (true) or keep raw bytes (false)
 * @param audioPriority Priority for audio playback thread(-1 for none)
 * @param useResetPos Whether to rewind the player before each start
 * @param enableStop Whether to stop current playback before starting another sound
 */
public final void loadSounds(String[] filenames, boolean useManyPlayers, int audioPriority, boolean useResetPos, boolean enableStop) {
    // Raw mode holds every file fully in memory, so collecting first frees space.
    System.gc();

    usePlayerObjects = useManyPlayers;
    rewindOnPlay = useResetPos;
    stopBeforePlay = enableStop;

    if (useManyPlayers) {
        players = new Player[filenames.length];
    } else {
        soundData = new byte[filenames.length][];
        soundTypes = new byte[filenames.length];
    }

    for (int i = 0; i < filenames.length; i++) {
        if (useManyPlayers) {
            players[i] = null;
        } else {
            soundData[i] = null;
        }

        boolean formatFound = false;

        // Extensions are tried in array order and the first that loads wins, so a .mid beats a
        // .wav of the same name.
        for (int j = 0; j < fileExtensions.length; j++) {
            if (formatFound) {
                break;
            }

            if (useManyPlayers) {
                try {
                    // A failed create, realize or prefetch is swallowed; a partly created player
                    // is closed and players[i] stays null.
                    players[i] = Manager.createPlayer(Midlet.openResource("/res/" + filenames[i] + fileExtensions[j]), mimeTypes[j]);
                    players[i].realize();
                    players[i].prefetch();
                    formatFound = true;
                } catch (Exception e) {
                    if (players[i] != null) {
                        players[i].close();
                        players[i] = null;
                    }
                }
            } else {
                InputStream inputStream = null;
                ByteArrayOutputStream outputStream = null;

                try {
                    inputStream = Midlet.openResource("/res/" + filenames[i] + fileExtensions[j]);

                    // A null stream leaves this format not found and moves on to the next
                    // extension.
                    if (inputStream != null) {
                        outputStream = new ByteArrayOutputStream();
                        int byteRead;

                        while ((byteRead = inputStream.read()) != -1) {
                            outputStream.write(byteRead);
                        }

                        soundData[i] = outputStream.toByteArray();
                        // The extension index is stored so mimeTypes gives the matching type
                        // later; the two arrays must stay in the same order.
                        soundTypes[i] = (byte) j;
                        formatFound = true;
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    // Both the priority value and -1 come from GameConfig.threadSetting's range; setPriority
    // throws for values outside 1 to 10.
    if (audioPriority != -1) {
        threadRunning = true;
        playerThread = new Thread(this);
        playerThread.setPriority(audioPriority);
        playerThread.start();
    }

    initialized = true;
}

/**
 * Main loop for background audio processing thread
 * Checks for pending playback requests and executes them
 */
public final void run() {
    // Polls every 10 ms; a request set between startPlayback and the reset to -1 is lost.
    while (threadRunning) {
        if (pendingIndex != -1) {
            startPlayback(pendingIndex, pendingLoop);
            pendingIndex = -1;
        }

        Thread.yield();

        try {
            Thread.sleep(10L);
        } catch (Exception e) {
        }
    }
}

/**
 * Plays a sound, or queues it when the background thread is running
 * @param soundIndex Index of the sound to play
 * @param loopCount Number of times to loop (-1 for infinite)
 */
public final void play(int soundIndex, int loopCount) {
    // Infinite loops require musicEnabled and finite plays require soundEnabled; with both set any
    // loop count passes.
    if (initialized && (GameConfig.soundEnabled || loopCount == -1) && (GameConfig.musicEnabled || loopCount != -1)) {
        if (threadRunning) {
            // Only the latest request is kept; earlier unplayed requests are overwritten.
            pendingIndex = soundIndex;
            pendingLoop = loopCount;
        } else {
            startPlayback(soundIndex, loopCount);
        }
    }
}

/**
 * Starts audio playback
 * @param soundIndex Index of the sound to play
 * @param loopCount Number of times to loop (-1 for infinite)
 */
private void startPlayback(int soundIndex, int loopCount) {
    // Without stopBeforePlay, a request made while a sound is playing is dropped rather than
    // queued.
    if (stopBeforePlay) {
        stopPlayback();
    } else if (!isPlaying()) {
    } else {
        return;
    }

    if (usePlayerObjects) {
        currentPlayer = players[soundIndex];
    } else {
        if (soundData[soundIndex] != null) {
            try {
                // Raw mode caches one player; replaying the same index reuses it without
                // recreating it.
                if (currentIndex != soundIndex) {
                    if (currentPlayer != null) {
                        currentPlayer.close();
                    }

                    currentPlayer = Manager.createPlayer(new ByteArrayInputStream(soundData[soundIndex]), mimeTypes[soundTypes[soundIndex]]);
                    currentPlayer.realize();
                    currentPlayer.prefetch();
                    currentIndex = soundIndex;
                }
            } catch (Exception e) {
                // On failure currentPlayer may still be the previous sound, so that sound is
                // started instead.
                currentIndex = -1;
            }
        } else {
            currentPlayer = null;
        }
    }

    if (currentPlayer != null) {
        try {
            try {
                // Set on every start, as a reused player keeps the count of its last play.
                currentPlayer.setLoopCount(loopCount);

                if (rewindOnPlay) {
                    currentPlayer.setMediaTime(0L);
                }
            } catch (Exception ex) {
            }

            currentPlayer.start();
        } catch (Exception e) {
        }
    }
}

/**
 * Checks if any audio is currently playing
 * @return True if audio is playing, false otherwise
 */
public static boolean isPlaying() {
        // 400 is Player.STARTED.
        return (currentPlayer != null && currentPlayer.getState() == 400);
    }

/**
 * Stops current audio playback
 * Waits up to GameConfig.stopWait milliseconds for the player to stop
 */
public final void stopPlayback() 
{
	if (isPlaying())
	{
		try
		{
			currentPlayer.stop();

			long t = System.currentTimeMillis();

			// Busy-waits without sleeping, up to stopWait milliseconds.
			while (currentPlayer.getState() == 400)
			{
				if (System.currentTimeMillis() - t > GameConfig.stopWait)
				{
					break;
				}
			}
		}
		
		catch (Exception ex)
		{
		}
	}
}

/**
 * Releases all allocated audio resources
 * Stops the background thread and playback, closes the players and frees memory
 */
public final void release()
{
	if (!initialized)
	{
		return;
	}

	if (threadRunning)
	{
		// Cleared before join so run() exits its loop; join then waits out a pending playback
		// and at most one 10 ms sleep.
		threadRunning = false;
		try
		{
			playerThread.join();
		}
		
		catch (Exception e)
		{
		}
		
		playerThread = null;
	}

	stopPlayback();

	if (currentPlayer != null)
	{
		currentPlayer.close();
		currentPlayer = null;
	}

	// In player mode every prefetched player is closed, the current one included.
	for (int i = 0; players != null && i < players.length; i++)
	{
		if (players[i] != null)
		{
			players[i].close();
		}
	}

	players = null;

	soundData = null;
	soundTypes = null;

	pendingIndex = -1;
	currentIndex = -1;
	pendingLoop = 1;

	System.gc();
}
}
