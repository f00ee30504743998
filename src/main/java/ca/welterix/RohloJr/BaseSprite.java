package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateFadeOut;
import ca.welterix.gamelib.AnimateRotateTo;
import ca.welterix.gamelib.AnimateScaleTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

/**
 * Base of the player, the enemies and the platforms: velocity, tile window, life cycle (spawn,
 * die, reset, level end), hits and the sprite's own sounds. update() runs move() and applies the
 * velocity; subclasses move themselves in move(), mostly through their move controller.
 */
public abstract class BaseSprite extends GameSprite {

	// motion
	protected float m_dx = 0, m_dy = 0;
	protected float maxSpeedX = 5.0f, maxSpeedY = 5.0f, defaultMaxSpeedX = 5.0f, maxFallVelocity = 16.0f;
	protected float m_gravity = 1.0f;
	protected float m_horizontalDragFactor = 0.5f, m_climbingDragFactor = 0.25f;
	protected boolean m_onGround = false, m_climbing = false, m_falling = false;
	protected float lastMoveX = 0, lastMoveY = 0;
	protected float m_currDir = 1.0f;
	protected MoveController m_moveController = null;

	// tiles: col[r*3+c] is the id of cell (tx+c, ty+r), -1 for none
	protected float tw = 32.0f, th = 32.0f;
	protected int[] col = new int[9];
	protected TiledMapTileLayer m_platformTiles, m_climbableTiles;

	// life
	protected boolean m_alive = true, m_dying = false, m_spawning = false, m_wasSpawned = false;
	protected boolean m_hideOnDead = true, m_fallOnDead = true;
	// the first position set, -1 until then; resetLevel returns there
	protected float m_startX = -1, m_startY = -1;
	private boolean m_startSet = false;
	// alive state given before the first update; a never spawned sprite returns to it on resetLevel
	private boolean m_aliveAtStart = true, m_started = false;

	// animations
	protected AnimateSpriteFrame m_walkAnimation = null;
	protected GameAnimateable m_deathAnimation, m_standardDeathAnimation, m_spawnAnimation;
	protected GameAnimateable m_flattenAnimation, m_spinAnimation, m_levelEndingAnimation;
	protected float m_originalOriginY;
	private static final float FLAT_X = 1.2f, FLAT_Y = 0.15f;

	// level end: drift to the machine, then fade
	protected boolean m_levelEnding = false, m_levelEndingFading = false;
	protected float m_machineX, m_machineY;

	// hits: a block pinning this sprite (the player), and whether falling blocks affect it
	protected PlasmaSprite block = null;
	protected boolean m_impactedByBlocks = true;

	// sounds: keys m_soundPrefix + 1..m_numSounds, death m_soundPrefix + "Death"
	protected int m_numSounds = 0;
	protected String m_soundPrefix = null;
	protected int m_lastSoundNum = 1;
	protected int m_soundIgnoreTicks = 0;
	protected boolean m_playSpawnSound = false;
	protected float m_deathSoundVolume = 0.8f;

	protected PlayerSprite m_internalPlayer = null;
	protected float m_deltaTime = 0;
	protected int ticks = 0;
	protected int m_pauseMoveTicks = 0;

	public BaseSprite(TextureRegion region, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
		super(region);
		m_platformTiles = platformTiles;
		m_climbableTiles = climbableTiles;
		m_originalOriginY = getOriginY();
		// defaults a subclass may replace
		m_standardDeathAnimation = new AnimateFadeOut(0.4f);
		m_deathAnimation = m_standardDeathAnimation;
		m_spawnAnimation = new AnimateFadeIn(0.25f);
		m_flattenAnimation = new AnimateScaleTo(0.3f, 1.0f, 1.0f, FLAT_X, FLAT_Y);
		m_spinAnimation = new AnimateRotateTo(0.6f, 0.0f, 360.0f, -1);
		m_levelEndingAnimation = new AnimateFadeOut(0.75f);
	}

	/**
	 * The sprite's own motion for a tick: sets m_dx/m_dy, by default through its controller.
	 */
	public void move() {
		if (m_moveController != null) {
			m_moveController.move(this, m_internalPlayer, m_platformTiles, m_climbableTiles);
		}
	}

	/**
	 * A tick: ends spawning, runs move() and applies the velocity, ends a death once its
	 * animation is over, or carries the level end; then the sprite's sounds.
	 */
	@Override
	public void update(float deltaTime) {
		if (m_pause) return;
		m_deltaTime = deltaTime;
		m_started = true;
		if (m_levelEnding) {
			if (!m_levelEndingFading) {
				translate(m_dx, m_dy);
				if (Math.abs(m_machineX - getX()) < 15.0f && Math.abs(m_machineY - getY()) < 15.0f) {
					m_levelEndingFading = true;
					runAnimation(m_levelEndingAnimation);
				}
			} else if (!m_levelEndingAnimation.isRunning()) {
				setVisible(false);
				m_alive = false;
			}
			return;
		}
		if (m_spawning) {
			if (!m_spawnAnimation.isRunning()) {
				m_spawning = false;
				if (m_walkAnimation != null && !m_walkAnimation.isRunning()) runAnimation(m_walkAnimation);
			}
		} else if (m_dying) {
			if (m_fallOnDead) fallWhileDying();
			if (!m_deathAnimation.isRunning()) {
				m_dying = false;
				m_alive = false;
				m_dx = 0;
				m_dy = 0;
				if (m_hideOnDead) setVisible(false);
			}
		} else if (m_alive) {
			if (m_pauseMoveTicks > 0) {
				m_pauseMoveTicks--;
			} else {
				move();
				translate(m_dx, m_dy);
				if (m_dx != 0 || m_dy != 0) {
					lastMoveX = m_dx;
					lastMoveY = m_dy;
				}
			}
		}
		playSpriteSound();
	}

	/**
	 * A dying sprite drops until it stands on a platform tile.
	 */
	private void fallWhileDying() {
		m_dx = 0;
		m_dy = Math.max(m_dy - 0.5f, -maxFallVelocity);
		int ty = (int) Math.floor((getY() + m_dy) / th);
		getCollisions((int) Math.floor((getX() + getWidth()/2) / tw) - 1, ty - 1, m_platformTiles);
		float y = getY() + m_dy;
		if (col[4] > 0) {
			// lands on top of the tile at its feet
			y = (ty + 1) * th;
			m_dy = 0;
		}
		translate(0, y - getY());
	}

	/**
	 * The first position set is the start that resetLevel returns to.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		if (!m_startSet) {
			m_startSet = true;
			m_startX = x;
			m_startY = y;
		}
	}

	// ---- motion ----

	/**
	 * Adds to the velocity: x capped at maxSpeedX, rising at maxSpeedY, falling at maxFallVelocity.
	 */
	public void accelerate(float ax, float ay) {
		m_dx += ax;
		m_dy += ay;
		if (Math.abs(m_dx) > maxSpeedX) m_dx = Math.signum(m_dx) * maxSpeedX;
		if (m_dy > maxSpeedY) m_dy = maxSpeedY;
		if (m_dy < -maxFallVelocity) m_dy = -maxFallVelocity;
	}

	/**
	 * Brings delta toward 0 by drag, never past it.
	 */
	public float applyDrag(float delta, float drag) {
		if (delta > 0) return Math.max(0, delta - drag);
		if (delta < 0) return Math.min(0, delta + drag);
		return delta;
	}

	public void setVelocity(float dx, float dy) {
		m_dx = dx;
		m_dy = dy;
	}

	public float getDX() {
		return m_dx;
	}

	/**
	 * Level speed factor, passed to the controller's x and y factors.
	 */
	public void setSpeed(float sp) {
		if (m_moveController != null) {
			m_moveController.setSpeedXFactor(sp);
			m_moveController.setSpeedYFactor(sp);
		}
	}

	/**
	 * Faces and moves right (1) or left (-1), the controller included.
	 */
	public void setDirection(float dir) {
		m_currDir = dir;
		if (m_moveController instanceof BaseMoveController) {
			((BaseMoveController) m_moveController).m_currDir = dir < 0 ? -1 : 1;
		}
	}

	/**
	 * The direction a spawner gives before the first spawn.
	 */
	public void setStartDirection(float dir) {
		setDirection(dir);
	}

	public void setMoveController(MoveController mv) {
		m_moveController = mv;
	}

	/**
	 * Fills col with the ids of the 3x3 cells whose bottom left is (tx, ty), -1 where none.
	 */
	public void getCollisions(int tx, int ty, TiledMapTileLayer layer) {
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				TiledMapTileLayer.Cell cell = layer == null ? null : layer.getCell(tx + c, ty + r);
				col[r*3 + c] = (cell == null || cell.getTile() == null) ? -1 : cell.getTile().getId();
			}
		}
	}

	// ---- life ----

	/**
	 * Brings the sprite to life where it stands: visible, spawn animation, then walking.
	 */
	public void spawn() {
		m_wasSpawned = true;
		unflatten();
		stopAllAnimations();
		setVisible(true);
		setOpacity(1.0f);
		m_alive = true;
		m_dying = false;
		m_spawning = true;
		m_levelEnding = false;
		m_levelEndingFading = false;
		runAnimation(m_spawnAnimation);
		m_dx = 0;
		m_dy = 0;
		if (m_moveController != null) m_moveController.reset();
		if (m_playSpawnSound && m_soundPrefix != null && m_numSounds > 0) {
			m_lastSoundNum = getRandom(m_numSounds);
			playSoundIfOnScreen(m_soundPrefix + m_lastSoundNum, 0.8f, 0.5f);
			m_soundIgnoreTicks = 250;
		}
	}

	/**
	 * Starts the death: the death animation and sound; update ends it once the animation is
	 * over (hidden unless m_hideOnDead is false).
	 */
	public void die() {
		if (!m_alive) return;
		m_dying = true;
		m_spawning = false;
		m_dx = 0;
		m_dy = 0;
		stopAllAnimations();
		runAnimation(m_deathAnimation);
		playDeathSound();
	}

	/**
	 * Back to the level's start: a spawned sprite (or one created dead) is hidden and dead until
	 * spawned again; any other goes back to its first position, alive again if it was killed.
	 */
	public void resetLevel() {
		boolean killed = !m_alive || m_dying;
		m_dx = 0;
		m_dy = 0;
		m_dying = false;
		m_spawning = false;
		m_levelEnding = false;
		m_levelEndingFading = false;
		m_pauseMoveTicks = 0;
		block = null;
		if (m_soundPrefix != null) stopSound(m_soundPrefix + m_lastSoundNum);
		stopAllAnimations();
		unflatten();
		setRotation(0);
		if (m_startSet) setPosition(m_startX, m_startY);
		if (m_wasSpawned || !m_aliveAtStart) {
			setVisible(false);
			m_alive = false;
		} else {
			if (killed) {
				setVisible(true);
				setOpacity(1.0f);
				m_alive = true;
			}
			if (m_moveController != null) m_moveController.reset();
			if (m_walkAnimation != null) runAnimation(m_walkAnimation);
		}
	}

	/**
	 * Draws the sprite into the machine at (mx, my): it spins while drifting there over 1.5 s,
	 * then fades (m_levelEndingAnimation) and is no longer alive.
	 */
	public void endLevel(float mx, float my) {
		m_levelEnding = true;
		m_levelEndingFading = false;
		m_machineX = mx - getWidth()/2;
		m_machineY = my - getHeight()/2;
		if (m_soundPrefix != null && m_numSounds > 0) stopSound(m_soundPrefix + m_lastSoundNum);
		stopAllAnimations();
		runAnimation(m_spinAnimation);
		m_dx = (m_machineX - getX()) / 90.0f;
		m_dy = (m_machineY - getY()) / 90.0f;
	}

	public void setAlive(boolean alive) {
		m_alive = alive;
		if (!m_started) m_aliveAtStart = alive;
	}

	public boolean isAlive() {
		return m_alive;
	}

	/**
	 * Touchable by the player and the weapon.
	 */
	public boolean isCollidable() {
		return m_alive && !m_dying && !m_spawning && isVisible();
	}

	/**
	 * Hit points left (bosses count theirs); 1 while alive.
	 */
	public int getHP() {
		return (m_alive && !m_dying) ? 1 : 0;
	}

	public void setPlayer(PlayerSprite player) {
		m_internalPlayer = player;
	}

	// ---- hits ----

	/**
	 * Hit by the player's weapon: dies.
	 */
	public void hitByAttack() {
		die();
	}

	/**
	 * Touched the player; the layer then calls player.hitByAttack(this).
	 */
	public void hitPlayer(PlayerSprite player) {
	}

	/**
	 * A falling block landed on the sprite: flattened, it dies. A sprite the layer pinned under
	 * `block` is let go instead (the player's update calls this once the block rests).
	 */
	public void hitByBlock() {
		if (block != null) {
			block = null;
			m_impactedByBlocks = false;
			return;
		}
		if (!m_alive || m_dying) return;
		// squashed toward its feet, keeping its facing and size
		setOrigin(getOriginX(), 0);
		m_flattenAnimation = new AnimateScaleTo(0.3f, getScaleX(), getScaleY(), getScaleX()*FLAT_X, getScaleY()*FLAT_Y);
		m_deathAnimation = m_flattenAnimation;
		die();
	}

	/**
	 * Undoes a flattening death (origin and scale as before it); the standard death again.
	 */
	private void unflatten() {
		if (m_deathAnimation == m_flattenAnimation) setScale(getScaleX()/FLAT_X, getScaleY()/FLAT_Y);
		setOrigin(getOriginX(), m_originalOriginY);
		m_deathAnimation = m_standardDeathAnimation;
	}

	/**
	 * A sprite further than margin past the map's sides or bottom is gone (hidden, not alive and
	 * still) until spawned again.
	 */
	protected void vanishOffMap(float margin) {
		float mapW = m_platformTiles.getWidth() * m_platformTiles.getTileWidth();
		if (getX() > mapW + margin || getX() + getWidth() < -margin || getY() + getHeight() < -margin) {
			vanish();
		}
	}

	/**
	 * Gone at once, with no death: hidden, not alive, dying or spawning, and still.
	 */
	protected void vanish() {
		m_alive = false;
		m_dying = false;
		m_spawning = false;
		m_dx = 0;
		m_dy = 0;
		setVisible(false);
	}

	public boolean isCircle() {
		return false;
	}

	/**
	 * The circle inside the scaled sprite, at its centre.
	 */
	public Circle getBoundingCircle() {
		Rectangle r = getBoundingRectangle();
		return new Circle(r.x + r.width/2, r.y + r.height/2, Math.min(r.width, r.height)/2);
	}

	/**
	 * The box the player's weapon is tested against.
	 */
	public Rectangle getBoundingRectangleAttack() {
		return getBoundingRectangle();
	}

	// ---- sounds ----

	/**
	 * 1 to n, each as likely.
	 */
	public int getRandom(int n) {
		return MathUtils.random(1, n);
	}

	public void playDeathSound() {
		if (m_soundPrefix != null) playSoundPanVolume(m_soundPrefix + "Death", m_deathSoundVolume, 0.2f);
	}

	/**
	 * Each tick while alive and on screen: one of the sprite's sounds now and then, never within
	 * 250 ticks of the last.
	 */
	public void playSpriteSound() {
		if (m_soundPrefix == null || m_numSounds < 1 || !m_alive || m_dying || m_levelEnding || !isVisible()) return;
		if (m_soundIgnoreTicks > 0) m_soundIgnoreTicks--;
		if (m_soundIgnoreTicks < 1 && m_parent != null && m_parent.isOnScreen(getX() + getWidth()/2, getY() + getHeight()/2)) {
			if (getRandom(20) == 5) {
				m_lastSoundNum = getRandom(m_numSounds);
				playSoundPanVolume(m_soundPrefix + m_lastSoundNum, 0.8f + getRandom(3)*0.05f, 0.6f);
				m_soundIgnoreTicks = 250;
			}
		}
	}
}
