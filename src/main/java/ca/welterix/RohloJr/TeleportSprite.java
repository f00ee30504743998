/*
 * Animated teleport pad, identified by its own code and linked to the pad whose code equals its
 * next code. Once all pads exist, setNextTeleport resolves that link from the list. After that,
 * teleport passes the linked pad's position to the player's startTeleport. resetLevel restores
 * visibility, opacity, scale and the looping animation.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class TeleportSprite extends GameSprite {

	GameAnimateable m_animation = null;
	int m_code;
	int m_nextCode;
	TeleportSprite m_nextTeleport;
	
	public TeleportSprite(TextureAtlas myTextures, int code, int nextCode) {
		super(myTextures.findRegion("Teleport_F1"));

		float sp = MathUtils.random(1.1f, 1.9f);
		
		m_code = code;
		m_nextCode = nextCode;
		
		m_animation = new AnimateSpriteFrame(myTextures, new String[]{"Teleport_F1", "Teleport_F2", "Teleport_F1", "Teleport_F3", "Teleport_F4", "Teleport_F3"}, sp, -1);
				
		runAnimation(m_animation);
		
	} // end Constructor
	
	public int getCode () {
		return m_code;
	} // end getCode 
	
	/**
	 * Linear search where the first pad with a matching code wins; with no match, the link keeps
	 * its previous value.
	 */
	public void setNextTeleport (ArrayList<TeleportSprite> teleporters) {
		
		for (TeleportSprite ts: teleporters) {
			if (ts.getCode() == m_nextCode) {
				m_nextTeleport = ts;
				break;
			} // end if
		} // end for
		
	} // end setNextTeleport
	
	public void teleport (PlayerSprite player) {
		
		float tx = m_nextTeleport.getX();
		float ty = m_nextTeleport.getY();
		
		player.startTeleport(tx, ty);
		
	} // end teleport
	
	public void resetLevel () {
		// Return back to original alive state
		
		this.setVisible(true);
		// Stopping everything first leaves only the looping pad animation running after a reset.
		this.stopAllAnimations();
		this.runAnimation(m_animation);
		this.setOpacity(1.0f);
		this.setScale(1.0f, 1.0f);
		
	}
	
} // end TeleportSprite
