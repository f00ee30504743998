package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;

/**
 * A spinning saw. From a spawner it falls ("Vertical") or rolls ("Horizontal") straight on; the
 * ghost boss shoots it at the player. It bursts when it runs into a tile, meets a kill marker,
 * is struck by a weapon or leaves the map.
 */
public class SawSprite extends BaseSprite {

	MainGameLayer m_layer;
	boolean m_ignoreDie = false;
	boolean m_dieIgnored = false;

	public SawSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, float scale, String type, float spx, MainGameLayer layer) {
		this(myTextures, pTiles, lTiles, layer);

		if (type.equals("Vertical")) {
			m_moveController = new VerticalMoveController(6.0f * spx, true);
		} else {
			m_moveController = new SingleDirectionMoveController(5.0f * spx, true);
		}
		setScale(scale, scale);
		// A spawner's saw shows itself for a second before it sets off, unless made fast.
		setFastSpawn(false);
	}

	/**
	 * The ghost boss's saw, fired with shootAtPlayer.
	 */
	public SawSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, MainGameLayer layer) {
		this(myTextures, pTiles, lTiles, layer);

		m_moveController = new DiagonalMoveController();
		setFastSpawn(true);
		super.setPlayer(player);
	}

	private SawSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, MainGameLayer layer) {
		super(myTextures.findRegion("Saw_F1"), pTiles, lTiles);
		m_layer = layer;
		m_numSounds = 0;
		m_playSpawnSound = false;
		m_impactedByBlocks = false;
		m_deathSoundVolume = 0.6f;
	}

	/**
	 * A fast saw fades in within 0.1 s; a slow one takes a whole second. Either holds still and
	 * cannot hurt while it fades in (it is spawning).
	 */
	public void setFastSpawn(boolean fast) {
		m_spawnAnimation = new AnimateFadeIn(fast ? 0.1f : 1.0f);
	}

	/**
	 * Turn markers no longer turn the saw.
	 */
	public void setIgnoreReverse() {
		if (m_moveController instanceof BaseMoveController) {
			((BaseMoveController) m_moveController).m_supportReverse = false;
		}
	}

	/**
	 * Kill markers no longer burst the saw.
	 */
	public void setIgnoreDie() {
		m_ignoreDie = true;
	}

	/**
	 * Flies at spp toward the player's centre (500 ahead of a hovering player), the larger axis
	 * taking the whole speed.
	 */
	public void shootAtPlayer(PlayerSprite player, float spp) {
		float mx = player.getX() + player.getWidth()/2;
		float my = player.getY() + player.getHeight()/2;
		if (player.isHover()) {
			mx += 500;
		}

		float deltaX = mx - getX();
		float deltaY = my - getY();
		float d = Math.max(Math.abs(deltaX), Math.abs(deltaY));
		if (d < 1) {
			d = 1;
		}

		m_moveController.setVelocity(deltaX / d * spp, deltaY / d * spp);
		spawn();
	}

	@Override
	public void spawn() {
		super.spawn();
		setRotation(0);
		playSoundIfOnScreen("saw", 0.5f, 0.1f);
	}

	@Override
	public void move() {
		// A kill marker that is ignored still stops the controller's motion for the tick; the saw
		// keeps its last velocity instead.
		float dx = m_dx, dy = m_dy;
		m_dieIgnored = false;
		m_moveController.move(this, null, m_platformTiles, m_climbableTiles);
		if (m_dieIgnored) {
			m_dx = dx;
			m_dy = dy;
		}
		if (!m_alive || m_dying) {
			return;
		}

		// Rolls clockwise when going right.
		rotate(m_dx > 0 ? -12 : 12);

		// The point it is heading for: the middle of its leading side(s).
		Rectangle box = getBoundingRectangle();
		float px = box.x + box.width/2 + Math.signum(m_dx) * box.width/2;
		float py = box.y + box.height/2 + Math.signum(m_dy) * box.height/2;
		float tw = m_platformTiles.getTileWidth();
		float th = m_platformTiles.getTileHeight();
		float mapW = m_platformTiles.getWidth() * tw;
		float mapH = m_platformTiles.getHeight() * th;

		if (px < -300 || px > mapW + 300 || py < -300 || py > mapH + 300) {
			// Out of the map: gone without a sound.
			vanish();
		} else if (m_platformTiles.getCell((int) Math.floor(px / tw), (int) Math.floor(py / th)) != null) {
			burst();
		}
	}

	/**
	 * Bursts into the saw particle effect and is gone until spawned again.
	 */
	public void burst() {
		ParticleEffectPool.PooledEffect effect = MainGameLayer.sawEffectPool.obtain();
		effect.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
		m_layer.addParticleEffect(effect);
		playDeathSound();

		stopAllAnimations();
		setOpacity(1.0f);
		vanish();
	}

	/**
	 * A kill marker (through the controller) bursts the saw unless it ignores them.
	 */
	@Override
	public void die() {
		if (m_ignoreDie) {
			m_dieIgnored = true;
		} else if (m_alive) {
			burst();
		}
	}

	@Override
	public void hitByAttack() {
		burst();
	}

	@Override
	public void hitPlayer(PlayerSprite player) {
	}

	@Override
	public void hitByBlock() {
	}

	@Override
	public void playDeathSound() {
		playSoundPanVolume("sawBreak", m_deathSoundVolume, 0.2f);
	}

	@Override
	public boolean isCircle() {
		return true;
	}
}
