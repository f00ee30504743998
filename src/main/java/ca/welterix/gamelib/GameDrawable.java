package ca.welterix.gamelib;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Something that can be placed, tinted, animated and drawn: sprites, panels, texts and buttons.
 */
public interface GameDrawable {

	public void setPosition(float x, float y);

	public float getX();

	public float getY();

	public void translate(float x, float y);

	public void setVisible(boolean visible);

	public boolean isVisible();

	public float getOpacity();

	public void setOpacity(float opacity);

	public void setColor(float r, float g, float b, float a);

	public void setRotation(float degrees);

	public void setScale(float scaleX, float scaleY);

	/**
	 * Start an animation on this drawable (restarts it if already running)
	 * @param animation
	 */
	public void runAnimation(GameAnimateable animation);

	/**
	 * Stop all animations, except those set to ignore stop
	 */
	public void stopAllAnimations();

	/**
	 * Step the running animations
	 * @param deltaTime seconds
	 */
	public void animate(float deltaTime);

	/**
	 * Game logic step, once a frame
	 * @param deltaTime seconds
	 */
	public void update(float deltaTime);

	public void draw(SpriteBatch batch);
}
