package ca.welterix.RohloJr;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * A platform the player lands on and rides (PlayerSprite adds its getDX). "Static" stays put,
 * "Vertical" floats up and down between turn markers, "Elevator" waits until the player steps on
 * and then travels down to the ground, or next time back up, and stops there.
 */
public class PlatformSprite extends BaseSprite {

	ChangeLevelMoveController m_elevator = null;
	boolean m_started = false, m_playerOn = false;
	// direction of the elevator's first trip, then of its next one
	float m_firstDir = -1.0f, m_tripDir = -1.0f;

	public PlatformSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, String move, float speed) {
		super(myTextures.findRegion("platform"), pTiles, lTiles);
		m_impactedByBlocks = false;
		if (move.equals("Vertical")) {
			setMoveController(new VerticalFloatingPlatformMoveController(speed));
		} else if (move.equals("Elevator")) {
			setMoveController(new ChangeLevelMoveController(speed, 0.25f, -1.0f));
		} else {
			setMoveController(new StaticMoveController(0));
		}
	}

	@Override
	public void setMoveController(MoveController mv) {
		super.setMoveController(mv);
		m_elevator = null;
		if (mv instanceof ChangeLevelMoveController) {
			m_elevator = (ChangeLevelMoveController) mv;
			m_firstDir = m_elevator.m_yDir;
			m_tripDir = m_firstDir;
		}
	}

	/**
	 * An elevator starts a trip when the player steps on it while it stands still.
	 */
	@Override
	public void move() {
		if (m_elevator != null) {
			boolean on = m_internalPlayer != null && m_internalPlayer.m_activePlatform == this;
			if (on && !m_playerOn && (!m_started || m_elevator.isMoveDone())) {
				m_elevator.startMove(m_tripDir);
				m_tripDir = -m_tripDir;
				m_started = true;
			}
			m_playerOn = on;
			if (!m_started) return;
		}
		m_moveController.move(this, m_internalPlayer, m_platformTiles, m_climbableTiles);
	}

	@Override
	public void resetLevel() {
		super.resetLevel();
		m_started = false;
		m_playerOn = false;
		m_tripDir = m_firstDir;
	}
}
