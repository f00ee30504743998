package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameButton;
import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameMain;
import ca.welterix.gamelib.GameMenu;
import ca.welterix.gamelib.GameMenuListener;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;

/**
 * Title screen with a four-button menu, a new-game confirmation dialog and the intro UFO and saw.
 */
public class TitleScreenLayer extends GameLayer implements GameMenuListener {
	
	float xx;
	float yy;
	
	GameSprite m_introSprite;
	
	Matrix4 m_defaultMatrix = new Matrix4();
	
	boolean m_musicStarted = false;
	
	GameInputManager m_inputManager;
	
	IntroUFO m_ufo = null;
	IntroSaw m_saw = null;
	GameSprite m_front = null;
	
	static BitmapFont m_font32 = null;

	static TextureAtlas m_texture = null;				// Stores sprite images
	static TextureAtlas m_treeTextures = null;			// Stores main tree sprites
	static Texture m_introScreenTexture = null;				// Stores game background
	
	int m_delayTicks = 0;
	
	BaseDialog m_activeDialog = null;
	int m_buttonDelay = 30;
	
	GameMenu menu = null; 
	
	public TitleScreenLayer() {
		
		// Music
		setMusic("VS_AUA_Sawblade_1.0.ogg");
		
		// Load the main texture component
		if (m_introScreenTexture == null) {
			m_introScreenTexture = new Texture(Gdx.files.internal("IntroSprite2.png"));
		} else {
			// The texture is static and shared across instances. The previous one is disposed
			// before reloading, so only one copy stays loaded.
			m_introScreenTexture.dispose();
			m_introScreenTexture = new Texture(Gdx.files.internal("IntroSprite2.png"));
		} // end if

		// Background
		m_introSprite = new GameSprite(m_introScreenTexture);
		m_introSprite.setPosition(0, 0);
		
		// Load up the font
		if (m_font32 == null) {
			m_font32 = new BitmapFont(Gdx.files.internal("Font32.fnt"), Gdx.files.internal("Font32.png"), false);
		} else {
			// Same dispose-then-reload rule as the texture above.
			m_font32.dispose();
			m_font32 = new BitmapFont(Gdx.files.internal("Font32.fnt"), Gdx.files.internal("Font32.png"), false);
		} // end if

		m_delayTicks = 0;
	
		Gdx.app.debug("RohloJr", "TitleScreenLayer 2");
		
		// Setup input manager for dialog and this screen
		m_inputManager = new GameInputManager();
		m_inputManager.setViewport(GameMain.getSingleton().m_viewport);
		
		// Setup default
		m_defaultMatrix = m_camera.combined.cpy();
		// Fixed 1280x720 projection for the background, menu and dialog.
		m_defaultMatrix.setToOrtho2D(0, 0, WIDTH, HEIGHT);
		
		// Load the main texture component
		if (m_treeTextures == null) {
			m_treeTextures = new TextureAtlas("trees.txt");
		} else {
			m_treeTextures.dispose();
			m_treeTextures = new TextureAtlas("trees.txt");
		} // end if
		
		// Create menu buttons
		GameButton playButton = new GameButton(m_treeTextures, "Continue", m_font32);
		GameButton optionsButton = new GameButton(m_treeTextures, "Options", m_font32);
		GameButton newButton = new GameButton(m_treeTextures, "New Game", m_font32);
		GameButton exitButton = new GameButton(m_treeTextures, "Quit", m_font32);
		// Buttons are numbered 1 to 4 in this order; buttonSelected relies on that numbering.
		menu = new GameMenu(playButton, optionsButton, newButton, exitButton, 1, 20, true, m_inputManager, this);
				
		Gdx.app.debug("RohloJr", "TitleScreenLayer 3");
		
		menu.setPosition(850, 394);
		
		m_musicStarted = false;
		
	    // UFO for Intro
	    if (m_texture == null) {
	    	m_texture = new TextureAtlas("bossUFOSpriteSheet.txt");
	    } else {
	    	// Same dispose-then-reload rule as the other static resources.
	    	m_texture.dispose();
	    	m_texture = new TextureAtlas("bossUFOSpriteSheet.txt");
	    } // end if
		
	    // easter egg
		m_ufo = new IntroUFO(m_texture);
		add(m_ufo);
		
		m_ufo.setPosition(-600, 480);		
		
		m_saw = new IntroSaw(m_texture);
		m_saw.setPosition(580, -10);

		m_front = new GameSprite(m_texture.findRegion("front"));
		m_front.setPosition(330, 0);
		
		// Centre of the 1280x720 screen.
		setCameraPosition(640.0f, 360.0f);
		
		Gdx.app.debug("RohloJr", "TitleScreenLayer done");
		
	}	// end constructor
	
	/**
	 * While the dialog is open, button numbers refer to its buttons: 1 is "No" and cancels, any
	 * other number is "Yes".
	 */
	public void buttonSelected (int buttonNum) {
		
		if (m_activeDialog != null) {
			
			// Dialog selections are ignored until more than 10 updates have passed since it
			// opened.
			if (m_buttonDelay > 10) {
				if (buttonNum == 1) {
					// Cancel
					m_activeDialog = null;
				} else {
					// Start new game (overwrite current)				
	
					eraseGame(0);
					// Order matters: erase slot 0, reset to defaults, then load slot 0, so the new
					// game starts from the defaults.
					loadGameDefaults();
					loadGame(0);
					
					replaceActiveLayer(new MainGameLayer(-1, -1));

					cleanUp();

				} // end if
			} // end if
			
		} else {
			
			if (buttonNum == 1) {
			
				// 1 Continue where left off
				loadGame(0);
		
				replaceActiveLayer(new MainGameLayer(-1, -1));

				cleanUp();

			} else if (buttonNum == 2) {
				
				// 2 Options
				replaceActiveLayer(new OptionsScreenLayer());
				
				cleanUp();

			} else if (buttonNum == 3) {

				// 3 New Game - Clear save game (overwrite)
				
				// Confirm this choice!
				playSound("menuOpen", 0.8f);
				
				m_activeDialog = new BaseDialog(m_font32, "No", "Yes", 1, m_treeTextures, this, m_inputManager);
				
				m_activeDialog.setTitle("Start New Game");
				m_activeDialog.setPrompt1("Are you sure you wish to start a new game?");
				m_activeDialog.setPrompt2("You will lose all previously saved progress.");
				m_activeDialog.setVisible(true);
				m_activeDialog.show();
				// Restarts the count that gates dialog input here and in update().
				m_buttonDelay = 0;
				
			} else {
				
				// 4 Quit
				System.exit(0);
				
			} // end if
			
		} // end if else
		
	} // end buttonSelected
	
	public void update (float deltaTime) {

		// Counts updates since the dialog last opened. It starts at 30, so the gate is already
		// open before any dialog is shown.
		m_buttonDelay++;

		// easter egg
		m_saw.animate(deltaTime);
		
		if (m_activeDialog != null) {
			
			// While the dialog is open the menu is neither animated nor updated, so only the
			// dialog reacts to input.
			m_inputManager.handleInput();
			
			m_activeDialog.animate(deltaTime);
			
			if (m_buttonDelay > 10) {
				m_activeDialog.update(deltaTime);
			} // end if
			
			m_ufo.move();
			
		} else {
			
			m_inputManager.handleInput();
			
			m_ufo.move();
			
			// Wait 60 ticks before allowing the speed button to quit the game.
			m_delayTicks++;
			
			menu.animate(deltaTime);
			menu.update(deltaTime);
			
			if (!m_musicStarted) {
				// The music loop starts once, on the first update with no dialog open.
				loopSound("music", 0.8f);
				m_musicStarted = true;
			} // end if
			
			// Speed quits only after more than 60 dialog-free updates.
			if (m_inputManager.isSpeedPressed() && m_delayTicks > 60) {
				System.exit(0);
			} // end if

		} // end if else
		
	} // end update

	protected void preCustomDraw () {
		
		// The background and menu are drawn before the layer content. The dialog is drawn
		// afterwards in postCustomDraw, so it appears on top.
		m_spriteBatch.setProjectionMatrix(m_defaultMatrix);
  		m_spriteBatch.begin();
  		
  		m_introSprite.draw(m_spriteBatch);
  		
  		// The saw spins behind the front piece
  		m_saw.draw(m_spriteBatch);
  		m_front.draw(m_spriteBatch);
  		
  		menu.draw(m_spriteBatch);
  		
		m_spriteBatch.end();

	} // end preCustomDraw
	
	protected void postCustomDraw () {
		
  		m_spriteBatch.setProjectionMatrix(m_defaultMatrix);
  		m_spriteBatch.begin();
  		
  		if (m_activeDialog != null && m_activeDialog.isVisible()) {
  			m_activeDialog.draw(m_spriteBatch);
  		} // end if
  		
		m_spriteBatch.end();
		
	} // end postCustomDraw
	
	public void dispose () {
		
	} // end dispose
	
	/**
	 * Unlocks stages 1 to 4 and levels 0 to 14. Levels 1 to 8 get 3 birds each, so TotalBirds is 4
	 * × 8 × 3 = 96.
	 */
	public void testMode () {
		
		// Test variables (can be overwritten later on)
		setGlobal("NumLives", "89");
		setGlobal("Stage1State", "Unlocked");
		setGlobal("Stage2State", "Unlocked");
		setGlobal("Stage3State", "Unlocked");
		setGlobal("Stage4State", "Unlocked");
		
		int nb = 0;
		
		for (int stage=1; stage < 5; stage++) {
			for (int lv=0; lv < 15; lv++) {
			
				setGlobal("Stage" + stage + "Level" + lv + "State", "Unlocked");
				if (lv > 0 && lv < 9) {
					setGlobal("Stage" + stage + "Level" + lv + "Birds", "3");
					nb += 3;
				} else {
					setGlobal("Stage" + stage + "Level" + lv + "Birds", "0");
				} // end if
				
				if (lv == 10) {
					// Level 10 is first unlocked above, then overwritten to Locked here.
					setGlobal("Stage" + stage + "Level" + lv + "State", "Locked");
				} // end if
				
			} // end for
		} // end for
		
		setGlobal("TotalBirds", "" + nb);
		
		setGlobal("LevelCompleted", "-1");
		setGlobal("LevelCompletedBirds", "-1");
		
		setGlobal("GameSaveID", "5");
		
	} // end testMode
	
	public void cleanUp() {
		Gdx.app.debug("RohloJr", "TitleScreenLayer cleanUp called");
	}
	
} // end TitleScreenLayer
