package ca.welterix.gamelib;

import java.util.ArrayList;

import ca.welterix.RohloJr.GameInputManager;
import ca.welterix.RohloJr.TouchDetails;

/**
 * Up to four buttons in a column (first at the top) or a row (first at the left), spacing apart,
 * placed by setPosition (the first button's bottom left). Up/down (left/right in a row) move the
 * selection; fire, jump, Enter or a tap on a button selects, calling buttonSelected(firstId +
 * index). Null buttons are left out.
 */
public class GameMenu extends GamePanel {

	protected ArrayList<GameButton> m_buttons = new ArrayList<GameButton>();
	protected int m_firstId;
	protected boolean m_vertical;
	protected GameInputManager m_input;
	protected GameMenuListener m_listener;
	protected int m_selected = 0;
	// Key states of the last update, so a held key acts once
	protected boolean m_lastPrev, m_lastNext, m_lastSelect;

	public GameMenu(GameButton b1, GameButton b2, GameButton b3, GameButton b4, int firstId, float spacing,
			boolean vertical, GameInputManager input, GameMenuListener listener) {
		m_firstId = firstId;
		m_vertical = vertical;
		m_input = input;
		m_listener = listener;
		float offset = 0;
		for (GameButton b : new GameButton[] { b1, b2, b3, b4 }) {
			if (b == null) continue;
			m_buttons.add(b);
			add(b);
			if (vertical) {
				b.setPosition(0, -offset);
				offset += b.getHeight() + spacing;
			} else {
				b.setPosition(offset, 0);
				offset += b.getWidth() + spacing;
			} // end if
		} // end for
		m_lastPrev = prevPressed();
		m_lastNext = nextPressed();
		m_lastSelect = selectPressed();
		setSelected(0);
	}

	private boolean prevPressed() {
		return m_vertical ? m_input.isUpPressed() : m_input.isLeftPressed();
	}

	private boolean nextPressed() {
		return m_vertical ? m_input.isDownPressed() : m_input.isRightPressed();
	}

	private boolean selectPressed() {
		return m_input.isFirePressed() || m_input.isJumpPressed() || m_input.isEnterPressed();
	}

	/**
	 * Select button index (wraps round)
	 */
	public void setSelected(int index) {
		int n = m_buttons.size();
		if (n == 0) return;
		m_selected = ((index % n) + n) % n;
		for (int i = 0; i < n; i++) m_buttons.get(i).setSelected(i == m_selected);
	}

	public int getSelected() {
		return m_selected;
	}

	/**
	 * Reads the input manager (call after its handleInput)
	 */
	@Override
	public void update(float deltaTime) {
		if (!m_visible || m_buttons.isEmpty()) return;
		boolean prev = prevPressed(), next = nextPressed(), select = selectPressed();
		if (prev && !m_lastPrev) setSelected(m_selected - 1);
		if (next && !m_lastNext) setSelected(m_selected + 1);
		boolean fire = select && !m_lastSelect;
		m_lastPrev = prev;
		m_lastNext = next;
		m_lastSelect = select;
		for (TouchDetails t : m_input.getTouches()) {
			if (!t.tapped) continue;
			for (int i = 0; i < m_buttons.size(); i++) {
				if (m_buttons.get(i).contains(t.currX, t.currY)) {
					t.tapped = false;
					setSelected(i);
					fire = true;
				} // end if
			} // end for
		} // end for
		if (fire) m_listener.buttonSelected(m_firstId + m_selected);
	}
}
