/*
 * Drives sprites across a hand-built tile layer through a GamePanel, each frame an update followed
 * by an animate at 1/60 s, and checks where they end up. The atlas is built once from one blank
 * texture, while map() gives every test a fresh layer and panel, so sprites and markers from one
 * test never reach the next. Zombies, turn and kill markers, a bounce controller and an elevator
 * platform all share that panel, and the platform reads a mocked player's m_activePlatform field.
 */
package ca.welterix.RohloJr;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ca.welterix.TestSupport;
import ca.welterix.gamelib.GamePanel;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;

/**
 * Sprites moving on a small map: ground (id 1) from x 96 to 960 with its top at y 64, a wall
 * (id 60) whose face is at x 640; markers sit in the panel the sprites were added to.
 */
class MovementTest {

	/**
	 * Shared by all tests; every region is cut from the same blank 64x64 texture.
	 */
	static TextureAtlas atlas;
	TiledMapTileLayer tiles;
	GamePanel panel;

	@BeforeAll
	static void setUp() {
		TestSupport.init();
		// Creating a Texture needs Gdx.gl, which TestSupport.init has just set, so the order of
		// these two lines matters.
		Texture t = new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888));
		atlas = new TextureAtlas();
		// Registers Zombie_F1..Zombie_F6, Zombie_D1..Zombie_D6 and Zombie_SP1..Zombie_SP6, all on
		// the same 64x64 area.
		for (int i = 1; i <= 6; i++) {
			for (String n : new String[] { "Zombie_F", "Zombie_D", "Zombie_SP" }) atlas.addRegion(n + i, t, 0, 0, 64, 64);
		}
		atlas.addRegion("blank", t, 0, 0, 32, 32);
		atlas.addRegion("platform", t, 0, 0, 64, 16);
	}

	@BeforeEach
	void map() {
		// Cells are 32 px, so ground cells 3..29 on row 1 span x 96 to 960 with their top at y 64,
		// and wall cells (20, 2) and (20, 3) put a face at x 640 from y 64 to 128.
		tiles = new TiledMapTileLayer(40, 12, 32, 32);
		for (int x = 3; x < 30; x++) tile(x, 1, 1);
		tile(20, 2, 60);
		tile(20, 3, 60);
		panel = new GamePanel();
	}

	/**
	 * Every tile shows the blank region; only the id set here tells ground and wall apart.
	 */
	void tile(int x, int y, int id) {
		StaticTiledMapTile t = new StaticTiledMapTile(atlas.findRegion("blank"));
		t.setId(id);
		tiles.setCell(x, y, new TiledMapTileLayer.Cell().setTile(t));
	}

	void tick(int n) {
		for (int i = 0; i < n; i++) {
			panel.update(1 / 60f);
			panel.animate(1 / 60f);
		}
	}

	ZombieSprite zombie(float x, float y) {
		// No climbable layer is given, so this zombie has only ground and wall tiles to go by.
		ZombieSprite z = new ZombieSprite(atlas, tiles, null);
		z.setPosition(x, y);
		panel.add(z);
		return z;
	}

	void marker(int type, float x) {
		SpecialBehaviourSprite m = new SpecialBehaviourSprite(atlas, type);
		// The marker stands on the ground, 32 wide and 64 tall, so a zombie walking at y 64
		// overlaps it.
		m.setBounds(x, 64, 32, 64);
		panel.add(m);
	}

	@Test
	void zombieWalksAndTurnsAtAWallAndAtThePlatformEdge() {
		ZombieSprite z = zombie(300, 64);
		// Tracks the leftmost x and the rightmost right edge over the whole walk; a tolerance of 3
		// allows for one frame's step past a boundary.
		float minX = 300, maxRight = 0;
		for (int i = 0; i < 400; i++) {
			tick(1);
			minX = Math.min(minX, z.getX());
			maxRight = Math.max(maxRight, z.getX() + z.getWidth());
			assertEquals(64, z.getY());
		}
		// back from the wall's face at 640 and from the ground's end at 96, within a step
		assertEquals(640, maxRight, 3);
		assertEquals(96, minX, 3);
		assertTrue(z.isAlive());
	}

	@Test
	void spawnedZombieTurnsOnATurnMarkerAndDiesOnAKillMarker() {
		ZombieSprite z = zombie(300, 64);
		marker(0, 450);
		marker(1, 150);
		// After spawn the zombie first rises in place, so its x must stay at 300 for the first 50
		// frames.
		z.spawn();
		tick(50);
		assertEquals(300, z.getX(), "still rising from the ground");
		float maxRight = 0;
		// The 2000 bound stops the loop if the zombie never dies.
		while (!z.m_dying && maxRight < 2000) {
			tick(1);
			maxRight = Math.max(maxRight, z.getX() + z.getWidth());
		}
		assertEquals(450, maxRight, 3);
		// The kill marker spans 150 to 182, so the zombie stops with its left edge at the marker's
		// right edge.
		assertEquals(182, z.getX(), 3);
		assertFalse(z.isCollidable());
		tick(40);
		assertFalse(z.isAlive());
		assertFalse(z.isVisible());
	}

	@Test
	void bounceMoveControllerBouncesToRest() {
		ZombieSprite z = zombie(100, 300);
		BounceMoveController b = new BounceMoveController();
		b.setVelocity(3, 0);
		z.setMoveController(b);
		int bounces = 0;
		for (int i = 0; i < 600 && !b.m_done; i++) {
			float dy = z.m_dy;
			tick(1);
			// A bounce is a frame where the vertical speed turns from falling to rising.
			if (dy < 0 && z.m_dy > 0) bounces++;
		}
		assertTrue(b.m_done);
		assertTrue(bounces >= 2, "bounces: " + bounces);
		float x = z.getX();
		assertTrue(x > 130);
		tick(30);
		assertEquals(64, z.getY());
		assertEquals(x, z.getX());
	}

	@Test
	void elevatorCarriesDownToTheGroundAndBackUpWhenThePlayerStepsOn() {
		// the elevator rests on a tile in its shaft, top at 288
		tile(11, 8, 1);
		// The tile placed above (11, 8) holds the elevator at 288 until the player boards it.
		PlatformSprite p = new PlatformSprite(atlas, tiles, null, "Elevator", 5);
		p.setPosition(320, 288);
		PlayerSprite player = mock(PlayerSprite.class);
		p.setPlayer(player);
		panel.add(p);
		tick(30);
		assertEquals(288, p.getY());

		player.m_activePlatform = p;
		ChangeLevelMoveController c = (ChangeLevelMoveController) p.m_moveController;
		for (int i = 0; i < 600 && !c.isMoveDone(); i++) tick(1);
		// stopped at the ground, at most one step into it
		assertEquals(62, p.getY(), 3);
		float y = p.getY();
		tick(30);
		assertEquals(y, p.getY());

		// The player steps off for one frame and back on, which is what sends the elevator back up
		// to 288.
		player.m_activePlatform = null;
		tick(1);
		player.m_activePlatform = p;
		tick(1);
		for (int i = 0; i < 600 && !c.isMoveDone(); i++) tick(1);
		assertEquals(288, p.getY());
	}
}
