package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameButton;
import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameMain;
import ca.welterix.gamelib.GameMenu;
import ca.welterix.gamelib.GameMenuListener;
import ca.welterix.gamelib.GameSprite;
import ca.welterix.gamelib.GameText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Options screen: Sound and Music on/off (globals "Sound" and "Music", saved in slot 0) and Back
 * to the title screen. Buttons are numbered 1 Sound, 2 Music, 3 Back.
 */
public class OptionsScreenLayer extends GameLayer implements GameMenuListener {

	// Loaded once and kept: the title screen disposes and reloads its own copies
	static BitmapFont m_font32 = null;
	static TextureAtlas m_treeTextures = null;
	static Texture m_backTexture = null;

	GameInputManager m_inputManager;
	GameMenu m_menu = null;

	public OptionsScreenLayer() {

		if (m_font32 == null) {
			m_font32 = new BitmapFont(Gdx.files.internal("Font32.fnt"), Gdx.files.internal("Font32.png"), false);
			m_treeTextures = new TextureAtlas("trees.txt");
			m_backTexture = new Texture(Gdx.files.internal("IntroSprite2.png"));
		} // end if

		m_inputManager = new GameInputManager();
		m_inputManager.setViewport(GameMain.getSingleton().m_viewport);

		add(new GameSprite(m_backTexture));

		GameText heading = new GameText(m_font32, 56);
		heading.setText("Options");
		heading.setPosition((WIDTH - heading.getWidth()) / 2, 600);
		add(heading);

		buildMenu(0);

	} // end constructor

	/**
	 * (Re)builds the menu so the labels show the current options, with button index selected
	 */
	private void buildMenu(int selected) {

		if (m_menu != null) {
			remove(m_menu);
		} // end if

		GameButton sound = new GameButton(m_treeTextures, "Sound: " + getGlobal("Sound"), m_font32);
		GameButton music = new GameButton(m_treeTextures, "Music: " + getGlobal("Music"), m_font32);
		GameButton back = new GameButton(m_treeTextures, "Back", m_font32);
		m_menu = new GameMenu(sound, music, back, null, 1, 20, true, m_inputManager, this);
		m_menu.setPosition(490, 420);
		m_menu.setSelected(selected);
		add(m_menu);

	} // end buildMenu

	public void buttonSelected(int buttonNum) {

		if (buttonNum == 1 || buttonNum == 2) {

			String key = (buttonNum == 1) ? "Sound" : "Music";
			boolean on = !"Off".equals(getGlobal(key));
			setGlobal(key, on ? "Off" : "On");
			saveGame(0);

			if (buttonNum == 2) {
				// The title's music (still bound to "music") follows the option at once
				if (on) {
					stopSound("music");
				} else {
					loopSound("music", 0.8f);
				} // end if
			} // end if

			buildMenu(buttonNum - 1);

		} else {

			// 3 Back
			replaceActiveLayer(new TitleScreenLayer());

		} // end if

	} // end buttonSelected

	public void update(float deltaTime) {
		m_inputManager.handleInput();
		super.update(deltaTime);
	} // end update

} // end OptionsScreenLayer
