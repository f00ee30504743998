package ca.welterix;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

/**
 * Shared headless setup for tests: one HeadlessApplication, and a Mockito GL20 in Gdx.gl/Gdx.gl20
 * whose shaders compile and link and whose framebuffers are complete, so textures, atlases, fonts,
 * SpriteBatch, ShaderProgram and box2dlights' RayHandler can be created. Preferences go to
 * ~/.rohlojr-test-prefs so tests never touch the game's own saves.
 */
public final class TestSupport {

	private static HeadlessApplication s_app = null;

	private TestSupport() {
	}

	/**
	 * Start the headless application once (later calls only put the mock GL back)
	 */
	public static synchronized void init() {
		if (s_app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = -1;
			config.preferencesDirectory = ".rohlojr-test-prefs/";
			s_app = new HeadlessApplication(new ApplicationAdapter() {
			}, config);
		} // end if
		Gdx.gl = Gdx.gl20 = mockGL();
	}

	private static GL20 mockGL() {
		GL20 gl = mock(GL20.class);
		// Compile and link status 1, no active attributes or uniforms
		doAnswer(inv -> {
			int p = inv.getArgument(1);
			((IntBuffer) inv.getArgument(2)).put(0, p == GL20.GL_COMPILE_STATUS || p == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		}).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(inv -> {
			int p = inv.getArgument(1);
			((IntBuffer) inv.getArgument(2)).put(0, p == GL20.GL_COMPILE_STATUS || p == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		}).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGetString(anyInt())).thenReturn("");
		return gl;
	}
}
