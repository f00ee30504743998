/*
 * Keeps a list of child drawables and passes position, colour and animation calls on to them. add
 * records the panel as the parent of sprite and panel children, so isOnScreen questions climb to
 * the enclosing layer. animate steps the panel's own animations, which run against the panel
 * itself, before its children; update and draw only walk the children in the order added.
 */
package ca.welterix.gamelib;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A group of drawables placed, animated, updated and drawn together. Moving the panel moves its
 * children by the same amount; opacity, colour, rotation and scale are passed on to them.
 */
public class GamePanel implements GameContainer, GameDrawable {

	protected ArrayList<GameDrawable> m_children = new ArrayList<GameDrawable>();
	/**
	 * Set by the add of a GameLayer or GamePanel; while null, isOnScreen answers true.
	 */
	protected GameContainer m_parent = null;
	protected float m_x = 0;
	protected float m_y = 0;
	protected float m_opacity = 1;
	protected boolean m_visible = true;
	protected int m_gameState = 0;
	protected ArrayList<GameAnimateable> m_animations = new ArrayList<GameAnimateable>();

	@Override
	public ArrayList<GameDrawable> getChildren() {
		return m_children;
	}

	@Override
	public void add(GameDrawable child) {
		m_children.add(child);
		// Only GameSprite and GamePanel children, GameText and GameButton included as panels,
		// learn their parent; other drawables do not.
		if (child instanceof GameSprite) ((GameSprite) child).m_parent = this;
		if (child instanceof GamePanel) ((GamePanel) child).m_parent = this;
	}

	@Override
	public void remove(GameDrawable child) {
		m_children.remove(child);
	}

	@Override
	public void removeAll() {
		m_children.clear();
	}

	@Override
	public void setGameState(int state) {
		m_gameState = state;
		for (GameDrawable c : m_children) {
			if (c instanceof GameContainer) ((GameContainer) c).setGameState(state);
		} // end for
	}

	/**
	 * On screen as the container holding this panel says; true when it has none
	 */
	@Override
	public boolean isOnScreen(float x, float y) {
		return m_parent == null || m_parent.isOnScreen(x, y);
	}

	@Override
	public void setPosition(float x, float y) {
		// Moving by the difference keeps children at their offsets: a panel at (10, 0) set to (30,
		// 5) translates itself and each child by (20, 5).
		translate(x - m_x, y - m_y);
	}

	@Override
	public float getX() {
		return m_x;
	}

	@Override
	public float getY() {
		return m_y;
	}

	@Override
	public void translate(float x, float y) {
		m_x += x;
		m_y += y;
		for (GameDrawable c : m_children) c.translate(x, y);
	}

	@Override
	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	@Override
	public boolean isVisible() {
		return m_visible;
	}

	@Override
	public float getOpacity() {
		return m_opacity;
	}

	@Override
	public void setOpacity(float opacity) {
		m_opacity = opacity;
		for (GameDrawable c : m_children) c.setOpacity(opacity);
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		// Only alpha is kept on the panel, as its opacity; the colour lives in the children.
		m_opacity = a;
		for (GameDrawable c : m_children) c.setColor(r, g, b, a);
	}

	@Override
	public void setRotation(float degrees) {
		for (GameDrawable c : m_children) c.setRotation(degrees);
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		for (GameDrawable c : m_children) c.setScale(scaleX, scaleY);
	}

	@Override
	public void runAnimation(GameAnimateable animation) {
		animation.run(this);
		// Running an animation already listed restarts it without adding it twice, so it is not
		// stepped twice a frame.
		if (!m_animations.contains(animation)) m_animations.add(animation);
	}

	@Override
	public void stopAllAnimations() {
		// Walks backwards so a removal does not shift entries still to visit; an animation that
		// ignores stop keeps running and stays listed.
		for (int i = m_animations.size() - 1; i >= 0; i--) {
			GameAnimateable a = m_animations.get(i);
			a.stop();
			if (!a.isRunning()) m_animations.remove(i);
		} // end for
	}

	/**
	 * Step the panel's own animations, then its children's
	 */
	@Override
	public void animate(float deltaTime) {
		for (int i = 0; i < m_animations.size();) {
			// The index only moves past kept animations, since a removal shifts the next one into
			// slot i.
			if (m_animations.get(i).step(deltaTime)) i++;
			else m_animations.remove(i);
		} // end for
		// Children are animated and updated even while the panel is hidden; only draw checks
		// visibility.
		for (int i = 0; i < m_children.size(); i++) m_children.get(i).animate(deltaTime);
	}

	@Override
	public void update(float deltaTime) {
		for (int i = 0; i < m_children.size(); i++) m_children.get(i).update(deltaTime);
	}

	/**
	 * Draw the children in the order added; nothing while hidden
	 */
	@Override
	public void draw(SpriteBatch batch) {
		if (!m_visible) return;
		for (int i = 0; i < m_children.size(); i++) m_children.get(i).draw(batch);
	}
}
