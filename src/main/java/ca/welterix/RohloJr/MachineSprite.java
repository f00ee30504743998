/*
 * Shows the machine as an animated sprite carrying a red point light made by the game layer, and
 * runs its two-step activation. setPosition keeps the light at the sprite's horizontal centre, 30
 * units below its top edge.
 */
package ca.welterix.RohloJr;

import box2dLight.Light;

import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MachineSprite extends GameSprite {

	AnimateSpriteFrame m_animation;
	AnimateSpriteFrame m_activeAnimation;
	Light pLight = null;
	MainGameLayer m_layer = null;
	
	public MachineSprite(TextureAtlas myTextures, MainGameLayer layer){

		super(myTextures.findRegion("machine_F1"));

		m_animation = new AnimateSpriteFrame(myTextures,new String[]{"machine_F1","machine_F2","machine_F3","machine_F4"},4f,-1); 
		// Uses the same four frames as the idle loop and differs only in the timing argument;
		// activateMachineStepOne swaps it in.
		m_activeAnimation = new AnimateSpriteFrame(myTextures,new String[]{"machine_F1","machine_F2","machine_F3","machine_F4"},0.5f,-1); 

		runAnimation(m_animation);

		pLight = layer.createPointLight(new Color(0.3f,0,0,0.4f),250f,0,0);
		pLight.setXray(true);
		// The light starts off and only step one turns it on, so calling step two alone changes a
		// light that stays inactive.
		pLight.setActive(false);
		
		m_layer = layer;
	}
	
    @Override
    public void setPosition(float xx, float yy) {
    	super.setPosition(xx, yy);
    	pLight.setPosition(getWidth()/2 + xx, getHeight() + yy - 30);
    }

	public void activateMachineStepOne() {
		stopAllAnimations();
		runAnimation(m_activeAnimation);
		pLight.setActive(true);
		m_layer.fadeAmbientIn(1f);
	}

	public void activateMachineStepTwo() {
		pLight.setDistance(500f);
		pLight.setColor(new Color(0.3f,0f,0f,0.5f));
		playSound("machineActivate",0.4f);
		stopSound("music");		
	}


}
