package ca.welterix.gamelib;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A line of text in a bitmap font drawn size pixels high (the font's line height scaled to it).
 * As in BitmapFont, the position is the top left of the text.
 */
public class GameText extends GamePanel {

	protected BitmapFont m_font;
	protected float m_size;
	protected float m_fontScale;
	protected String m_text = "";
	protected float m_r = 1, m_g = 1, m_b = 1;
	protected GlyphLayout m_layout = new GlyphLayout();

	public GameText(BitmapFont font, float size) {
		m_font = font;
		m_size = size;
		m_fontScale = size / (font.getLineHeight() / font.getScaleY());
	}

	public void setText(String text) {
		m_text = text;
	}

	public String getText() {
		return m_text;
	}

	/**
	 * Width of the text as drawn
	 */
	public float getWidth() {
		float sx = m_font.getScaleX(), sy = m_font.getScaleY();
		m_font.getData().setScale(m_fontScale);
		m_layout.setText(m_font, m_text);
		m_font.getData().setScale(sx, sy);
		return m_layout.width;
	}

	public float getHeight() {
		return m_size;
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		m_r = r;
		m_g = g;
		m_b = b;
		m_opacity = a;
	}

	@Override
	public void draw(SpriteBatch batch) {
		if (!m_visible) return;
		// The font may be shared: set its scale and colour for this text only
		float sx = m_font.getScaleX(), sy = m_font.getScaleY();
		m_font.getData().setScale(m_fontScale);
		m_font.setColor(m_r, m_g, m_b, m_opacity);
		m_font.draw(batch, m_text, m_x, m_y);
		m_font.getData().setScale(sx, sy);
		m_font.setColor(1, 1, 1, 1);
	}
}
