package ca.welterix.RohloJr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.welterix.TestSupport;
import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameMain;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.Input.Keys;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The level layer on the small maps in src/test/resources/maps: stage 7 has a hub (level 0), a
 * level with a section per rule (level 1) and a zombie boss (level 2); stage 8 is its next stage.
 */
class LevelTest {

	static final float DT = 1 / 60.0f;

	@BeforeAll
	static void start() {
		TestSupport.init();
		new RohloJr();
	}

	@BeforeEach
	void defaults() {
		GameLayer.loadGameDefaults();
		GameLayer.setGlobal("Stage7State", "Unlocked");
		GameLayer.setGlobal("Stage7Level1State", "Unlocked");
	}

	/** Slot 0 is left empty for other tests */
	@AfterEach
	void erase() {
		GameLayer.eraseGame(0);
		GameLayer.loadGameDefaults();
	}

	static MainGameLayer open(int stage, int level) {
		MainGameLayer m = new MainGameLayer(stage, level);
		GameMain.getSingleton().setActiveLayer(m);
		return m;
	}

	/** Frames as GameMain runs them: update, then animate */
	static void run(MainGameLayer m, int frames) {
		for (int i = 0; i < frames; i++) {
			m.update(DT);
			m.animate(DT);
		}
	}

	/** One real frame, after which a layer given to replaceActiveLayer is the active one */
	static GameLayer frame() {
		GameMain.getSingleton().render();
		return GameMain.getSingleton().getActiveLayer();
	}

	static void place(MainGameLayer m, float x, float y) {
		m.m_player.setPosition(x, y);
		m.m_player.setVelocity(0, 0);
		m.m_player.m_climbing = false;
	}

	@Test
	void playerMovesThroughTheMap() {
		MainGameLayer m = open(7, 1);
		PlayerSprite p = m.m_player;
		GameInputManager in = m.m_inputManager;

		// Lands on the ground, and walking right stops at the wall tile (x 256)
		place(m, 64, 200);
		run(m, 60);
		assertEquals(64, p.getY(), 0.01f);
		assertTrue(p.isOnGround());
		in.keyDown(Keys.RIGHT);
		run(m, 120);
		in.keyUp(Keys.RIGHT);
		assertTrue(p.getX() > 150 && p.getX() + p.getWidth() / 2 < 256, "stopped at the wall: " + p.getX());

		// Ice doubles the speed cap and keeps the player sliding after the key is let go
		place(m, 400, 64);
		run(m, 2);
		in.keyDown(Keys.RIGHT);
		run(m, 40);
		in.keyUp(Keys.RIGHT);
		assertTrue(p.m_slip);
		assertTrue(p.getDX() > 7.5f, "faster than on ground: " + p.getDX());
		run(m, 20);
		assertTrue(p.getDX() > 0, "still sliding");

		// Climbs the ladder (column x 1280)
		place(m, 1264, 64);
		run(m, 2);
		in.keyDown(Keys.UP);
		run(m, 40);
		in.keyUp(Keys.UP);
		assertTrue(p.m_climbing);
		assertTrue(p.getY() > 120, "climbed to " + p.getY());

		// Jumps, then jumps again in the air
		place(m, 1180, 64);
		run(m, 30);
		in.keyDown(Keys.SPACE);
		run(m, 8);
		in.keyUp(Keys.SPACE);
		run(m, 10);
		assertTrue(p.getY() > 100 && !p.isOnGround());
		float dy = p.m_dy;
		in.keyDown(Keys.SPACE);
		run(m, 1);
		in.keyUp(Keys.SPACE);
		assertTrue(p.m_doubleJumping);
		assertTrue(p.m_dy > dy && p.m_dy > 10, "double jump kick: " + p.m_dy);
		run(m, 120);
		assertEquals(64, p.getY(), 0.01f);

		// Rides the vertical platform up to its turn marker (y 352), then down again
		PlatformSprite ps = m.m_platforms.get(0);
		place(m, ps.getX() + 8, ps.getY() + ps.getHeight() + 10);
		run(m, 60);
		assertSame(ps, p.m_activePlatform);
		assertEquals(ps.getY() + ps.getHeight() - 1, p.getY(), 0.01f);
		float top = 0;
		for (int i = 0; i < 140; i++) {
			run(m, 1);
			top = Math.max(top, ps.getY());
		}
		assertTrue(top + ps.getHeight() > 340 && top < 360, "turned at the marker: " + top);
		assertTrue(ps.getY() < top - 50);
		assertEquals(ps.getY() + ps.getHeight(), p.getY(), 12.0f);
	}

	@Test
	void climbingDownTheShippedLadderStopsOnTheGround() {
		// Stage 1 level 1's ladder (column x 864) runs from the ledge (top 256) to the ground (top 96)
		MainGameLayer m = open(1, 1);
		PlayerSprite p = m.m_player;
		p.m_ignoreHits = 10000;
		place(m, 848, 256);
		run(m, 10);
		m.m_inputManager.keyDown(Keys.DOWN);
		run(m, 200);
		m.m_inputManager.keyUp(Keys.DOWN);
		run(m, 10);
		assertEquals(96, p.getY(), 0.01f);
		assertTrue(p.isOnGround() && !p.m_climbing);
	}

	@Test
	void progressIsSavedWhenLevelsEnd() {
		// The machine ends level 1: Completed, its birds, level 2 unlocked, back to the hub
		GameLayer.setGlobal("Stage1Level1Birds", "3");
		MainGameLayer m = open(7, 1);
		place(m, 1920, 64);
		run(m, 2);
		assertEquals(1, m.m_birds);
		place(m, 3072, 64);
		run(m, 400);
		assertEquals(3, m.m_endState);
		GameLayer next = frame();
		assertTrue(next instanceof MainGameLayer && ((MainGameLayer) next).m_level == 0);
		assertEquals("Completed", GameLayer.getGlobal("Stage7Level1State"));
		assertEquals("Unlocked", GameLayer.getGlobal("Stage7Level2State"));
		assertEquals("1", GameLayer.getGlobal("Stage7Level1Birds"));
		assertEquals("4", GameLayer.getGlobal("TotalBirds"));
		assertEquals("1", GameLayer.getGlobal("LevelCompleted"));

		// The best bird count is kept; a completed level is not locked again
		m = open(7, 1);
		m.m_birds = 0;
		GameLayer.setGlobal("Stage7Level1Birds", "2");
		m.completeLevel();
		assertEquals("2", GameLayer.getGlobal("Stage7Level1Birds"));
		assertEquals("5", GameLayer.getGlobal("TotalBirds"));
		assertEquals("0", GameLayer.getGlobal("LevelCompletedBirds"));
		m.m_birds = 3;
		m.completeLevel();
		assertEquals("3", GameLayer.getGlobal("Stage7Level1Birds"));
		GameLayer.loadGame(0);
		assertEquals("6", GameLayer.getGlobal("TotalBirds"));
		assertEquals("Completed", GameLayer.getGlobal("Stage7Level1State"));
	}

	@Test
	void bossDeathCompletesTheLevelAndUnlocksTheNextStage() {
		MainGameLayer m = open(7, 2);
		BossZombie boss = (BossZombie) m.m_boss;
		assertEquals(60, m.m_bossHud.m_energy);
		boss.m_hp = 2;
		// The stake's strike hits the boss standing next to the player (kept unhurt here)
		place(m, boss.getX() + 20, 64);
		m.m_player.m_ignoreHits = 10000;
		run(m, 1);
		m.m_inputManager.keyDown(Keys.X);
		run(m, 14);
		m.m_inputManager.keyUp(Keys.X);
		assertEquals(1, boss.getHP());
		assertEquals(1, m.m_bossHud.m_energy);
		run(m, 20);
		m.m_inputManager.keyDown(Keys.X);
		run(m, 14);
		assertTrue(boss.m_dying);
		run(m, 90);
		assertFalse(boss.isAlive());
		assertEquals(3, m.m_endState);
		assertEquals("Completed", GameLayer.getGlobal("Stage7Level2State"));
		assertEquals("Unlocked", GameLayer.getGlobal("Stage8State"));
		assertEquals("Unlocked", GameLayer.getGlobal("Stage8Level0State"));
		assertEquals("Unlocked", GameLayer.getGlobal("Stage8Level1State"));
		// (-1, -1) now opens the hub of stage 8
		MainGameLayer hub = new MainGameLayer(-1, -1);
		assertEquals(8, hub.m_stage);
		assertEquals(0, hub.m_level);
	}

	@Test
	void deathRespawnsAtTheCheckpointUntilGameOver() {
		GameLayer.setGlobal("NumLives", "2");
		MainGameLayer m = open(7, 1);
		PlayerSprite p = m.m_player;
		place(m, 1664, 64);
		run(m, 2);
		// Falling down the hole costs a life; back at the checkpoint with full energy
		place(m, 2950, 64);
		run(m, 200);
		assertEquals(1, p.getLives());
		assertEquals(1, m.m_hud.m_lives);
		assertTrue(p.isAlive());
		assertEquals(1664, p.getX(), 0.01f);
		assertEquals(3, p.getEnergy());

		// The kill marker takes the last life: game over, lives back to the default, the title
		place(m, 2816, 64);
		run(m, 200);
		assertEquals(0, p.getLives());
		assertEquals("5", GameLayer.getGlobal("NumLives"));
		assertTrue(frame() instanceof TitleScreenLayer);
		GameLayer.loadGame(0);
		assertEquals("5", GameLayer.getGlobal("NumLives"));
	}

	@Test
	void doorsOpenOnlyOntoUnlockedLevels() {
		// The door of level 1 leads to the locked level 5 and stays shut
		MainGameLayer m = open(7, 1);
		place(m, 1792, 64);
		run(m, 2);
		m.m_inputManager.keyDown(Keys.UP);
		run(m, 60);
		assertEquals(0, m.m_doorTicks);
		assertSame(m, frame());

		// The hub's door to the unlocked level 1 opens onto it
		MainGameLayer hub = open(7, 0);
		hub.m_inputManager.keyDown(Keys.UP);
		place(hub, 256, 64);
		run(hub, 50);
		GameLayer next = frame();
		assertTrue(next instanceof MainGameLayer && ((MainGameLayer) next).m_level == 1);
	}

	@Test
	void hudAnimationsRunWithTheLevel() {
		MainGameLayer m = open(7, 1);
		// A collected bird turns from the empty look to the collected look within a second
		place(m, 1920, 64);
		run(m, 60);
		assertEquals(m.m_hud.m_birdFullRegion.getU(), m.m_hud.m_birds[0].getU());
		assertEquals(m.m_hud.m_birdFullRegion.getV(), m.m_hud.m_birds[0].getV());

		// At one energy the last box blinks: its tint dims and comes back
		m.m_player.addEnergy(-2);
		GameSprite last = (GameSprite) m.m_hud.getChildren().get(5);
		float min = 1, max = 0;
		for (int i = 0; i < 60; i++) {
			run(m, 1);
			min = Math.min(min, last.getColor().r);
			max = Math.max(max, last.getColor().r);
		}
		assertTrue(last.isVisible() && min < 0.5f && max > 0.9f, "blinks between " + min + " and " + max);
	}

	@Test
	void contactsBetweenPlayerWeaponEnemiesAndObjects() {
		MainGameLayer m = open(7, 1);
		PlayerSprite p = m.m_player;

		// An enemy touching the player costs energy, shown on the HUD
		place(m, 600, 64);
		ZombieSprite z = new ZombieSprite(MainGameLayer.m_textures, m.m_platformTiles, m.m_climbableTiles);
		z.setPosition(610, 64);
		z.setSpeed(0);
		m.addEnemy(z);
		run(m, 2);
		assertEquals(2, p.getEnergy());
		assertEquals(2, m.m_hud.m_energy);

		// The weapon's strike kills an enemy in front of the player
		z.setPosition(660, 64);
		run(m, 200);
		m.m_inputManager.keyDown(Keys.X);
		run(m, 14);
		m.m_inputManager.keyUp(Keys.X);
		assertTrue(z.m_dying);
		assertEquals(2, p.getEnergy());

		// A bird is collected once and shown on the HUD
		place(m, 1920, 64);
		run(m, 30);
		assertEquals(1, m.m_birds);
		assertEquals(1, m.m_hud.m_birdsCount);

		// A teleport pad carries the player to its partner, which does not send it back
		place(m, 2048, 64);
		run(m, 200);
		assertEquals(2240, p.getX(), 1.0f);
		run(m, 100);
		assertEquals(2240, p.getX(), 1.0f);

		// Touching the block presses it; it falls through the ledge with the player pinned on it,
		// flattens the enemy it lands on and stays on the finishing ground (tile 2)
		PlasmaSprite b = m.m_blocks.get(0);
		z = new ZombieSprite(MainGameLayer.m_textures, m.m_platformTiles, m.m_climbableTiles);
		z.setPosition(2550, 64);
		z.setSpeed(0);
		m.addEnemy(z);
		place(m, 2540, 224);
		boolean pinned = false;
		for (int i = 0; i < 150; i++) {
			run(m, 1);
			pinned |= p.m_impactedByBlocks;
		}
		assertTrue(pinned);
		assertFalse(p.m_impactedByBlocks);
		assertEquals(5, b.getState());
		assertEquals(64, b.getY(), 0.01f);
		assertTrue(z.m_dying || !z.isAlive());
	}

	@Test
	void blockRidesEndWithThePlayerFreeOnTheFloor() {
		MainGameLayer m = open(7, 1);
		PlayerSprite p = m.m_player;
		GameInputManager in = m.m_inputManager;

		// Riding an exploding block down, the player is let go where it bursts and walks on
		PlasmaSprite b = m.m_blocks.get(1);
		place(m, 2412, 224);
		run(m, 150);
		assertEquals(10, b.getState());
		assertFalse(p.m_impactedByBlocks);
		assertEquals(64, p.getY(), 0.01f);
		in.keyDown(Keys.RIGHT);
		run(m, 20);
		in.keyUp(Keys.RIGHT);
		assertTrue(p.getX() > 2450, "walked on to " + p.getX());

		// A lone block rides him down one floor and is not pressed again by that ride, only once
		// he steps off it and back on
		b = m.m_blocks.get(2);
		place(m, 2668, 224);
		run(m, 240);
		assertEquals(0, b.getState());
		assertEquals(64, b.getY(), 0.01f);
		assertEquals(64, p.getY(), 0.01f);
		in.keyDown(Keys.LEFT);
		run(m, 10);
		in.keyUp(Keys.LEFT);
		run(m, 20);
		assertEquals(0, b.getState());
		in.keyDown(Keys.RIGHT);
		run(m, 15);
		assertTrue(b.getState() > 0, "pressed again");
	}
}
