/*
 * Tests GameMenu driven through a GameInputManager: keys that move and confirm the selection, and
 * a touch that picks a button. setUp runs once and builds an atlas that maps both "button" and
 * "button_selected" to one 8x8 texture, plus a default font. Every GameButton shares these through
 * button(). A null in the menu's four button arguments leaves that slot empty. Each confirmed
 * choice is added to a list through the callback, so the tests can check the reported numbers.
 */
package ca.welterix.gamelib;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.welterix.RohloJr.GameInputManager;
import ca.welterix.TestSupport;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

class GameMenuTest {

	static TextureAtlas atlas;
	static BitmapFont font;

	@BeforeAll
	static void setUp() {
		TestSupport.init();
		atlas = new TextureAtlas();
		Texture t = new Texture(new Pixmap(8, 8, Pixmap.Format.RGBA8888));
		atlas.addRegion("button", t, 0, 0, 300, 64);
		atlas.addRegion("button_selected", t, 0, 0, 300, 64);
		font = new BitmapFont();
	}

	GameButton button(String label) {
		return new GameButton(atlas, label, font);
	}

	@Test
	void keysMoveTheSelectionAndEnterSelectsItsNumber() {
		ArrayList<Integer> got = new ArrayList<Integer>();
		GameInputManager in = new GameInputManager();
		// With 5 passed here, the assertions expect selected index 1 to be reported as 6.
		GameMenu menu = new GameMenu(button("A"), null, button("B"), button("C"), 5, 20, true, in, got::add);
		menu.setPosition(850, 394);
		in.keyDown(Input.Keys.DOWN);
		menu.update(1 / 60f);
		menu.update(1 / 60f);	// held: moves once
		in.keyUp(Input.Keys.DOWN);
		menu.update(1 / 60f);
		in.keyDown(Input.Keys.ENTER);
		menu.update(1 / 60f);
		assertEquals(1, menu.getSelected());
		assertEquals(java.util.List.of(6), got);
		in.keyUp(Input.Keys.ENTER);
		in.keyDown(Input.Keys.UP);
		// Two UP presses come before a single update. The next choice reports 5, so the selection
		// is expected to be back on the first button.
		in.keyDown(Input.Keys.UP);
		menu.update(1 / 60f);
		// X is expected to confirm the selection just as ENTER does.
		in.keyDown(Input.Keys.X);
		menu.update(1 / 60f);
		assertEquals(java.util.List.of(6, 5), got);
	}

	@Test
	void aTapOnAButtonSelectsIt() {
		ArrayList<Integer> got = new ArrayList<Integer>();
		GameInputManager in = new GameInputManager();
		GameMenu menu = new GameMenu(button("A"), button("B"), button("C"), null, 1, 20, true, in, got::add);
		menu.setPosition(850, 394);
		// Third button spans y 242..306 (no viewport: screen coordinates as given)
		in.touchDown(900, 250, 0, 0);
		// handleInput runs after each touch event, so down and up are handled in separate passes.
		// The tap is expected to be seen only by the menu updates after the release.
		in.handleInput();
		in.touchUp(900, 250, 0, 0);
		in.handleInput();
		menu.update(1 / 60f);
		in.handleInput();
		menu.update(1 / 60f);
		// The start number here is 1, so the third button reports 3.
		assertEquals(java.util.List.of(3), got);
	}
}
