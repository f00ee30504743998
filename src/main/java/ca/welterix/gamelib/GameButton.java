package ca.welterix.gamelib;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

/**
 * A button: the atlas image "button" (or "button_selected" while selected) with its label
 * centred on it in the font. The position is the image's bottom left.
 */
public class GameButton extends GamePanel {

	public static final float LABEL_SIZE = 32;

	protected GameSprite m_image;
	protected GameText m_label;
	protected AtlasRegion m_normalRegion;
	protected AtlasRegion m_selectedRegion;
	protected boolean m_selected = false;

	public GameButton(TextureAtlas atlas, String label, com.badlogic.gdx.graphics.g2d.BitmapFont font) {
		m_normalRegion = atlas.findRegion("button");
		m_selectedRegion = atlas.findRegion("button_selected");
		m_image = new GameSprite(m_normalRegion);
		add(m_image);
		m_label = new GameText(font, LABEL_SIZE);
		m_label.setText(label);
		add(m_label);
		m_label.setPosition((getWidth() - m_label.getWidth()) / 2, (getHeight() + LABEL_SIZE) / 2);
	}

	public void setSelected(boolean selected) {
		m_selected = selected;
		m_image.setRegion(selected ? m_selectedRegion : m_normalRegion);
	}

	public boolean isSelected() {
		return m_selected;
	}

	public float getWidth() {
		return m_image.getWidth();
	}

	public float getHeight() {
		return m_image.getHeight();
	}

	/**
	 * Return if x,y is on the button's image
	 */
	public boolean contains(float x, float y) {
		return m_visible && m_image.getBoundingRectangle().contains(x, y);
	}
}
