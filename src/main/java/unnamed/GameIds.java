/*
 * Keeps GameController's saved state, the achievement bits and the extra credits in record 1 of
 * the "game" record store, and runs the records screen. load and save handle the same sequence:
 * GameController's data first, then unlocked, then extraCredits. A field added to one must
 * therefore go into the other at the same place. The screen switches between its two MenuLists
 * through setState, which calls refresh before laying the list out. render calls refresh on every
 * frame.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Records and achievements: their RMS record and their screen, GameController state 17.
 */
public final class GameIds
{
	private static final String STORE_NAME = "game";

	/** True once a saved record was read at the start */
	public static boolean savedGameExists = false;

	public static int extraCredits = 0;

	/** Achievements 0..4, one bit each */
	private static int unlocked = 0;

	/** Achievements, reset records, best score */
	public static MenuList menu = null;

	/** The five achievements, each showing whether it is won */
	public static MenuList modeMenu = null;

	/** 100 shows menu, 101 modeMenu */
	private static byte state = 100;

	private static MenuList current = null;

	/**
	 * Best score that item 2 of menu shows; refresh rebuilds that text only when Kind.bestScore
	 * differs from it.
	 */
	private static long shownBest = -1;

	public static void load()
	{
		RecordStore store = null;

		try
		{
			store = RecordStore.openRecordStore(STORE_NAME, true);

			// An empty store means no save yet, so GameController and these fields keep their
			// defaults.
			if (store.getNumRecords() > 0)
			{
				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				GameController.load(stream);
				unlocked = stream.readInt();
				extraCredits = stream.readInt();
				// Set only after the whole record was read; a read that throws leaves it false.
				savedGameExists = true;
			}
		}
		catch (Exception e)
		{
			System.out.println("error: " + e);
		}

		close(store);
	}

	/**
	 * Writes the settings, the game, the achievements and the credits to record 1.
	 * @param flag Callers pass false; the save is the same either way
	 */
	public static void save(boolean flag)
	{
		RecordStore store = null;

		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(bytes);
			GameController.save(stream);
			stream.writeInt(unlocked);
			stream.writeInt(extraCredits);
			byte[] data = bytes.toByteArray();

			store = RecordStore.openRecordStore(STORE_NAME, true);

			// In a fresh store the first added record gets id 1, which later saves overwrite
			// through setRecord.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}

			Kind.storageSize = data.length;
		}
		catch (Exception e)
		{
			System.out.println("error: " + e);
		}

		close(store);
	}

	private static void close(RecordStore store)
	{
		try
		{
			if (store != null)
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
		}
	}

	public static boolean isUnlocked(int i)
	{
		// Bit i of unlocked, with i from 0 to 4. Example: unlocked 5 (binary 101) means
		// achievements 0 and 2 are won.
		return (unlocked & (1 << i)) != 0;
	}

	public static void setUnlocked(int i, boolean value)
	{
		unlocked = value ? unlocked | (1 << i) : unlocked & ~(1 << i);
	}

	public static void init()
	{
		menu = new MenuList(new BitmapFont[] { GameController.texts[46], GameController.texts[47], GameController.getText(4) });
		BitmapFont[] names = new BitmapFont[5];

		for (int i = 0; i < names.length; ++i)
		{
			names[i] = GameController.getText(19 + i);
		}

		modeMenu = new MenuList(names);

		for (int i = 0; i < names.length; ++i)
		{
			// Value 0 (texts[21]) marks an achievement not won and value 1 (texts[20]) a won one,
			// as refresh picks them.
			modeMenu.setFrames(i, new BitmapFont[] { GameController.texts[21], GameController.texts[20] });
		}

		// Forgets the shown best so that refresh gives the new menu's item 2 its value.
		shownBest = -1;
		setState((byte) 100, menu);
	}

	public static void setState(byte newState, MenuList list)
	{
		state = newState;
		current = list;
		// setOffsets measures the value each item shows, so refresh must update those values
		// first.
		refresh();
		current.setOffsets(-1, -2);
		GameController.needsRedraw = true;
	}

	/** Shows the current best score and which achievements are won */
	private static void refresh()
	{
		if (shownBest != Kind.bestScore)
		{
			shownBest = Kind.bestScore;
			menu.setFrames(2, new BitmapFont[] { new BitmapFont(Long.toString(shownBest)) });
			menu.setOffsets(-1, -2);
		}

		for (int i = 0; i < 5; ++i)
		{
			modeMenu.setFrame(i, isUnlocked(i) ? 1 : 0);
		}
	}

	public static void update()
	{
		if (current.tick())
		{
			GameController.needsRedraw = true;
		}

		// Each flag is cleared once handled, so it acts on one frame only; when several are set,
		// down is taken first, then up, fire and #.
		if (KeyInput.downHeld)
		{
			KeyInput.downHeld = false;
			current.selectNext();
		}
		else if (KeyInput.upHeld)
		{
			KeyInput.upHeld = false;
			current.selectPrevious();
		}
		else if (KeyInput.fireHeld)
		{
			KeyInput.fireHeld = false;

			// Fire acts only on the records list: item 0 opens the achievements, and item 1 resets
			// the best and saves at once. Item 2 and all of modeMenu ignore it.
			if (state == 100 && menu.selected == 0)
			{
				setState((byte) 101, modeMenu);
			}
			else if (state == 100 && menu.selected == 1)
			{
				Kind.resetBest();
				save(false);
			}
		}
		else if (KeyInput.hashHeld)
		{
			KeyInput.hashHeld = false;

			if (state == 101)
			{
				setState((byte) 100, menu);
			}
			else
			{
				GameController.setState((byte) 8, GameController.mainMenu);
			}
		}
	}

	public static void render(Graphics g)
	{
		refresh();
		current.paint(g);
		GameController.drawButtons(g, 7, 8);
	}
}
