/*
 * A plant enemy that rises and sinks on a timer and may fire at the player. move runs a state
 * machine with one initial wait of m_delayT, then a repeating cycle: wait offDT, grow while facing
 * the player, optionally fire once, stay up until onDT, then shrink. Fireballs and seeds are built
 * once in the constructor, queued on the layer dead and hidden, and reused by the shoot methods.
 * getBoundingRectangle narrows the hit box and scales its height to the current growth frame.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class PlantSprite extends BaseSprite {

	float m_time = 0f;
	float m_onDT = 0f;
	float m_offDT = 0f;
	int   m_numSeeds = 0;
	float m_delayT = 0f;
	boolean m_shoots = false;
	int m_state = 0;
	
	protected ArrayList<FireballSprite> m_fireballs = new ArrayList<FireballSprite>();
	protected ArrayList<SeedSprite> m_seeds = new ArrayList<SeedSprite>();
	PlayerSprite m_player;
	
	protected AnimateSpriteFrame m_growAnimation;
	protected AnimateSpriteFrame m_shrinkAnimation;
	protected float[] m_heightFactor;

    public PlantSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, float onDT, float offDT, float delayT, boolean shoots, int seeds, PlayerSprite playerSprite, MainGameLayer layer, float rangeX) {
	
		super(myTextures.findRegion("Plant_F1"), pTiles, lTiles);
	
		m_moveController = new StaticMoveController(0);

		m_player = playerSprite;
		
		m_deathSoundVolume = 0.4f;
		
	    // grow upwards
		m_growAnimation = new AnimateSpriteFrame(myTextures,new String[]{"Plant_F1","Plant_F2","Plant_F3", "Plant_F4", "Plant_F5"},0.8f,1); 
	    // shrink downward
		m_shrinkAnimation = new AnimateSpriteFrame(myTextures,new String[]{"Plant_F5","Plant_F4", "Plant_F3", "Plant_F2", "Plant_F1"},0.8f,1); 
		
		m_onDT = onDT;
		m_offDT = offDT;
		m_delayT = delayT;
		m_shoots = shoots;
		m_numSeeds = seeds;
		
		m_walkAnimation = new AnimateSpriteFrame(myTextures,new String[]{"Plant_F1"},5f,-1); 
	    
		// Hit-box height for each growth frame, one entry for each of the five Plant frames,
		// indexed by getBoundingRectangle.
		m_heightFactor = new float[]{.28f,.3f,.4f,.75f,.94f};
		
		if(m_shoots){
			// Three fireballs form a fixed pool; the start position set here is replaced each time
			// one is fired.
			for(int i=0;i<3;i++){
				FireballSprite enemy = new FireballSprite(myTextures,pTiles, lTiles, layer);
				enemy.setPosition(getX()+getWidth()/2, getY() + getHeight() *.9f);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemyQueue(enemy);
				m_fireballs.add(enemy);
				enemy.setPlayer(playerSprite);			
			}
			
			for(int i=0;i<m_numSeeds;i++){
				SeedSprite enemy = new SeedSprite(myTextures,pTiles, lTiles, playerSprite, layer, rangeX);
				enemy.setPosition(getX()+getWidth()/2, getY() + getHeight() *.9f);
				enemy.setVisible(false);
				enemy.setAlive(false);
				layer.addEnemyQueue(enemy);
				m_seeds.add(enemy);
				enemy.setPlayer(playerSprite);			
			}

			
		}

		
	    super.setPlayer(playerSprite);
		m_numSounds = 0;
		runAnimation(m_walkAnimation);
	 }

    public void setMoveController(MoveController mv){
    	m_moveController = mv;
    }

    public void move (){
	    m_time += m_deltaTime;
	    
	    // State 0 is passed only once after a reset; every later cycle restarts at state 1.
	    if(m_state == 0 && m_time >= m_delayT){
	    	m_state = 1;
	    	m_time = 0f;
	    }
	    if(m_state == 1)
	    {
	    	// wait
	    	if(m_time >= m_offDT){
		    	m_time = 0f;
		    	m_state = 5;
		    	
				stopAllAnimations();
											
				// orient towards player
				
				float deltaX = m_player.getX() - getX();
				
				// Mirrors the sprite when the player is to its right.
				if(deltaX > 0){
					setScale(-1,1);
				} else {
					setScale(1,1);
				}
				
				runAnimation(m_growAnimation);
				playSoundIfOnScreen("plantUp",0.4f,0.05f);
	    	}
	    }
	    else if(m_state == 5){	 
	    	if(!m_growAnimation.isRunning()){
	    		if(m_shoots){
	    			m_state = 7;
	    		} else {
	    			m_state = 10;
	    		}
	    		m_time = 0f;
	    	}
	    }
	    else if(m_state == 7){
	    	// m_time is not cleared when firing, so with onDT 4 the shot comes 2 units after
	    	// growing ends, and state 10 starts the shrink at 4.
	    	if(m_time > m_onDT/2){
	    		if(m_numSeeds > 0){
	    			// random(1,10) exceeds 5 for about five ninths of draws, so a fireball is
	    			// slightly more likely than a seed.
	    			if(MathUtils.random(1f,10f) > 5){
	    				// shoot fireball
	    				shootFireball();
	    			} else {
	    				// shoot seed
	    				shootSeed();
	    			}	    		
	    		} else {
	    			// shoot fireball
	    			shootFireball();
	    		}
	    		m_state = 10;
	    	}
	    }
	    else if(m_state == 10)
	    {
	    	if(m_time >= m_onDT)
	    	{	      	 
	    	   	m_time = 0f;
	    	   	m_state = 15;
	    	   	
				stopAllAnimations();
				runAnimation(m_shrinkAnimation);
				playSoundIfOnScreen("plantDown",0.4f,0.05f);
	    	}	    	
	    }
	    else if(m_state == 15)
	    {
			if(!m_shrinkAnimation.isRunning())
			{
				m_state = 1;
				m_time = 0f;
			}
	    }

    }

    @Override
    public void playDeathSound(){
    	playSound("plantDeath",m_deathSoundVolume);
    }	
    
    public void hitPlayer(PlayerSprite player){

    }
    
	public void hitByAttack(){ 
		stopAllAnimations();
		runAnimation(m_deathAnimation); 
		m_dying = true;
		playDeathSound();
	}
	
	@Override
	public Rectangle getBoundingRectangle(){
		Rectangle box = super.getBoundingRectangle();
		float w = box.width;
		box.width /= 1.5f;
		// Width shrinks to two thirds and is recentred: a width of 90 becomes 60 and x moves right
		// by 15.
		box.x += (w - box.width )/2;
		int f = 0;
		if(m_growAnimation.isRunning()){
			f = m_growAnimation.getKeyFrameIndex();
		} else if(m_shrinkAnimation.isRunning()) {
			f = m_shrinkAnimation.getKeyFrameIndex();
			// Shrink frames run in reverse order, so 4 minus the index maps each one back to the
			// grow frame with the same height.
			f = 4 - f;
		} else if(m_state >= 7){
			// Fully grown and idle between animations; in every other case f stays 0, the lowest
			// height factor.
			f = 4;
		}
		box.height*=m_heightFactor[f];
		
		return box;
	}
    
	public void resetLevel(){
		super.resetLevel();
		// Timer state is rewound only for a plant that has been spawned.
		if(m_wasSpawned){
			m_state = 0;
			m_time = 0F;
		}
	}
	
	@Override
	public void hitByBlock(){
		stopAllAnimations();
		m_deathAnimation = m_flattenAnimation;
		setOrigin(getOriginX(),0);
		runAnimation(m_deathAnimation);
		m_dying = true;
	}
	
	public void shootFireball(){
		// The first dead fireball is reused; if all three are alive, no shot is fired and no sound
		// plays.
		for(FireballSprite f: m_fireballs){
			if(!f.isAlive()){
				f.setPosition(getX()+getWidth()/2.5f,getY()+getHeight()*0.8f);
				f.shootAtPlayer(m_player);
				playSoundIfOnScreen("plantFireball",.9f,.35f);
				break;
			}
		}
	}
	
	public void shootSeed(){	
		
		if(!m_parent.isOnScreen(getX(),getY())){
			// don't shoot seeds unless on screen
			return;
		}
		
		// Seeds are picked the same way but by isUsed; if every seed is used, nothing is fired.
		for(SeedSprite f: m_seeds){
			if(!f.isUsed()){
				f.setPosition(getX()+getWidth()/2.5f,getY()+getHeight()*0.8f);
				f.shootAtPlayer(m_player);
				playSoundIfOnScreen("plantSeed",.9f,.35f);
				break;
			}
		}
	}
	
	
}
