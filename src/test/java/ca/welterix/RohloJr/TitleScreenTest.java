/*
 * Runs the title screen as the game does, rendering frames through one shared RohloJr and feeding
 * keys to a layer's GameInputManager; some tests also call buttonSelected directly. The checks
 * cover the new-game dialog, globals saved in slot 0 and the layer that replaces the active one
 * after a frame. clean() erases slot 0 and reloads the defaults before each test, so nothing saved
 * by one test leaks into the next.
 */
package ca.welterix.RohloJr;

import static ca.welterix.gamelib.GameLayer.getGlobal;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import ca.welterix.TestSupport;
import ca.welterix.gamelib.GameLayer;

import com.badlogic.gdx.Input.Keys;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The title screen's menu, its new-game dialog, the options screen and testMode.
 */
class TitleScreenTest {

	/**
	 * One game instance for the whole class; its render() runs a frame and getActiveLayer()
	 * reports any replacement.
	 */
	static RohloJr s_game;

	@BeforeAll
	static void start() {
		TestSupport.init();
		s_game = new RohloJr();
	}

	@BeforeEach
	void clean() {
		GameLayer.eraseGame(0);
		GameLayer.loadGameDefaults();
	}

	/** Frames as the game runs them; a replacing layer takes over at the end of a frame */
	static GameLayer frames(int n) {
		for (int i = 0; i < n; i++) s_game.render();
		return s_game.getActiveLayer();
	}

	/** Press and release a key on the active layer's input manager, a frame each */
	static GameLayer press(GameInputManager in, int... keys) {
		// Each key takes two frames, one held and one released, so pressing DOWN, DOWN and ENTER
		// runs six frames.
		for (int k : keys) {
			in.keyDown(k);
			frames(1);
			in.keyUp(k);
			frames(1);
		}
		return s_game.getActiveLayer();
	}

	@Test
	void newGameDialogIgnoresSelectionsForTenUpdatesThenNoCancels() {
		TitleScreenLayer title = new TitleScreenLayer();
		s_game.setActiveLayer(title);
		// Saving NumLives 2 first lets the test tell whether No left the save alone.
		GameLayer.setGlobal("NumLives", "2");
		GameLayer.saveGame(0);
		title.buttonSelected(3);
		assertNotNull(title.m_activeDialog);
		// After ten frames a selection is still ignored; the eleventh frame lifts the gate and No
		// closes the dialog.
		frames(10);
		title.buttonSelected(1);
		assertNotNull(title.m_activeDialog, "still gated after 10 updates");
		frames(1);
		title.buttonSelected(1);
		assertNull(title.m_activeDialog);
		GameLayer.loadGame(0);
		assertEquals("2", getGlobal("NumLives"), "No keeps the save");
	}

	@Test
	void menuNumbersReachButtonSelectedAndYesStartsANewGame() {
		ArrayList<Integer> got = new ArrayList<Integer>();
		// Records every number that reaches buttonSelected before passing it on, so the test sees
		// what the keys produced.
		TitleScreenLayer title = new TitleScreenLayer() {
			@Override
			public void buttonSelected(int buttonNum) {
				got.add(buttonNum);
				super.buttonSelected(buttonNum);
			}
		};
		s_game.setActiveLayer(title);
		GameLayer.setGlobal("NumLives", "2");
		GameLayer.setGlobal("Stage2State", "Unlocked");
		GameLayer.saveGame(0);
		// From the first entry, two DOWN presses and ENTER deliver button 3, the one that opens
		// the dialog.
		press(title.m_inputManager, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertEquals(List.of(3), got);
		assertNotNull(title.m_activeDialog);
		// Waits out the ten-frame gate before choosing in the dialog.
		frames(10);
		// The dialog's buttons are 1 (No) and 2 (Yes), side by side
		GameLayer next = press(title.m_inputManager, Keys.RIGHT, Keys.SPACE);
		assertEquals(List.of(3, 2), got);
		assertInstanceOf(MainGameLayer.class, next);
		// Yes resets to the defaults: five lives, stage 2 locked again and stage 1 level 1 open.
		assertEquals("5", getGlobal("NumLives"));
		assertEquals("Locked", getGlobal("Stage2State"));
		assertEquals("Unlocked", getGlobal("Stage1Level1State"));
	}

	@Test
	void optionsAreSavedInSlotZeroAndBackReturnsToTheTitle() {
		TitleScreenLayer title = new TitleScreenLayer();
		s_game.setActiveLayer(title);
		// DOWN and ENTER on the title lead to the options screen; the cast relies on that.
		OptionsScreenLayer options = (OptionsScreenLayer) press(title.m_inputManager, Keys.DOWN, Keys.ENTER);
		press(options.m_inputManager, Keys.ENTER, Keys.DOWN, Keys.ENTER, Keys.ENTER);
		GameLayer.loadGame(0);
		assertEquals("Off", getGlobal("Sound"));
		assertEquals("On", getGlobal("Music"));
		// With Sound off, playSound returns -1.
		assertEquals(-1, GameLayer.playSound("menuOpen", 1));
		GameLayer next = press(options.m_inputManager, Keys.DOWN, Keys.ENTER);
		assertInstanceOf(TitleScreenLayer.class, next);
		// Loading the defaults before reading slot 0 shows that Off comes from the save, not from
		// what is still in memory.
		GameLayer.loadGameDefaults();
		GameLayer.loadGame(0);
		assertEquals("Off", getGlobal("Sound"));
	}

	@Test
	void testModeUnlocksEverythingButLevelTenAndCountsBirds() {
		new TitleScreenLayer().testMode();
		assertEquals("89", getGlobal("NumLives"));
		assertEquals("Unlocked", getGlobal("Stage4State"));
		assertEquals("Unlocked", getGlobal("Stage4Level14State"));
		assertEquals("Locked", getGlobal("Stage3Level10State"));
		assertEquals("3", getGlobal("Stage2Level8Birds"));
		assertEquals("0", getGlobal("Stage2Level9Birds"));
		assertEquals("96", getGlobal("TotalBirds"));
		assertEquals("5", getGlobal("GameSaveID"));
	}
}
