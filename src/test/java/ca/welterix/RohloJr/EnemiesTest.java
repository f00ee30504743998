/*
 * Checks enemy spawners, boss attacks, shots and collectibles on a fresh MainGameLayer per test,
 * advanced frame by frame through step, which runs update then animate at 1/60 s as
 * GameMain.render does, without drawing. Several tests call attack methods directly, then count
 * pool members still alive or compare positions with the player's.
 */
package ca.welterix.RohloJr;

import static org.junit.jupiter.api.Assertions.*;

import ca.welterix.TestSupport;
import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameMain;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.Input;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The enemies, shots and collectibles through the first commit's callers, on a flat test map
 * (maps/stage9_level1.tmx: ground 64 high, 2560 wide, the player at x 64).
 */
public class EnemiesTest {

	MainGameLayer layer;
	PlayerSprite player;

	@BeforeAll
	static void start() {
		TestSupport.init();
		// Code that reaches GameMain.getSingleton, such as GameLayer's globals and
		// replaceActiveLayer, needs one to exist.
		new GameMain();
	}

	@BeforeEach
	void level() {
		layer = new MainGameLayer(9, 1);
		player = layer.m_player;
		step(1);
	}

	void step(int n) {
		for (int i = 0; i < n; i++) {
			layer.update(1 / 60f);
			layer.animate(1 / 60f);
		}
	}

	static long alive(List<? extends GameSprite> l) {
		// BaseSprites count by isAlive, any other sprite by whether it is visible.
		return l.stream().filter(s -> s instanceof BaseSprite ? ((BaseSprite) s).isAlive() : s.isVisible()).count();
	}

	SpawnSprite spawner(String type, int max, float x, int trigger) {
		SpawnSprite s = new SpawnSprite(MainGameLayer.m_textures, player, layer, type, 1.0f, max, layer.m_platformTiles,
				layer.m_climbableTiles, x, 64, 1, -1, trigger, 0, 0, 0, 0, 1);
		layer.add(s);
		return s;
	}

	@Test
	void spawnerBuildsAPoolPerTypeAndRevivesOneChildPerPeriod() {
		String[] types = {"Zombie", "Alien", "Ghost", "GhostNoPlatform", "Bat", "BatNoPlatform", "OneEnergy",
				"GreenCloud", "SawFall", "SawSide", "FallZombie", "ChuteZombieDieSeek"};
		// kinds[i] is the class expected for types[i]; each NoPlatform variant shares the class of
		// its plain type.
		Class<?>[] kinds = {ZombieSprite.class, AlienSprite.class, GhostSprite.class, GhostSprite.class, BatSprite.class,
				BatSprite.class, CollectibleSprite.class, GreenCloudSprite.class, SawSprite.class, SawSprite.class,
				FallZombieSprite.class, FallZombieSprite.class};
		for (int i = 0; i < types.length; i++) {
			SpawnSprite s = spawner(types[i], 2, 400, 99);
			// A max of 2 must give exactly two pooled children, each also a child of the layer.
			assertEquals(2, s.m_children.size(), types[i]);
			for (GameSprite c : s.m_children) {
				assertEquals(kinds[i], c.getClass());
				assertTrue(layer.getChildren().contains(c));
			}
		}

		// trigger 0: one at once, the next a whole period (1 s) later
		SpawnSprite bats = spawner("Bat", 3, 600, 0);
		step(1);
		assertEquals(1, alive(bats.m_children));
		// At 60 frames a second: after 51 frames (0.85 s) one bat, after 66 (1.1 s) two, so the
		// second appears in between.
		step(50);
		assertEquals(1, alive(bats.m_children));
		step(15);
		assertEquals(2, alive(bats.m_children));

		// trigger 4: nothing until the spawn point is on screen, then one at once
		SpawnSprite far = spawner("Alien", 2, 2400, 4);
		step(120);
		assertEquals(0, alive(far.m_children));
		// Moving the player to x 1900 is what must bring x 2400 on screen within 45 frames (0.75
		// s).
		player.setPosition(1900, 64);
		step(45);
		assertEquals(1, alive(far.m_children));
		assertTrue(((BaseSprite) far.m_children.get(0)).getX() < 2400, "walks toward the player");
	}

	@Test
	void plantFiresAFireballAndThrowsSeedsAtThePlayer() {
		PlantSprite plant = new PlantSprite(MainGameLayer.m_textures, layer.m_platformTiles, layer.m_climbableTiles,
				2, 2, 0, true, 2, player, layer, 200);
		plant.setPosition(600, 64);
		layer.addEnemy(plant);
		player.setPosition(1000, 64);
		step(5);

		plant.shootFireball();
		FireballSprite fb = plant.m_fireballs.get(0);
		float fx = fb.getX();
		step(30);
		assertEquals(1, alive(plant.m_fireballs));
		// More than 20 px in 30 frames (0.5 s) to the right, where the player stands at 1000.
		assertTrue(fb.getX() > fx + 20, "flies toward the player");

		plant.shootSeed();
		SeedSprite seed = plant.m_seeds.get(0);
		assertTrue(seed.isUsed());
		step(300);
		// it bounced to rest toward the player, about rangeX away
		assertTrue(seed.isAlive() && ((BounceMoveController) seed.m_moveController).m_done);
		assertEquals(64, seed.getY(), 1);
		// A tolerance of 80 accepts x from 720 to 880; 200 is the plant's last constructor
		// argument.
		assertEquals(600 + 200, seed.getX(), 80);

		// The first seed is still marked used, so these throws must take another seed from the
		// pool.
		plant.shootSeed();
		plant.shootSeed();
		assertTrue(plant.m_seeds.get(1).isUsed());
		seed.hitByAttack();
		step(60);
		assertFalse(seed.isAlive());
		assertTrue(seed.isUsed(), "a seed is thrown once per life");
		seed.resetLevel();
		assertFalse(seed.isUsed());
	}

	@Test
	void ghostBossFiresASawThatBurstsAndAMiniGhost() {
		BossGhost boss = new BossGhost(MainGameLayer.m_textures, layer.m_platformTiles, layer.m_climbableTiles, player, layer);
		boss.setPosition(700, 200);
		boss.pause();
		layer.addEnemy(boss);
		player.setPosition(300, 64);
		step(2);

		boss.shootSaw(10);
		SawSprite saw = boss.m_saws.get(0);
		step(10);
		assertTrue(saw.isCollidable());
		// With the player on the left at 300, the saw must be left of the boss's centre after 10
		// frames.
		assertTrue(saw.getX() < 700 + boss.getWidth() / 2, "flies at the player");
		// Steps at most 200 frames, one at a time, stopping on the frame the saw dies so its
		// position there is checked.
		for (int i = 0; i < 200 && saw.isAlive(); i++) step(1);
		assertFalse(saw.isAlive() || saw.isVisible(), "burst on the ground");
		// Below y 80 means near the ground top at 64; the burst also leaves at least one entry in
		// the layer's effects.
		assertTrue(saw.getY() < 80 && layer.m_effects.size > 0);

		boss.shootGhost(5);
		step(10);
		assertEquals(1, alive(boss.m_ghosts));
	}

	@Test
	void webWrapsThePlayerAndSixPressesOfFireFreeIt() {
		BossSpider boss = new BossSpider(MainGameLayer.m_textures, layer.m_platformTiles, layer.m_climbableTiles, player, layer);
		boss.setPosition(700, 64);
		boss.pause();
		layer.addEnemy(boss);
		player.setPosition(400, 64);
		boss.m_currDir = -1;
		step(2);
		boss.spawnEnemy(2);
		GreenWebSprite web = boss.m_webs.get(0);
		// Waits at most 60 frames (1 s) for the web to reach and wrap the player.
		for (int i = 0; i < 60 && !player.m_wrappedUp; i++) step(1);
		assertTrue(player.m_wrappedUp);
		assertFalse(web.isAlive() || web.isVisible(), "the web ends on the player");

		// Each press holds X for 2 frames and releases it for 25; the check at the loop's top
		// shows the player stays wrapped through five presses and is freed only by the sixth.
		for (int press = 1; press <= 6; press++) {
			assertTrue(player.m_wrappedUp, "still wrapped before press " + press);
			layer.m_inputManager.keyDown(Input.Keys.X);
			step(2);
			layer.m_inputManager.keyUp(Input.Keys.X);
			step(25);
		}
		assertFalse(player.m_wrappedUp);
	}

	@Test
	void ufoBossFiresABulletAndDropsAZombieUfoThatTakesThreeHits() {
		BossUFO boss = new BossUFO(MainGameLayer.m_ufoTextures, MainGameLayer.m_textures, layer.m_platformTiles,
				layer.m_climbableTiles, player, layer);
		boss.setPosition(900, 250);
		boss.pause();
		layer.addEnemy(boss);
		step(2);

		boss.shootAtPlayer();
		AlienShipBullet bullet = boss.m_fireballs.get(0);
		step(10);
		assertTrue(bullet.isCollidable() && bullet.pLight.isActive());
		assertTrue(bullet.getDX() < 0, "from the right side it flies left");
		step(300);
		assertFalse(bullet.isAlive() || bullet.pLight.isActive(), "gone after its time");

		boss.dropZombieUFO();
		ZombieUFO ufo = boss.m_ufos.get(0);
		assertTrue(ufo.isAlive());
		ufo.hitByAttack();
		ufo.hitByAttack();
		step(30);
		// Two hits and half a second leave the ufo alive; the third hit kills it within a second.
		assertTrue(ufo.isAlive());
		ufo.hitByAttack();
		step(60);
		assertFalse(ufo.isAlive());
	}

	@Test
	void zombieBossSpawnsABatAZombieACloudAndARainCloud() {
		BossZombie boss = new BossZombie(MainGameLayer.m_textures, MainGameLayer.m_textures, layer.m_platformTiles,
				layer.m_climbableTiles, player, layer);
		boss.setPosition(900, 64);
		boss.pause();
		layer.addEnemy(boss);
		player.setPosition(100, 64);
		step(2);
		boss.m_currDir = -1;
		// Spawn types 0 to 3 together must leave one live member in each of the four pools checked
		// below.
		for (int t = 0; t < 4; t++) boss.spawnEnemy(t);
		BatSprite bat = boss.m_bats.get(0);
		GreenCloudSprite cloud = boss.m_clouds.get(0), rain = boss.m_clouds2.get(0);
		float bx = bat.getX(), cx = cloud.getX(), ry = rain.getY();
		step(40);
		assertEquals(1, alive(boss.m_bats));
		assertEquals(1, alive(boss.m_zombies));
		assertEquals(1, alive(boss.m_clouds));
		assertEquals(1, alive(boss.m_clouds2));
		assertTrue(bat.getX() < bx && cloud.getX() < cx, "fly toward the player");
		assertTrue(rain.getY() < ry, "rain falls");
		// a cloud that leaves the map is gone, ready to be spawned again
		step(200);
		assertFalse(cloud.isAlive());
	}

	@Test
	void collectibleIsTakenOnceAndComesBackOnResetLevel() {
		CollectibleSprite bird = new CollectibleSprite(MainGameLayer.m_textures, "Bird");
		// Placed at the player's x just above the ground top at 64, so the player overlaps it on
		// the next frame.
		bird.setPosition(player.getX(), 70);
		layer.addCollectible(bird);
		step(5);
		assertEquals(1, layer.m_birds);
		assertFalse(bird.isCollidable());
		step(5);
		assertEquals(1, layer.m_birds);
		bird.resetLevel();
		assertTrue(bird.isCollidable());
		step(1);
		assertEquals(2, layer.m_birds);

		CollectibleSprite energy = new CollectibleSprite(MainGameLayer.m_textures, "OneEnergy");
		energy.setPosition(player.getX(), 70);
		player.m_energy = 2;
		layer.addCollectible(energy);
		step(2);
		// Energy goes from 2 to 3: a OneEnergy collectible adds one.
		assertEquals(3, player.getEnergy());
	}

	@Test
	void spiderDropsOverAHoleStopsItsLoopAtFiveSecondsAndClimbsBack() {
		// Emptying columns 30 to 33, rows 0 to 14, of the platform layer opens the hole the spider
		// at x 992 drops through.
		for (int col = 30; col < 34; col++)
			for (int row = 0; row < 15; row++) layer.m_platformTiles.setCell(col, row, null);
		// With the Sound global not Off, GameLayer's loops play and return a real id instead of
		// -1.
		GameLayer.setGlobal("Sound", "On");
		SpiderSprite spider = new SpiderSprite(MainGameLayer.m_textures, layer.m_platformTiles, layer.m_climbableTiles,
				player, 992, 384, layer, 1, 0.5f, 0);
		spider.setPosition(992, 384);
		layer.addEnemy(spider);
		// Runs at most 60 frames for m_moveState to reach 2; the drop loop's id is read on that
		// frame.
		for (int i = 0; i < 60 && spider.m_moveState != 2; i++) step(1);
		long drop = spider.m_soundId;
		assertTrue(GameLayer.isLooping("spiderDrop", drop));
		step(290);
		assertEquals(2, spider.m_moveState);
		step(15);
		// 290 frames still in state 2 and 305 out of it put the timeout between about 4.83 and
		// 5.08 s.
		assertEquals(3, spider.m_moveState, "the drop times out");
		assertFalse(GameLayer.isLooping("spiderDrop", drop));
		for (int i = 0; i < 2000 && spider.m_moveState != 1; i++) step(1);
		// Given up to 2000 frames to return to m_moveState 1, the spider must be back at its
		// starting y of 384.
		assertEquals(384, spider.getY());
	}
}
