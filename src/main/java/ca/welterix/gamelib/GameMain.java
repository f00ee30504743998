package ca.welterix.gamelib;

import java.util.HashMap;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * The application: one active GameLayer, updated, animated and drawn each frame inside a
 * 1280x720 FitViewport. A layer set by GameLayer.replaceActiveLayer takes over at the end of the
 * frame.
 */
public class GameMain implements ApplicationListener {

	private static GameMain s_singleton = null;

	public FitViewport m_viewport;
	/** The game's default globals, loaded by GameLayer.loadGameDefaults */
	protected HashMap<String, String> m_defaults = new HashMap<String, String>();
	protected GameLayer m_activeLayer = null;
	GameLayer m_nextLayer = null;

	public GameMain() {
		s_singleton = this;
		m_viewport = new FitViewport(GameLayer.WIDTH, GameLayer.HEIGHT, new OrthographicCamera());
	}

	public static GameMain getSingleton() {
		return s_singleton;
	}

	public GameLayer getActiveLayer() {
		return m_activeLayer;
	}

	/**
	 * Make layer the active one now
	 */
	public void setActiveLayer(GameLayer layer) {
		m_activeLayer = layer;
	}

	@Override
	public void create() {
	}

	@Override
	public void resize(int width, int height) {
		m_viewport.update(width, height, true);
	}

	/**
	 * One frame: update, animate and draw the active layer, then swap in a replacing layer
	 */
	@Override
	public void render() {
		float delta = Math.min(Gdx.graphics.getDeltaTime(), 1 / 20.0f);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		m_viewport.apply();
		if (m_activeLayer != null) {
			m_activeLayer.update(delta);
			m_activeLayer.animate(delta);
			m_activeLayer.draw();
		} // end if
		if (m_nextLayer != null) {
			GameLayer old = m_activeLayer;
			m_activeLayer = m_nextLayer;
			m_nextLayer = null;
			if (old != null && old != m_activeLayer) old.dispose();
		} // end if
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		if (m_activeLayer != null) m_activeLayer.dispose();
	}
}
