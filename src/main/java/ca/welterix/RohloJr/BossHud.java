/*
 * Shows a boss HUD: a numbered background image with an energy bar stretched horizontally to the
 * current fraction of maximum energy, positioned relative to the background.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.GamePanel;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class BossHud extends GamePanel {

	protected int m_energy;
	protected GameSprite m_back, m_energyBar;
	protected int m_maxEnergy;
	
	public BossHud(TextureAtlas myTextures, int power, int bossNum) {

		m_back = new GameSprite( myTextures.findRegion( "boss"+bossNum+"_hud" ));
		add(m_back);
		
		m_energyBar = new GameSprite( myTextures.findRegion( "boss_energy_bar" ));
		add(m_energyBar);

		m_maxEnergy = power;
		setEnergy(power);
		
		// A left-edge origin makes the bar shrink toward its left end.
		m_energyBar.setOrigin(0, m_energyBar.getOriginY());
		
	}

	public void setEnergy(int energy) {
		m_energy = energy;
		
		// For example, 35 out of 70 gives an X scale of 0.5.
		float f = (float)m_energy/m_maxEnergy;
		m_energyBar.setScale(f, 1.0f);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x,y);
		
		m_back.setPosition(x, y);
		// The bar sits at a fixed offset inside the background.
		m_energyBar.setPosition(x+46, y+7);
	}
}
