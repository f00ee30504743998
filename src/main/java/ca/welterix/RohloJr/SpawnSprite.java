/*
 * Places an invisible spawner that creates a fixed pool of hidden children of one kind up front
 * and registers each with the layer. It then brings them back one at a time. The constructor picks
 * the child class and its setup from the type string. update first waits for the trigger
 * condition, then for the first delay, and then revives one dead child per delay interval, with a
 * longer extra pause after every max spawns. Collectible children are restored through their
 * resetLevel instead of being spawned. resetLevel puts the trigger and timers back to their
 * starting state so the cycle can run again.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class SpawnSprite extends GameSprite {
	protected float m_time;
	int m_trigger = 0;  // 0: Always active,  1-4: spawn point within screen range (decreasing offsets),
						// 5: playerYSame,   6: player directly under,   7: player above,
						// 8: player more than 700 px to the right,  10: player near in height and on screen,
						// 11: player within range
	boolean m_triggered = false;
	/**
	 * Seconds from arming until the first spawn. It is checked only before the first spawn.
	 */
	float m_firstDelay = 0.0f;
	/**
	 * Stays false until the first spawn. While false, the first-delay gate applies and the
	 * interval check is bypassed.
	 */
	boolean m_spawnedOnce = false;
	float m_extraPause = 0;
	/**
	 * Spawns since the last batch pause. It resets to 0 each time it reaches m_max.
	 */
	int m_currCount = 0;
	int m_max = 0;
	/**
	 * The interval in force right now. It is normally m_delay, but becomes m_extraPause for the
	 * one gap after a full batch.
	 */
	float m_currDelay = 0.0f;
	
	/**
	 * The pool of children. It is filled once in the constructor and scanned in order by update.
	 */
	protected ArrayList<GameSprite> m_children;
	protected MainGameLayer m_layer;
	/**
	 * Speed handed to every child. For GreenCloud it is also scaled by 10 for its move controller.
	 */
	protected float m_spx;
	protected int m_type;  // 0: Base, 1: Ghost, 2: Bat, 3: Collectible, 4: G-Cloud  5: Fall/Chute Zombie, 6: Saw
	/**
	 * The normal spawn interval in seconds, restored after each spawn and on resetLevel.
	 */
	protected float m_delay;
	protected PlayerSprite m_playerSprite;
	
	
	public SpawnSprite(TextureAtlas myTextures, PlayerSprite player, MainGameLayer layer, String type, float delay, int max, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles, float px, float py, float spx, float startDir, int trigger, float firstDelay, int ignoreDie, int ignoreReverse, float extraPause, float scale) {
		super(myTextures.findRegion("blank"));
		
		m_children = new ArrayList<GameSprite>(max);
		m_layer = layer;
		// The position is set before the children are built, because each child copies this
		// spawner's position.
		setPosition(px, py);
		m_spx = spx;	
		
		m_trigger = trigger;
		m_triggered = false;
		m_firstDelay = firstDelay;
		m_extraPause = extraPause;
		m_max = max;
		m_currDelay = delay;
		
		// The type string selects the child class. An unmatched string leaves the pool empty, so
		// update never spawns anything.
		if (type.equals("Zombie")) {
			m_type = 0;
			for (int i = 0; i < max; i++ ) {
				ZombieSprite enemy = new ZombieSprite(myTextures, platformTiles, climbableTiles);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setSpeed(m_spx);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				enemy.setPlayer(player);
			}
		
		} else if (type.equals("Alien")) {
			m_type = 0;
			for (int i = 0; i < max; i++ ) {
				AlienSprite enemy = new AlienSprite(myTextures, platformTiles, climbableTiles, player, layer);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setSpeed(m_spx);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				enemy.setPlayer(player);
			}
			
		} else if (type.equals("Ghost")) {
			m_type = 1;
			for (int i = 0; i < max; i++ ) {
				GhostSprite enemy = new GhostSprite(myTextures, platformTiles, climbableTiles, player);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setSpeed(m_spx);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				enemy.setPlayer(player);
			}
		} else if (type.equals("GhostNoPlatform")) {
			m_type = 1;
			for (int i = 0; i < max; i++ ) {
				// The NoPlatform variants use the constructor that takes a flag and the speed.
				// They are otherwise set up like the plain ones.
				GhostSprite enemy = new GhostSprite(myTextures, platformTiles, climbableTiles, player, true, m_spx);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setSpeed(m_spx);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				enemy.setPlayer(player);
			}
		
		} else if (type.equals("Bat")) {
			m_type = 2;
			for (int i = 0; i < max; i++ ) {
				BatSprite enemy = new BatSprite(myTextures, platformTiles, climbableTiles);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setSpeed(m_spx);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				enemy.setPlayer(player);
			}
		} else if (type.equals("BatNoPlatform")) {
			m_type = 2;
			for (int i = 0; i < max; i++ ) {
				BatSprite enemy = new BatSprite(myTextures, platformTiles, climbableTiles, true, m_spx, player);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setVisible(false);
				enemy.setAlive(false);
				enemy.setSpeed(m_spx);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				enemy.setPlayer(player);
			}
		
		} else if (type.equals("OneEnergy")) {
			m_type = 3;
			for (int i = 0; i < max; i++ ) {
				// Collectibles are not marked dead. They are only hidden and go into the layer's
				// collectible list rather than the enemy list.
				CollectibleSprite enemy = new CollectibleSprite(myTextures, "OneEnergy");
				enemy.setPosition(this.getX(), this.getY());
				enemy.setVisible(false);
				layer.addCollectible(enemy);
				m_children.add(enemy);
			}
		} else if (type.equals("GreenCloud")) {
			m_type = 4;
			for (int i = 0; i < max; i++ ) {
				GreenCloudSprite enemy = new GreenCloudSprite(myTextures, platformTiles, climbableTiles);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				// Each cloud gets its own controller, made at ten times the spawner speed.
				enemy.setMoveController(new SingleDirectionMoveController(10 * m_spx, false));
				enemy.setSpeed(m_spx);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				enemy.setPlayer(player);
				if (ignoreReverse == 1) {
					enemy.setIgnoreReverse();
				}
				if (ignoreDie == 1) {
					enemy.setIgnoreDie();
				}
			}
		} else if (type.equals("SawFall")) {
			// Saws use type 6, which update checks to keep their start direction instead of
			// turning them toward the player.
			m_type = 6;
			for (int i = 0; i < max; i++ ) {
				SawSprite enemy = new SawSprite(myTextures, platformTiles, climbableTiles, scale, "Vertical", m_spx, layer);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				m_children.add(enemy);
				enemy.setPlayer(player);
				if (ignoreReverse == 1) {
					enemy.setIgnoreReverse();
				}
				if (ignoreDie == 1) {
					enemy.setIgnoreDie();
				}
			}
		} else if (type.equals("SawSide")) {
			m_type = 6;
			for (int i = 0; i < max; i++ ) {
				SawSprite enemy = new SawSprite(myTextures, platformTiles, climbableTiles, scale, "Horizontal", m_spx, layer);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				m_children.add(enemy);
				enemy.setPlayer(player);
				// Trigger 8 also turns off fast spawn for horizontal saws. Every other trigger
				// turns it on.
				if (trigger == 8) {
					enemy.setFastSpawn(false);
				} else {
					enemy.setFastSpawn(true);
				}
				
				if (ignoreReverse == 1) {
					enemy.setIgnoreReverse();
				}
				if (ignoreDie == 1) {
					enemy.setIgnoreDie();
				}
			}
			
		} else if (type.startsWith("FallZombie")) {
			
			// Only the exact name "FallZombieDie" dies on fall. Any other name starting with
			// "FallZombie" does not.
			boolean dieOnFall = false;
			if (type.equals("FallZombieDie")) {
				dieOnFall = true;
			}
			
			m_type = 5;
			for (int i = 0; i < max; i++ ) {
				// Plain fall zombies pass false with 0 chute ticks, unlike the chute variant
				// below.
				FallZombieSprite enemy = new FallZombieSprite(myTextures, platformTiles, climbableTiles, false, player, dieOnFall, 0, false);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setSpeed(m_spx);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				enemy.setPlayer(player);
			}
		} else if (type.startsWith("ChuteZombie")) {
			
			
			m_type = 5;
			boolean dieOnFall = false;
			boolean seekPlayer = false;
			// Any name starting with "ChuteZombieDie" dies on fall, and "Seek" anywhere in the
			// name sets seekPlayer.
			if (type.startsWith("ChuteZombieDie")) {
				dieOnFall = true;
			}
			if (type.contains("Seek")) {
				seekPlayer = true;
			}
			
			for (int i = 0; i < max; i++ ) {
				// MathUtils.random(5, 25) is inclusive, so chuteTicks is 15..35. It is drawn per child
				// so the children vary.
				int chuteTicks = MathUtils.random(5, 25) + 10;
				FallZombieSprite enemy = new FallZombieSprite(myTextures, platformTiles, climbableTiles, true, player, dieOnFall, chuteTicks, seekPlayer);
				enemy.setPosition(this.getX(), this.getY());
				enemy.setSpeed(m_spx);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemy(enemy);
				m_children.add(enemy);
				if (startDir != 0) {
					enemy.setStartDirection(startDir);
				}
				enemy.setPlayer(player);
			}
			
		}
		m_delay = delay;
		m_playerSprite = player;
		
		// Trigger 0 is armed at once. Its timer starts from 0, so the whole first delay is waited.
		if (m_trigger == 0) {
			m_triggered = true;
		}
	}


	
	@Override
	public void draw(SpriteBatch s) {
		 // Nothing is drawn. The spawner only places and times its children.
		 return;
	}
	
	
	
	@Override
	public void update(float deltaTime) {
		if (m_pause) {
			return;
		}
		// Trigger conditions are tested only until one fires. After that the spawner stays armed
		// until resetLevel.
		if (m_triggered == false) {
			if (m_trigger == 1) {  // on screen
				// Triggers 1 to 4 test a point this many pixels left of the spawner, at the
				// player's height. The smaller the offset, the closer the spawner must be to the
				// visible area. Each armed branch presets the timer to m_delay + 1, which counts
				// toward the first delay.
				if (m_parent.isOnScreen(getX() - 1600, m_playerSprite.getY())) { // TODO get pixels per 16 from layer / animations and convert by x16
					m_triggered = true;
					m_time = m_delay + 1.0f;
				}
			} else if (m_trigger == 2) { // just off screen
				if (m_parent.isOnScreen(getX() - 1100, m_playerSprite.getY())) {
					m_triggered = true;
					m_time = m_delay + 1.0f;
				}
			} else if (m_trigger == 3) { // off screen-closer
				if (m_parent.isOnScreen(getX() - 600, m_playerSprite.getY())) {
					m_triggered = true;
					m_time = m_delay + 1.0f;
				}
			} else if (m_trigger == 4) { // just spawn on screen
				if (m_parent.isOnScreen(getX() - 100, m_playerSprite.getY())) {
					m_triggered = true;
					m_time = m_delay + 1.0f;
				}
			} else if (m_trigger == 5) { // when on same height level, but not off screen
				// Trigger 5 needs the spawner itself on screen and the player's height within 10
				// px of it.
				if (m_parent.isOnScreen(getX(), getY())) {
					if (Math.abs(m_playerSprite.getY() - getY()) < 10) {
						m_triggered = true;
						m_time = m_delay + 1.0f;
					}
				}
			} else if (m_trigger == 6) { // when player under spawn point
				if (m_parent.isOnScreen(getX(), m_playerSprite.getY())) {
					m_triggered = true;
					m_time = m_delay + 1.0f;
				}
			} else if (m_trigger == 7) { // when right above trigger points
				if (m_parent.isOnScreen(getX() + 200, m_playerSprite.getY())) {
					m_triggered = true;
					m_time = m_delay + 1.0f;
				}
			} else if (m_trigger == 8) { // player more than 700 px to the right
				// Trigger 8 checks only the horizontal gap to the right. Height and the screen
				// play no part.
				if ((m_playerSprite.getX() - getX()) > 700) {
					m_triggered = true;
					m_time = m_delay + 1.0f;
				}
			} else if (m_trigger == 10) { // player above / below within 300 and on screen within 30 blocks
				// Trigger 10 fires if either point 480 px to the left or right is on screen and
				// the player is within 300 px vertically.
				if ((m_parent.isOnScreen(getX() - 480, getY()) || m_parent.isOnScreen(getX() + 480, getY()))) {
					if (Math.abs(m_playerSprite.getY() - getY()) < 300) {
						m_triggered = true;
						m_time = m_delay + 1.0f;
					}
				}
			} else if (m_trigger == 11) { // player within range incl. off screen
				// Trigger 11 is a plain distance box of 200 by 500 px, whether or not anything is
				// on screen.
				float dx = Math.abs(m_playerSprite.getX() - getX());
				float dy = Math.abs(m_playerSprite.getY() - getY());
				if (dx < 200 && dy < 500) {
					m_triggered = true;
					m_time = m_delay + 1.0f;
				}
			}
		}
		
		if (m_triggered) {	
		
			m_time += deltaTime;
			// Because arming presets m_time to m_delay + 1, only the rest of the first delay is
			// waited. Example: delay 2 and firstDelay 5 start at 3, so the first spawn comes about
			// 2 s after the trigger. A firstDelay of 3 or less spawns on the trigger tick.
			if (m_spawnedOnce == false && m_time < m_firstDelay) {
				return;
			}
			
			if (m_time > m_currDelay || m_spawnedOnce == false) {
				
				// Each spawn tick restores the normal interval, so the extra pause covers only one
				// gap.
				m_currDelay = m_delay;
				m_spawnedOnce = true;
				// The timer resets even if no dead child is found below. With every child alive,
				// the spawner waits another full interval before it looks again.
				m_time = 0;
				
				for (GameSprite e2 : m_children) {
					if (e2 instanceof BaseSprite) {
						BaseSprite e = (BaseSprite) e2;
					
						if (e.isAlive() == false) {
							
							m_currCount++;
							
							e.setPosition(this.getX(), this.getY());
							if (m_type != 6) {
								// The child faces the player at spawn. If the player is exactly
								// level with it in x, it faces right.
								if (m_playerSprite.getX() >= e.getX()) {
									e.setDirection(1.0f);
								} else {
									e.setDirection(-1.0f);
								}
							}
							e.spawn();
							
							// after a full batch, wait the extra pause before the next spawn
							if (m_currCount >= m_max) {
								// Example: with max 3, delay 2 and extraPause 6, the gaps after
								// the first spawn run 2, 2, 6, 2, 2, 6, and so on.
								m_currCount = 0;
								m_currDelay = m_extraPause;
							}
							
							// At most one child is revived per tick.
							return;
						}
					} else if (e2 instanceof CollectibleSprite) {
						CollectibleSprite c = (CollectibleSprite) e2;
						
						// A collectible that is not collidable is restored by its own resetLevel,
						// again one per tick.
						if (c.isCollidable() == false) {
							c.resetLevel();
							
							return;
						}
					}
				}
			}
		}
	}

	public void resetLevel() {
		// This undoes all the timing and trigger state so the next run behaves like the first. It
		// does not touch the children.
		m_currCount = 0;
		m_currDelay = m_delay;
		m_triggered = false;
		m_time = 0;
		if (m_trigger == 0) {
			m_triggered = true;
		}
		m_spawnedOnce = false;

	}
	
}
