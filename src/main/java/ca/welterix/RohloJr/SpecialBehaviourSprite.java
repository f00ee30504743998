package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * An invisible marker from the map (place and size it with setBounds). Move controllers that
 * overlap it read 1 + its type: 0 turns walkers and platforms round, 1 kills, 2 and 3 stop and
 * turn vertical movers.
 */
public class SpecialBehaviourSprite extends GameSprite {

	int m_type;

	public SpecialBehaviourSprite(TextureAtlas myTextures, int type) {
		super(myTextures.findRegion("blank"));
		m_type = type;
		setVisible(false);
	}

	public int getType() {
		return m_type;
	}
}
