/*
 * Tests the static game-state side of GameLayer: globals saved to, loaded from and erased in a
 * numbered slot, sound calls gated by the "Sound" global, and one rendered frame that updates
 * sprites, runs their animations and swaps the active layer. setUp runs once and builds a single
 * GameMain whose defaults are NumLives 5 and Sound On. All tests share these globals.
 */
package ca.welterix.gamelib;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.welterix.TestSupport;

class GameLayerTest {

	static GameMain main;

	@BeforeAll
	static void setUp() {
		TestSupport.init();
		main = new GameMain();
		main.m_defaults.put("NumLives", "5");
		main.m_defaults.put("Sound", "On");
	}

	@Test
	void globalsRoundTripThroughASlotAndErase() {
		// Erasing first makes slot 9 start empty whatever an earlier run left there.
		GameLayer.eraseGame(9);
		GameLayer.loadGameDefaults();
		GameLayer.setGlobal("NumLives", "2");
		GameLayer.setGlobal("Stage1Level1State", "Completed");
		GameLayer.saveGame(9);
		// The save happened at 2, so the load below must restore 2, not keep this 7.
		GameLayer.setGlobal("NumLives", "7");
		GameLayer.loadGame(9);
		assertEquals("2", GameLayer.getGlobal("NumLives"));
		assertEquals("Completed", GameLayer.getGlobal("Stage1Level1State"));
		GameLayer.eraseGame(9);
		GameLayer.loadGame(9);
		// After the erase, loading slot 9 is expected to fall back to the default 5. A key that
		// only the saved game had should come back null.
		assertEquals("5", GameLayer.getGlobal("NumLives"));
		assertNull(GameLayer.getGlobal("Stage1Level1State"));
	}

	@Test
	void soundOffPlaysNothingAndStoppedLoopsEnd() {
		GameLayer.setGlobal("Sound", "Off");
		// With Sound set to Off, the test expects -1 and no playback.
		assertEquals(-1, GameLayer.playSound("jump", 1));
		GameLayer.setGlobal("Sound", "On");
		long id = GameLayer.loopSound("fan1", 0.5f);
		assertTrue(GameLayer.isLooping("fan1", id));
		GameLayer.stopSound("fan1", id);
		assertFalse(GameLayer.isLooping("fan1", id));
	}

	@Test
	void frameUpdatesAnimatesAndSwapsLayerAtItsEnd() {
		GameLayer next = new GameLayer();
		GameSprite s = new GameSprite() {
			@Override
			public void update(float deltaTime) {
				// The sprite asks for a layer swap in the middle of its own update. The assertions
				// below expect the swap to land once the frame ends.
				GameLayer.replaceActiveLayer(next);
			}
		};
		GameLayer first = new GameLayer();
		first.add(s);
		assertSame(first, s.getParent());
		s.runAnimation(new AnimateVisible(false));
		main.setActiveLayer(first);
		main.render();
		assertFalse(s.isVisible());
		assertSame(next, main.getActiveLayer());
		assertTrue(first.getChildren().isEmpty());	// disposed
	}
}
