/*
 * Checks the gamelib animations and the PlayerHud that uses them, on sprites built from one small
 * atlas. steps() drives a single animation directly through run and step, while the other tests go
 * through GameSprite's runAnimation, chainAnimations, stopAllAnimations and animate. Each test
 * sets its own timing so that positions, opacity, rotation and frame index can be checked at exact
 * points.
 */
package ca.welterix.gamelib;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.welterix.RohloJr.PlayerHud;
import ca.welterix.TestSupport;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

class AnimationTest {

	static TextureAtlas atlas;

	@BeforeAll
	static void setUp() {
		TestSupport.init();
		atlas = new TextureAtlas();
		Texture t = new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888));
		// Each name gets its own 4x4 region at x i*4, so getU() differs between regions and shows
		// which one a sprite displays.
		String[] names = { "f0", "f1", "f2", "f3", "player_hud", "energy_bar", "energy_bar_last", "bird_full", "bird_empty" };
		for (int i = 0; i < names.length; i++) atlas.addRegion(names[i], t, i * 4, 0, 4, 4);
	}

	/** Steps of 0.25 s until the animation ends (at most 400) */
	static int steps(GameAnimateable a, GameDrawable target) {
		a.run(target);
		// n counts step calls: a 1 s animation takes four steps of 0.25 s per pass, so a count of
		// 3 gives 12 calls and 0 gives 4, while -1 loops until the cap of 400.
		int n = 1;
		while (a.step(0.25f) && n < 400) n++;
		return n;
	}

	@Test
	void playerHudFlashesLastEnergyAndSpinsInTheNewBird() {
		PlayerHud hud = new PlayerHud(new BitmapFont(), 3, atlas);
		hud.setEnergy(1);
		hud.setBirds(1);
		// Child 5 is the last energy box and child 6 the first bird in the HUD's children.
		GameSprite last = (GameSprite) hud.getChildren().get(5);
		GameSprite bird = (GameSprite) hud.getChildren().get(6);
		float min = 1, max = 0;
		for (int i = 0; i < 120; i++) {
			hud.animate(1 / 60f);
			// Sampling only after frame 60 shows the flash is still looping in the second second.
			if (i > 60) min = Math.min(min, last.getColor().r);
			if (i > 60) max = Math.max(max, last.getColor().r);
		}
		// The flash loops: dark and back to white in the second second too
		assertTrue(last.isVisible());
		assertEquals(0.3f, min, 0.05f);
		assertEquals(1f, max, 0.05f);
		assertEquals(atlas.findRegion("bird_full").getU(), bird.getU(), 1e-6f);
		assertEquals(359.9f, bird.getRotation(), 0.2f);
	}

	@Test
	void repeatCountLoopAndOnce() {
		GameSprite s = new GameSprite();
		assertEquals(12, steps(new AnimateRotateTo(1, 0, 90, 3), s));
		assertEquals(90, s.getRotation(), 1e-4);
		assertEquals(4, steps(new AnimateRotateTo(1, 0, 90, 0), s));
		assertEquals(400, steps(new AnimateRotateTo(1, 0, 90, -1), s));
	}

	@Test
	void stopIsIgnoredOnlyWhenAsked() {
		GameSprite s = new GameSprite();
		GameAnimation keep = new AnimateFadeIn(1);
		GameAnimation drop = new AnimateRotateTo(1, 0, 90, -1);
		// Only keep is marked, so stopAllAnimations is expected to end drop but leave keep
		// running.
		keep.setIgnoreStop(true);
		s.runAnimation(keep);
		s.runAnimation(drop);
		s.stopAllAnimations();
		assertTrue(keep.isRunning());
		assertFalse(drop.isRunning());
		// Four steps of 0.25 s complete the 1 s fade-in, ending at full opacity.
		for (int i = 0; i < 4; i++) s.animate(0.25f);
		assertEquals(1f, s.getOpacity(), 1e-4f);
	}

	@Test
	void sequenceRunsStepsInOrderThenChains() {
		GameSprite s = new GameSprite();
		// Two 0.5 s moves, first along x from 0 to 10 and then along y from 0 to 20; after 0.25 s
		// x is halfway, at 5.
		GameAnimateable[] seq = { new AnimateMoveTo(0.5f, 0, 0, 10, 0), new AnimateMoveTo(0.5f, 10, 0, 10, 20) };
		AnimateScaleTo after = new AnimateScaleTo(0.5f, 1, 1, 2, 2);
		s.chainAnimations(new GameAnimationSequence(seq, 1), after);
		s.animate(0.25f);
		assertEquals(5, s.getX(), 1e-4f);
		s.animate(0.25f);
		s.animate(0.25f);
		assertEquals(10, s.getX(), 1e-4f);
		assertEquals(10, s.getY(), 1e-4f);
		s.animate(0.25f);
		assertEquals(20, s.getY(), 1e-4f);
		assertTrue(after.isRunning());
		// The chained scale lasts 0.5 s, so one 0.5 s frame brings it to 2.
		s.animate(0.5f);
		assertEquals(2, s.getScaleX(), 1e-4f);
	}

	@Test
	void fadeOutStartsFromCurrentOpacity() {
		GameSprite s = new GameSprite();
		s.setOpacity(0.5f);
		// The fade starts from the current 0.5, so halfway through its 0.25 s the opacity is 0.25.
		AnimateFadeOut f = new AnimateFadeOut(0.25f);
		s.runAnimation(f);
		s.animate(0.125f);
		assertEquals(0.25f, s.getOpacity(), 1e-4f);
		s.animate(0.125f);
		assertEquals(0f, s.getOpacity(), 1e-4f);
		assertFalse(f.isRunning());
	}

	@Test
	void spriteFrameIndexFollowsTimeOverOnePass() {
		GameSprite s = new GameSprite(atlas.findRegion("f0"));
		// Four frames over 1 s last 0.25 s each: 0.3 s gives index 1, 0.8 s gives 3, and 1.05 s
		// starts the next pass at 0.
		AnimateSpriteFrame a = new AnimateSpriteFrame(atlas, new String[] { "f0", "f1", "f2", "f3" }, 1, -1);
		s.runAnimation(a);
		s.animate(0.3f);
		assertEquals(1, a.getKeyFrameIndex());
		assertEquals(atlas.findRegion("f1").getU(), s.getU(), 1e-6f);
		s.animate(0.5f);
		assertEquals(3, a.getKeyFrameIndex());
		s.animate(0.25f);	// next pass
		assertEquals(0, a.getKeyFrameIndex());
		// Puts the sprite back on the first frame's region.
		a.setStartFrame();
		assertEquals(atlas.findRegion("f0").getU(), s.getU(), 1e-6f);
	}
}
