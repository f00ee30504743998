package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.GameButton;
import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameMenu;
import ca.welterix.gamelib.GameMenuListener;
import ca.welterix.gamelib.GamePanel;
import ca.welterix.gamelib.GameSprite;
import ca.welterix.gamelib.GameText;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * A framed dialog centred on the 1280x720 screen: a title, two prompt lines and a row of two
 * buttons numbered firstId and firstId+1, reported to the listener.
 */
public class BaseDialog extends GamePanel {

	GameSprite m_frame;
	GameText m_title;
	GameText m_prompt1;
	GameText m_prompt2;
	GameMenu m_menu;

	public BaseDialog(BitmapFont font, String button1, String button2, int firstId, TextureAtlas textures,
			GameMenuListener listener, GameInputManager input) {

		m_frame = new GameSprite(textures.findRegion("dialog_frame"));
		add(m_frame);

		// Text positions are the top left, relative to the frame's bottom left
		m_title = new GameText(font, 40);
		m_title.setPosition(0, m_frame.getHeight() - 24);
		add(m_title);
		m_prompt1 = new GameText(font, 28);
		m_prompt1.setPosition(0, m_frame.getHeight() - 110);
		add(m_prompt1);
		m_prompt2 = new GameText(font, 28);
		m_prompt2.setPosition(0, m_frame.getHeight() - 150);
		add(m_prompt2);

		GameButton b1 = new GameButton(textures, button1, font);
		GameButton b2 = new GameButton(textures, button2, font);
		m_menu = new GameMenu(b1, b2, null, null, firstId, 40, false, input, listener);
		m_menu.setPosition((m_frame.getWidth() - b1.getWidth() * 2 - 40) / 2, 30);
		add(m_menu);

		setPosition((GameLayer.WIDTH - m_frame.getWidth()) / 2, (GameLayer.HEIGHT - m_frame.getHeight()) / 2);
		setVisible(false);
	} // end constructor

	public void setTitle(String title) {
		setCentredText(m_title, title);
	}

	public void setPrompt1(String prompt) {
		setCentredText(m_prompt1, prompt);
	}

	public void setPrompt2(String prompt) {
		setCentredText(m_prompt2, prompt);
	}

	private void setCentredText(GameText text, String s) {
		text.setText(s);
		text.setPosition(getX() + (m_frame.getWidth() - text.getWidth()) / 2, text.getY());
	}

	/**
	 * Shows the dialog, fading it in
	 */
	public void show() {
		setVisible(true);
		runAnimation(new AnimateFadeIn(0.2f));
	} // end show

} // end BaseDialog
