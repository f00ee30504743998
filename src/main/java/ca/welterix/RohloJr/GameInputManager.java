package ca.welterix.RohloJr;

import java.util.ArrayList;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Keys and pointers of the game, as the input processor (the newest manager registers itself).
 * Arrows move and climb, Space jumps, X or Left Ctrl fires, Escape is speed, Enter selects.
 * Pointers are kept as TouchDetails in world (viewport) coordinates; a press released without
 * dragging is "tapped" for the one frame after its release.
 */
public class GameInputManager implements InputProcessor {

	boolean m_left, m_right, m_up, m_down, m_jump, m_fireX, m_fireCtrl, m_speed, m_enter;

	protected Viewport m_viewport = null;
	protected ArrayList<TouchDetails> m_touches = new ArrayList<TouchDetails>();
	protected ArrayList<TouchDetails> m_newTaps = new ArrayList<TouchDetails>();
	private Vector2 m_tmp = new Vector2();

	public GameInputManager() {
		if (Gdx.input != null) Gdx.input.setInputProcessor(this);
	}

	/**
	 * Viewport used to turn screen coordinates into world coordinates
	 */
	public void setViewport(Viewport viewport) {
		m_viewport = viewport;
	}

	/**
	 * Once a frame: counts the ticks pointers are down and keeps taps for one frame
	 */
	public void handleInput() {
		for (TouchDetails t : m_touches) {
			if (t.tapped && !m_newTaps.contains(t)) t.tapped = false;
			t.ticksDown = t.isDown ? t.ticksDown + 1 : 0;
			t.lastStateDown = t.isDown;
		} // end for
		m_newTaps.clear();
	}

	public boolean isLeftPressed() { return m_left; }

	public boolean isRightPressed() { return m_right; }

	public boolean isUpPressed() { return m_up; }

	public boolean isDownPressed() { return m_down; }

	public boolean isJumpPressed() { return m_jump; }

	public boolean isFirePressed() { return m_fireX || m_fireCtrl; }

	public boolean isSpeedPressed() { return m_speed; }

	public boolean isEnterPressed() { return m_enter; }

	/**
	 * Every pointer seen so far, by finger
	 */
	public ArrayList<TouchDetails> getTouches() {
		return m_touches;
	}

	private boolean setKey(int keycode, boolean down) {
		switch (keycode) {
		case Input.Keys.LEFT: m_left = down; break;
		case Input.Keys.RIGHT: m_right = down; break;
		case Input.Keys.UP: m_up = down; break;
		case Input.Keys.DOWN: m_down = down; break;
		case Input.Keys.SPACE: m_jump = down; break;
		case Input.Keys.X: m_fireX = down; break;
		case Input.Keys.CONTROL_LEFT: m_fireCtrl = down; break;
		case Input.Keys.ESCAPE: m_speed = down; break;
		case Input.Keys.ENTER: m_enter = down; break;
		default: return false;
		} // end switch
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		return setKey(keycode, true);
	}

	@Override
	public boolean keyUp(int keycode) {
		return setKey(keycode, false);
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	private TouchDetails touch(int pointer, int screenX, int screenY) {
		TouchDetails t = null;
		for (TouchDetails d : m_touches) {
			if (d.finger == pointer) t = d;
		} // end for
		if (t == null) {
			t = new TouchDetails();
			t.finger = pointer;
			m_touches.add(t);
		} // end if
		t.screenX = screenX;
		t.screenY = screenY;
		m_tmp.set(screenX, screenY);
		if (m_viewport != null) m_viewport.unproject(m_tmp);
		t.currX = m_tmp.x;
		t.currY = m_tmp.y;
		return t;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		TouchDetails t = touch(pointer, screenX, screenY);
		t.isDown = true;
		t.inDrag = false;
		t.tapped = false;
		t.startX = t.currX;
		t.startY = t.currY;
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		TouchDetails t = touch(pointer, screenX, screenY);
		t.isDown = false;
		if (!t.inDrag) {
			t.tapped = true;
			m_newTaps.add(t);
		} // end if
		return true;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		TouchDetails t = touch(pointer, screenX, screenY);
		t.isDown = false;
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		TouchDetails t = touch(pointer, screenX, screenY);
		// More than 20 units from the start is a drag, not a tap
		if (Math.abs(t.currX - t.startX) > 20 || Math.abs(t.currY - t.startY) > 20) t.inDrag = true;
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
