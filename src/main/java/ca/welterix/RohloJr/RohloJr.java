package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameMain;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a 1280x720 window on the title screen. Holds the game's save defaults.
 */
public class RohloJr extends GameMain {

	public RohloJr() {
		m_defaults.put("NumLives", "5");
		for (int stage = 1; stage < 5; stage++) {
			m_defaults.put("Stage" + stage + "State", stage == 1 ? "Unlocked" : "Locked");
			for (int lv = 0; lv < 3; lv++) {
				// Stage 1's hub and first level are open from the start
				m_defaults.put("Stage" + stage + "Level" + lv + "State", (stage == 1 && lv < 2) ? "Unlocked" : "Locked");
				m_defaults.put("Stage" + stage + "Level" + lv + "Birds", "0");
			} // end for
		} // end for
		m_defaults.put("TotalBirds", "0");
		m_defaults.put("LevelCompleted", "-1");
		m_defaults.put("LevelCompletedBirds", "-1");
		m_defaults.put("GameSaveID", "0");
		m_defaults.put("Sound", "On");
		m_defaults.put("Music", "On");
	} // end constructor

	/**
	 * Loads slot 0 (so the saved options apply at once) and shows the title screen
	 */
	@Override
	public void create() {
		GameLayer.loadGame(0);
		setActiveLayer(new TitleScreenLayer());
	} // end create

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("RohloJr");
		config.setWindowedMode(1280, 720);
		// The game moves a fixed step each frame
		config.setForegroundFPS(60);
		new Lwjgl3Application(new RohloJr(), config);
	} // end main

} // end RohloJr
