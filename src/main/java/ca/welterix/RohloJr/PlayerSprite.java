/*
 * Runs the player character of a tile-based platformer. Each update tick advances exactly one
 * state branch: level ending, spawning, living movement or dying. Living movement goes through
 * move(), which reads the input manager and changes velocity via the overridden accelerate and
 * applyDrag. It then resolves ladder, platform, ground, ceiling and wall contacts against tile
 * layers and moving platforms. Other objects drive state changes through hitByAttack, bounce,
 * startHover, startTeleport, wrapUp and goThroughDoor, which set flags and start animations that
 * later ticks read. m_inSwamp and m_inFloat are set by hitByAttack and cleared at the end of every
 * move, so they hold only while contact is renewed.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateDelay;
import ca.welterix.gamelib.AnimateFade;
import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateFadeOut;
import ca.welterix.gamelib.AnimateMoveTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.AnimateTranslateVertical;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

public class PlayerSprite extends BaseSprite {
    /**
     * Respawn point used by setLocationToCheckpoint; setCheckpoint leaves it unchanged while the
     * player is dying.
     */
    float m_checkX, m_checkY;
    /**
     * Created by startHover; while it runs the player glides onto the board, and once it has
     * finished update keeps the board sprite 18 units below the player.
     */
    protected GameAnimateable m_startHoverAnimation =null;

    /**
     * Ticks the jump button has been held during the current jump; the upward boost ends on the
     * 15th.
     */
    int m_jumpTicks=0;
    /**
     * Refreshed every move from the climbable-tile probe: col[4] sets m_onLadder, col[1] sets
     * m_ladderBelow and col[7] sets m_ladderAbove.
     */
    boolean m_onLadder=false, m_ladderBelow=false, m_ladderAbove=false;
    boolean m_attacking=false;
    /**
     * m_attackTicks counts down the running attack; when it reaches zero, m_attackPauseTicks takes
     * the weapon's pause and must count down before the next attack can start.
     */
    int m_attackTicks=0, m_attackPauseTicks=0;
    /**
     * True while standing on tiles whose col[4] value is 26 to 29; it halves horizontal
     * acceleration, doubles the speed cap and divides drag by 3.
     */
    boolean m_slip=false;

    /**
     * Energy starts at 3, is restored to 3 at a checkpoint and is capped at 3 by addEnergy;
     * reaching zero in hitByAttack starts the death sequence.
     */
    int m_lives = 5, m_energy = 3;
    /**
     * Invulnerability countdown: set to 185 after damage and decremented once per move; isInHit
     * reports true while it is above zero.
     */
    int m_ignoreHits=0;
    /**
     * m_inHit freezes movement while the hit animation plays. m_doubleJumpPossible is armed when
     * the button is released during a first jump and cleared when a jump is held to its limit.
     */
    boolean m_inHit=false, m_doubleJumping=false, m_doubleJumpPossible=false;
    /**
     * m_deadState 1 waits for the death animation, 2 is the falling phase, 3 is the explode phase;
     * m_deadTicks counts ticks inside phases 2 and 3.
     */
    int m_deadState=1, m_deadTicks=0;
    /**
     * m_collisionPlatform is the first collidable platform overlapping the foot box this tick.
     * m_activePlatform is the one landed on; its getDX is added to the player's movement so the
     * player rides it.
     */
    PlatformSprite m_collisionPlatform=null, m_activePlatform=null;
    boolean m_onPlatform=false;
    /**
     * Foot box for platform tests, sized in the constructor from the stand frame and placed by
     * getPlatformCollisions.
     */
    Rectangle m_boundingBox=new Rectangle();
    float m_boundOffX=0;
    boolean m_inSwamp=false;
    /**
     * Ticks since last standing on ice. It starts at 60 so a new player has no ice momentum.
     * accelerate checks against 30 and move against 60 to decide how long sliding lasts after
     * leaving the ice.
     */
    int m_slipTicks=60;
    int m_iter=0;
    Body m_body=null;
    BodyDef m_bodyDef=null;
    FixtureDef fixtureDef=null;
    GameSprite m_hoverSprite=null;
    boolean m_hover=false, m_inFloat=false;
    /**
     * Vertical limits while hovering; the very wide defaults apply until setHoverRange narrows
     * them.
     */
    float m_hoverMin=-20000, m_hoverMax=200000;
    int m_bounceTicks=0;
    /**
     * m_bounce raises every speed cap to 40 for m_bounceTicks moves after bounce(). m_explodeDeath
     * picks death phase 3 instead of the fall phase once the death animation ends.
     */
    boolean m_bounce=false, m_explodeDeath=false;
    boolean m_wrappedUp=false;
    /**
     * Struggles left before a web breaks: wrapUp sets 5 and each fightWrap takes one. At 0 the
     * free animation plays and the value drops to -1, which move reads as freed once that
     * animation has ended.
     */
    int m_wrapHP=0;
    /**
     * Ticks spent in a float zone; no shown code reads or changes it.
     */
    int m_floatTicks=0;
    float m_hoverSpeed=4.0f;
    /**
     * Float-zone limits: holding jump adds 0.45 per tick up to 3.5 upward, and falling speed is
     * held at no more than 5.
     */
    float m_floatMaxYUp=3.5f, m_floatMaxYDown=-5.0f, m_floatImpulse=0.45f;
    boolean m_inTeleport=false;
    /**
     * Teleport phase: 0 fading out, 1 moving along m_teleportAnimation, 2 fading in.
     */
    int m_teleportState=0;
    AnimateMoveTo m_teleportAnimation=null;
    /**
     * Id returned by loopSound for the looping heartbeat, or -1 when it is not playing.
     */
    long m_heartbeatSoundId=-1;
    protected TextureRegion standRegion;
    protected AnimateSpriteFrame m_standAnimation, m_climbAnimation, m_jumpAnimation, m_attackAnimation, m_hitAnimation, m_tutorialAnimation, m_hoverAnimation;
    protected GameAnimateable  m_throughDoorAnimation;
    AnimateSpriteFrame m_wrappedUpAnimation, m_firstWrappedAnimation, m_wrappedFreeAnimation, m_floatAnimation;
    GameAnimateable m_teleportIn, m_teleportOut, m_floatAnimation2;
    protected GameAnimateable m_invincibleAnimation;
    protected GameInputManager m_inputManager;
    ArrayList<PlatformSprite> m_platforms;
    WeaponInterface m_activeWeapon;
    boolean m_jumping;
    /**
     * Facing, 1 for right and -1 for left, mirrored into the sprite's x scale at the end of move.
     */
    float m_currDir;
    MainGameLayer m_gameLayer;

    /**
     * Loads all frame animations from the atlas and builds the invincibility flash and float bob
     * sequences. It sets the movement tuning, sizes the foot box from the stand frame and adds a
     * hidden hoverboard sprite to the game layer, so gameLayer must not be null.
     */
    public PlayerSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles,
                        TiledMapTileLayer lTiles, ArrayList<PlatformSprite> platforms, GameInputManager inputManager, int lives,
                        World world, MainGameLayer gameLayer){
        super(myTextures.findRegion("RohloJR_Stand"), pTiles, lTiles);

        AnimateFade fo, fi, ff;
        GameAnimateable f1, f2, delay;

        standRegion=myTextures.findRegion("RohloJR_Stand");
        m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJR_F1","RohloJR_F2","RohloJR_F3","RohloJR_F4"}, 0.65f, -1);
        m_standAnimation = new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJR_Stand"}, 1,  -1);
        m_climbAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJR_FI1","RohloJR_FI2"}, 0.5f, -1);
        m_jumpAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJR_F2","RohloJR_F3","RohloJR_F3","RohloJR_F3","RohloJR_F3","RohloJR_F3","RohloJR_F2"},
                0.6f, 0);
        m_attackAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJR_A1","RohloJR_A2","RohloJR_A2"}, 0.3f, 1);
        m_hitAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJRHit_F1","RohloJRHit_F2"}, 0.2f, 4);
        m_tutorialAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJR_Tutorial_F1","RohloJR_Tutorial_F2"}, 0.6f, 1);
        m_deathAnimation = new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJRHit_F1","RohloJRHit_F2"}, 0.2f, 4);
        m_hoverAnimation = new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJRHover_F1","RohloJRHover_F2"}, 0.29f, -1);
        m_throughDoorAnimation = new AnimateFadeOut(0.5f);
        m_wrappedUpAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJr_Web_F1","RohloJr_Web_F2","RohloJr_Web_F2","RohloJr_Web_F1"}, 0.15f,1);
        m_firstWrappedAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJr_Web_F1"}, 0.05f,-1);
        m_wrappedFreeAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJr_Web_F2","RohloJr_Web_F3","RohloJr_Web_F3","RohloJr_Web_F3","RohloJR_Stand"}, 0.35f,1);
        m_floatAnimation=new AnimateSpriteFrame(myTextures, new String[]
                {"RohloJRFloat_F1","RohloJRFloat_F2"}, 0.65f, -1);
        m_teleportIn= new AnimateFadeIn(0.35f);
        m_teleportOut=new AnimateFadeOut(0.35f);
        // Float bob: f1 then f2 in one sequence, started together with m_floatAnimation when the
        // player enters a float zone.
        f1=new AnimateTranslateVertical(1.0f, 0f, -3, 1);
        f2=new AnimateTranslateVertical(3f, 1, -1, 1);
        GameAnimateable [] floatFrames=new GameAnimateable[2];
        floatFrames[0]=f1;
        floatFrames[1]=f2;
        m_floatAnimation2 = new GameAnimationSequence(floatFrames, -1);
        // The flash alternates fo (0.9 to 0.2 opacity) and fi (0.2 back to 0.9) three times with
        // 0.25 delays, then ff ends at full opacity.
        fo=new AnimateFade(0.2f, 0.9f,0.2f);
        delay=new AnimateDelay(0.25f);
        fi=new AnimateFade(0.2f, 0.2f, 0.9f);
        ff=new AnimateFade(0.25f, 0.2f, 1.0f);
        GameAnimateable [] InvincibleFrames=new GameAnimateable[8];
        InvincibleFrames[0]=fo;
        InvincibleFrames[1]=fi;
        InvincibleFrames[2]=delay;
        InvincibleFrames[3]=fo;
        InvincibleFrames[4]=fi;
        InvincibleFrames[5]=delay;
        InvincibleFrames[6]=fo;
        InvincibleFrames[7]=ff;
        m_invincibleAnimation=new GameAnimationSequence(InvincibleFrames, 1);
        // The death and teleport paths call stop() on this animation explicitly after
        // stopAllAnimations, so ending the flash relies on those direct calls.
        m_invincibleAnimation.setIgnoreStop(true);

        m_inputManager=inputManager;
        m_platforms=platforms;
        m_activeWeapon=null;
        m_impactedByBlocks=false;

        // Per-call tuning: horizontal cap 7, climb cap 4, fall cap 16, ground drag 0.5, climbing
        // drag 0.25 and gravity 1; defaultMaxSpeedX lets stopHover undo the hover raise.
        maxSpeedX=7.0f;
        defaultMaxSpeedX=7.0f;
        maxSpeedY=4.0f;
        maxFallVelocity=16.0f;
        m_horizontalDragFactor=0.5f;
        m_climbingDragFactor=0.25f;
        m_gravity=1.0f;
        m_jumping=false;
        m_climbing=false;
        m_currDir=1;
        m_lives=lives;

        // The foot box is a quarter of the sprite's width and a fifth of its height, shifted right
        // by half the width from the sprite's left edge.
        m_boundingBox.width=getBoundingRectangle().width/4;
        m_boundOffX=getBoundingRectangle().width/2;
        m_boundingBox.height=getBoundingRectangle().height/5;

        //Hoverboard sprite
        m_hoverSprite=new GameSprite(myTextures.findRegion("hoverboard_F1"));
        m_hoverSprite.runAnimation(new AnimateSpriteFrame(myTextures, new String[]
                {"hoverboard_F1","hoverboard_F2"}, 0.25f, -1));
        m_hoverSprite.setVisible(false);

        //Add hoverboard to gameLayer
        m_gameLayer=gameLayer;
        // Added to the game layer so it is drawn with the level; update repositions it to follow
        // the player while hovering.
        m_gameLayer.add(m_hoverSprite);

        //Start with stand animation
        runAnimation(m_standAnimation);
    }

    @Override
    public void update(float deltaTime){
        // Speeds are applied once per call and are not scaled by deltaTime; nothing runs while
        // paused.
        float deltaX, deltaY;

        //Heartbeat sound while on last energy
        if(!m_pause){
            // Stops the heartbeat as soon as energy is no longer exactly 1, for example after
            // addEnergy or a checkpoint restore.
            if(m_energy!=1 && m_heartbeatSoundId>0){
                stopSound("heartbeat");
                m_heartbeatSoundId=-1;
            }
            // At level end the player keeps drifting by m_dx and m_dy until within 15 units of the
            // machine on both axes. The ending animation then plays, and when it finishes the
            // player is hidden and marked not alive.
            if(m_levelEnding){
                if(m_heartbeatSoundId>0){
                    stopSound("heartbeat");
                    m_heartbeatSoundId=-1;
                }
                if(!m_levelEndingFading){
                    translate(m_dx, m_dy);
                    deltaX=Math.abs(m_machineX-getX());
                    deltaY=Math.abs(m_machineY-getY());
                    if(deltaX<15.0f && deltaY<15){
                        m_levelEndingFading=true;
                        runAnimation(m_levelEndingAnimation);
                    }
                }else{
                    if (!m_levelEndingAnimation.isRunning()) {
                        setVisible(false);
                        m_alive=false;
                    }
                }
            }else
            if(m_spawning){
                if(!m_spawnAnimation.isRunning())m_spawning=false;
            }else
            if(!m_dying){
                // Starts the heartbeat loop at 0.25 volume when only one heart is left; the id
                // check keeps it from starting twice.
                if(m_energy==1 && m_heartbeatSoundId<0){
                    m_heartbeatSoundId=loopSound("heartbeat", 0.25f);
                }
                // While pinned by a falling block, the player moves with the block's vertical
                // speed plus any platform drift. The player is released when the block's state
                // reads 0 or 5.
                if(m_impactedByBlocks && m_falling){
                    float ex=0.0f;
                    if(m_activePlatform!=null)ex=m_activePlatform.getDX();
                    translate(0.0f+ex, block.getDY());
                    if(block.getState()==0 ||
                            block.getState()==5){
                        //Block has stopped, release the player
                        hitByBlock();
                        m_falling=false;
                        m_dy=0;
                        m_dx=0;
                    }
                }else{
                    float ex=0.0f;
                    if(m_activePlatform!=null)ex=m_activePlatform.getDX();
                    //Process teleport
                    if(m_pauseMoveTicks>0)m_pauseMoveTicks--;
                    // Teleport is a three-step chain, each step advancing when the previous
                    // animation stops: fade out, move to the target, fade in, then control
                    // returns.
                    if(m_inTeleport){
                        if(m_teleportState==0){
                            if(!m_teleportOut.isRunning()){
                                m_teleportState=1;
                                runAnimation(m_teleportAnimation);
                                playSound("teleport", 0.75f);
                            }
                        }else if(m_teleportState==1){
                            if(!m_teleportAnimation.isRunning()){
                                m_teleportState=2;
                                runAnimation(m_teleportIn);
                                playSound("teleportOut", 0.75f);
                            }
                        }else if(m_teleportState==2){
                            if(!m_teleportIn.isRunning()){
                                m_teleportState=0;
                                m_inTeleport=false;
                                m_pauseMoveTicks=0;
                            }
                        }
                    }else{
                        // move() sets velocity and resolves collisions first, then the active
                        // platform's drift ex is added so a player standing on a moving platform
                        // is carried along.
                        if(m_pauseMoveTicks<1){
                            move();
                            translate(m_dx+ex, m_dy);
                            if(m_dx!=0 || m_dy!=0){
                                // Remembers the last nonzero velocity, so a tick with no motion
                                // keeps the previous values.
                                lastMoveX=m_dx;
                                lastMoveY=m_dy;
                            }
                        }
                    }
                }
            }else if(m_dying){
                //Run death animation

                if(m_deadState==1){
                    if(!m_deathAnimation.isRunning()){
                        m_deadState=2;
                        if(m_explodeDeath) {
                            //Explode death
                            m_climbing = false;
                            m_explodeDeath = false;
                            m_deadState = 3;
                            m_deadTicks = 0;
                            m_dx = 0;
                            m_dy = 0;
                        }else{
                            // m_climbing is cleared before accelerate; otherwise the climb cap of
                            // 4 would clip the 26 kick.
                            m_climbing = false;
                            m_dy=0;
                            accelerate(0.0f, 26);
                            maxFallVelocity=128.0f;
                            m_deadTicks = 0;
                            m_dx = 0;
                            playSound("falling", 0.9f);
                        }
                    }
                }else if(m_deadState==2){
                    //Fall death
                    m_deadTicks++;
                    // Phase 2 falls under 1.5 times normal gravity. A life is lost once
                    // m_deadTicks passes 90, which takes 91 ticks from 0 but 61 when
                    // deathByFalling starts the count at 30.
                    accelerate(0.0f, -(m_gravity*1.5f));
                    translate(m_dx, m_dy);
                    if(m_deadTicks>90){
                        m_lives--;
                        m_alive=false;
                        m_deadState=1;
                        m_dying=false;
                        m_explodeDeath=false;
                    }
                }else if(m_deadState==3){
                    //Explode death
                    m_deadTicks++;
                    // Explode phase: the player stays in place for 131 ticks before the life is
                    // lost and the state resets to phase 1.
                    if(m_deadTicks>130){
                        m_lives--;
                        m_alive=false;
                        m_deadState=1;
                        m_dying=false;
                        m_explodeDeath=false;
                    }
                }
            }
            // Once the mount glide ends, the board is kept 18 units under the player every tick,
            // including while dying.
            if(m_startHoverAnimation!=null && !m_startHoverAnimation.isRunning()){
                m_hoverSprite.setPosition(getX(), getY()-18.0f);
            }
        }
    }

    public int getLives(){
        return m_lives;
    }

    /**
     * Capped at 99; negative amounts are added without a lower bound.
     */
    public void addLives(int lives){
        m_lives=m_lives+lives;
        if(m_lives>99)m_lives=99;
    }

    public void setLives(int lives){
        m_lives=lives;
    }

    public int getEnergy(){
        return m_energy;
    }

    /**
     * Capped at 3; no lower bound, and reaching zero here does not start a death.
     */
    public void addEnergy(int energy){
        m_energy=m_energy+energy;
        if(m_energy>3)m_energy=3;
    }

    /**
     * Adds (ax, ay) to velocity, then clamps to caps that depend on state. Ice halves ax and
     * doubles the horizontal cap. A bounce raises all caps to 40. A swamp divides the horizontal
     * cap by 6 and sets the fall cap to 4. The bounce value is replaced before the swamp division,
     * so a bounce into a swamp gives 40/6.
     */
    @Override
    public void accelerate(float ax, float ay){
        float maxX, maxY, maxFall;

        maxX=maxSpeedX;
        maxY=maxSpeedY;
        maxFall=maxFallVelocity;
        if(m_slip){
            ax/=2;
            maxX*=2.0f;
        }
        m_dx+=ax;
        m_dy+=ay;
        if(m_bounce){
            maxX=40.0f;
            maxY=40.0f;
            maxFall=40.0f;
        }
        if(m_inSwamp && !m_dying){
            maxX=maxX/6.0f;
            maxFall=4.0f;
        }

        // Over the cap: in a swamp or on ice the speed snaps to the cap. On ground it drops 0.5
        // per call, so at 7 plus an input of 0.75 it becomes 7.25, not 7. In the air it also
        // bleeds 0.5, except within 30 ticks of leaving ice, where it is forced to twice the cap
        // (14 by default).
        if(Math.abs(m_dx)>maxX){
            if(!m_inSwamp){
                if(m_slip){
                    m_dx=m_dx/Math.abs(m_dx)*maxX;
                }else if(!m_onGround){
                    //Ice motion persists under control
                    if(m_slipTicks>30) {
                        if(m_dx>0)m_dx-=0.5f;
                        if(m_dx<0)m_dx+=0.5f;
                    }else{
                        if (m_dx > 0) m_dx = maxX * 2;
                        else m_dx = -(maxX * 2);
                    }
                }else {
                    if(m_dx>0)m_dx-=0.5f;
                    if(m_dx<0)m_dx+=0.5f;
                }
            }else{
                m_dx=m_dx/Math.abs(m_dx)*maxX;
            }
        }
        // Climbing clamps vertical speed both ways to maxY. Otherwise only falling is capped, plus
        // an upward limit of 3 in a swamp and a fall limit of 5 in a float zone.
        if(m_climbing){
            if(Math.abs(m_dy)>maxY){
                m_dy=m_dy/Math.abs(m_dy)*maxY;
            }
        }else{
            if(m_dy<-maxFall){
                m_dy=-maxFall;
            }
            if(m_inSwamp && !m_dying && m_dy>3.0f){
                m_dy=3.0f;
            }
            if(m_inFloat && !m_dying && m_dy<m_floatMaxYDown){
                m_dy=m_floatMaxYDown;
            }
        }
    }

    /**
     * Moves delta toward zero by drag without crossing it, so -0.3 with drag 0.5 gives 0. Swamp
     * triples drag, float divides it by 4 and ice by 3, and these stack.
     */
    @Override
    public float applyDrag(float delta, float drag){
        if(m_inSwamp){
            drag=drag*3.0f;
        }
        if(m_inFloat){
            drag=drag/4.0f;
        }
        if(m_slip){
            drag=drag/3.0f;
        }

        if(delta!=0){
            if(delta>0){
                delta-=drag;
                if(delta<0)delta=0;
            }else if(delta<0){
                delta+=drag;
                if(delta>0)delta=0;
            }
        }
        return delta;
    }

    public float getDirection(){
        return m_currDir;
    }

    /**
     * Ignored while dying, so a checkpoint touched during a death fall does not become the respawn
     * point.
     */
    public void setCheckpoint(float xx, float yy){
        if(!m_dying){
            m_checkX=xx;
            m_checkY=yy;
        }
    }

    /**
     * Respawn: restores position, full energy, the fall cap (raised to 128 by fall deaths), right
     * facing, full opacity and the stand frame. Lives are left alone; the death phases already
     * took one.
     */
    public void setLocationToCheckpoint(){
        setPosition(m_checkX, m_checkY);
        m_alive=true;
        m_dying=false;
        m_jumping=false;
        m_climbing=false;
        m_currDir=1;
        m_dx=0;
        m_dy=0;
        m_onGround=true;
        maxFallVelocity=16.0f;
        m_energy=3;     //Restore 3 hearts

        setOpacity(1.0f);

        runAnimation(m_standAnimation);
        setRegion(standRegion);
    }

    /**
     * Runs one tick of living movement: timers, input, gravity, tile and platform collisions, then
     * animation, sound and facing.
     */
    @Override
    public void move(){
        float xx, yy, cx, jp;
        int tileX, tileY;
        boolean alignX=false;

        // These timers advance before the early return during a hit, so invulnerability and bounce
        // time keep counting while the player is frozen.
        m_slipTicks++;
        if(m_ignoreHits>0)m_ignoreHits--;
        if(m_bounceTicks>0)m_bounceTicks--;
        else m_bounce=false;
        // A web releases only after fightWrap has taken m_wrapHP below zero and the free animation
        // has finished.
        if(m_wrappedUp && m_wrapHP<0 && !m_wrappedFreeAnimation.isRunning()){
            m_wrappedUp=false;
        }
        // While the hit animation plays, attacking stops and velocity is zeroed. When it ends, the
        // invincibility flash starts and any web is cleared.
        if(m_inHit){
            //Do not move, still processing the hit
            m_attackTicks=0;
            m_attacking=false;
            m_dx=0;
            m_dy=0;
            if(m_hitAnimation.isRunning()){
                return;
            }else{
                //Stop ignoring hits, run invincible animation
                m_inHit=false;
                runAnimation(m_invincibleAnimation);
                m_wrappedUp=false;      //If applicable
            }
        }
        // When attack ticks run out, the weapon's pause begins; m_activeWeapon must be set before
        // the first attack.
        if(m_attacking){
            if(m_attackTicks>0){
                m_attackTicks--;
            }else{
                m_attacking=false;
                m_attackPauseTicks=m_activeWeapon.getPauseTicks();
            }
        }else if(m_attackPauseTicks>0){
            m_attackPauseTicks--;
        }
        //Deal with keyboard input
        if(!m_hover){
            // Input accelerates by 0.75 per tick (0.375 in a float zone). Without input, drag is
            // 0.5. In the air within 60 ticks of leaving ice, drag is a quarter of that, so ice
            // momentum carries through jumps. Skipped while climbing or bouncing, so a bounce
            // launch is not damped.
            if(!m_climbing && !m_bounce){
                cx=0.75f;
                if(m_inFloat)cx=cx/2;
                if(m_inputManager.isLeftPressed() && !m_wrappedUp){
                    accelerate(-cx, 0);
                }else if(m_inputManager.isRightPressed() && !m_wrappedUp){
                    accelerate(cx, 0);
                }else if(!m_onGround){
                    //Sliding drag a lot slower
                    if(m_slipTicks>60) {
                        m_dx = applyDrag(m_dx, m_horizontalDragFactor);
                    }else{
                        m_dx=applyDrag(m_dx, m_horizontalDragFactor/4);
                    }
                }else{
                    m_dx=applyDrag(m_dx, m_horizontalDragFactor);
                }
            }
            // Weapons reporting stopMovingWhenAttacking hold the player still on the ground,
            // except on ice.
            if(m_attacking && m_onGround && m_activeWeapon.stopMovingWhenAttacking() && !m_slip){
                m_dx=0;
            }
            // Up starts a climb only on a ladder tile and ends it, with speed zeroed, once the
            // player rises off the ladder. Down starts a climb only with a ladder below. Starting
            // a climb zeroes horizontal speed and sets alignX so the sprite snaps to the ladder
            // column after collisions.
            if(!m_attacking){
                if(m_inputManager.isUpPressed() && !m_wrappedUp){
                    if(!m_climbing){
                        if(m_onLadder){
                            accelerate(0, 0.5f);
                            alignX=true;
                            m_climbing=true;
                            m_dx=0;
                        }
                    }else{
                        //Already climbing, check if at top of ladder
                        if(m_onLadder){
                            accelerate(0, 0.5f);
                        }else{
                            m_climbing=false;
                            m_dy=0;
                        }
                    }
                }else
                if(m_inputManager.isDownPressed() && !m_wrappedUp){
                    if(!m_climbing){
                        //Check if ladder below
                        if(m_ladderBelow){
                            accelerate(0, -0.5f);
                            alignX=true;
                            m_climbing=true;
                            m_dx=0;
                        }
                    }else{
                        accelerate(0, -0.5f);
                    }
                }else{
                    //If climbing, slow down
                    if(m_climbing){
                        m_dy=applyDrag(m_dy, m_climbingDragFactor);
                    }

                }
            }

            // Variable jump height: each held tick adds 0.5 upward for up to 15 ticks. Releasing
            // early during a first jump arms a double jump; holding to the limit disarms it.
            if(m_jumping){
                //Continue to apply upward force until released
                //or max upward velocity is reached
                m_jumpTicks++;
                if(!m_inputManager.isJumpPressed()){
                    m_jumpTicks=0;
                    m_jumping=false;
                    if(!m_doubleJumping)m_doubleJumpPossible=true;
                }else{
                    accelerate(0, 0.5f);
                    if(m_jumpTicks>14){
                        m_jumpTicks=0;
                        m_jumping=false;
                        m_doubleJumpPossible=false;
                    }
                }
            }
            if(m_inputManager.isJumpPressed() && !m_wrappedUp){
                // A jump can start from ground, a ladder or a swamp with an impulse of 14 (7 in a
                // float zone). In a swamp, accelerate cuts the upward speed to 3.
                if((m_onGround || m_climbing || m_inSwamp) && !m_jumping){
                    //Apply a bunch of upward force
                    m_climbing=false;
                    jp=14.0f;
                    if(m_inFloat)jp=jp/2;
                    accelerate(0, jp);
                    m_jumping=true;
                    m_doubleJumpPossible=false;
                    m_jumpTicks=0;
                    m_doubleJumping=false;
                    playSound("jump", 0.2f);
                    if(!m_attacking){
                        stopAllAnimations();
                        stopSound("footsteps");
                        runAnimation(m_jumpAnimation);
                    }
                }else{
                    //Double jump
                    //Only if not jumping, can double jump and just started
                    //pressing
                    if(!m_jumping && m_doubleJumpPossible){
                        if(!m_inFloat && m_dy<12.0f){
                            m_dy=12.0f;
                            playSound("jump", 0.25f);
                        }
                        m_doubleJumping=true;
                        m_doubleJumpPossible=false;
                        m_jumping=true;
                        if(!m_attacking){
                            stopAllAnimations();
                            stopSound("footsteps");
                            runAnimation(m_jumpAnimation);
                        }
                    }else if(m_inFloat && m_dy<m_floatMaxYUp){
                        //Float upward
                        m_dy+=m_floatImpulse;
                        if(m_dy>m_floatMaxYUp)m_dy=m_floatMaxYUp;
                    }
                }
            }
        }else{
            //Hovering
            if(!m_startHoverAnimation.isRunning()) {
                // Hover control waits for the mount glide to end. Forward speed is m_hoverSpeed.
                // Up and down change vertical speed by 2 per tick up to 8. The player stops where
                // the top edge plus 4 would pass m_hoverMax, or where 22 below the sprite's y
                // would pass m_hoverMin.
                m_dx = m_hoverSpeed;
                //UP/DOWN
                if (m_inputManager.isUpPressed()) {
                    accelerate(0, 2);
                    if (m_dy > 8.0f) m_dy = 8.0f;
                    yy = getY() + m_dy;
                    yy = yy + getHeight() + 4;
                    if (yy > m_hoverMax) {
                        setPosition(getX(), m_hoverMax - getHeight() - 4);
                        m_dy = 0;
                    }
                } else if (m_inputManager.isDownPressed()) {
                    accelerate(0, -2);
                    if (m_dy < -8.0f) m_dy = -8.0f;
                    yy = getY() + m_dy;
                    yy = yy - 22;
                    if (yy < m_hoverMin) {
                        setPosition(getX(), m_hoverMin + 22);
                        m_dy = 0;
                    }
                }
                //LEFT/RIGHT
                if (m_inputManager.isRightPressed()) {
                    // Steering shifts the game layer's player X offset target by 6 per tick within
                    // -620 to 790 and changes speed by 6. With a hover speed of 4, right gives 10
                    // and left gives -2.
                    xx = m_gameLayer.getPlayerXOffsetTarget();
                    if (xx > -620.0f) {
                        m_gameLayer.setPlayerXOffsetTarget(xx - 6.0f);
                        m_dx=m_hoverSpeed + 6.0f;
                    }
                } else if (m_inputManager.isLeftPressed()) {
                    if (m_gameLayer.getPlayerXOffsetTarget() < 790.0f) {
                        m_gameLayer.setPlayerXOffsetTarget(m_gameLayer.getPlayerXOffsetTarget() + 6.0f);
                        m_dx = m_hoverSpeed - 6.0f;
                    }
                }
                //Drag
                if (!m_inputManager.isDownPressed() && !m_inputManager.isUpPressed()) m_dy = applyDrag(m_dy, 2);
                //Animate
                if (!m_attacking) {
                    if (!m_hoverAnimation.isRunning()) runAnimation(m_hoverAnimation);
                }
            }
        }
        //Attack
        if(!m_climbing && !m_attacking && m_inputManager.isFirePressed()){
            if(m_wrappedUp){
                fightWrap();
            }else if(m_attackPauseTicks<=0){
                m_attacking=true;
                m_attackTicks=m_activeWeapon.getAttackTicks();
                stopAllAnimations();
                stopSound("footsteps");
                if(m_activeWeapon instanceof StakeWeaponSprite) {
                    runAnimation(m_attackAnimation);
                }
                m_activeWeapon.attack();
            }
        }
        // Gravity per tick: 1 normally, a third in a swamp, a quarter in a float zone, and none
        // while climbing.
        if(!m_hover){
            if(!m_climbing){
                //Apply gravity
                if(m_inSwamp){
                    accelerate(0, -(m_gravity/3.0f));
                }else if(m_inFloat){
                    accelerate(0, -(m_gravity/4.0f));
                }else{
                    accelerate(0, -m_gravity);
                }
            }
            //Test ladder and ground collisions and new location
            //Use sprite width, use tile width/height
            xx=getX()+getWidth()/2-tw+m_dx;
            yy=getY()-th+m_dy;
            tileX=(int)Math.floor(xx/tw);
            tileY=(int)Math.floor(yy/th);
            //Fetch collisions with climbables
            getCollisions(tileX, tileY, m_climbableTiles);
            if(col[1]>=0){
                m_ladderBelow=true;
            }else m_ladderBelow=false;
            if(col[4]>=0){
                m_onLadder=true;
            }else m_onLadder=false;
            if(col[7]>=0){
                m_ladderAbove=true;
            }else m_ladderAbove=false;

            //Fetch platform collisions
            getCollisions(tileX, tileY, m_platformTiles);
            getPlatformCollisions(xx, getY()+m_dy);
            if(m_collisionPlatform==null){
                m_onPlatform=false;
                m_activePlatform=null;
            }
            // Falling onto a tile at col[4] puts the player on top at (tileY+2)*th, unless
            // climbing while still on a ladder. Otherwise an overlapping platform lands the player
            // 1 unit below its top edge, so the foot box still overlaps and the platform stays
            // active next tick.
            if(m_dy<0){
                //Going down
                if(col[4]>=0){
                    if(!m_climbing){
                        setPosition(getX(), (tileY+2)*th);
                        m_onGround=true;
                        m_doubleJumping=false;
                        m_onLadder=m_ladderAbove;
                        playLandSound();
                        m_dy=0;
                    }else{
                        if(!m_onLadder){
                            setPosition(getX(), (tileY+2)*th);
                            m_onGround=true;
                            m_doubleJumping=false;
                            m_climbing=false;
                            playLandSound();
                            m_dy=0;
                        }
                    }

                }else if(m_collisionPlatform!=null){
                    //Land on platform
                    setPosition(getX(), m_collisionPlatform.getY()+m_collisionPlatform.getHeight()-1);
                    m_onGround=true;
                    m_onPlatform=true;
                    m_activePlatform=m_collisionPlatform;
                    m_doubleJumping=false;
                    m_onLadder=false;
                    m_climbing=false;
                    playLandSound();
                    m_dy=0;
                }else{
                    //Fall freely
                    m_onGround=false;
                }
            }else if(m_dy>0){
                //Going up
                if(m_climbing){
                    if(!m_onLadder){
                        m_dy=0;
                        setPosition(getX(), (tileY+1)*th);
                        m_onGround=true;
                        m_climbing=false;
                        m_doubleJumping=false;
                    }
                }else{
                    //Jump freely
                    m_onGround=false;
                }
            }
            // Ice check runs only on the ground: col[4] values 26 to 29 set m_slip and reset
            // m_slipTicks; the airborne ice rules then count from the last such tick.
            if(m_onGround){
                if(col[4]>25 && col[4]<30){
                    m_slip=true;
                    m_slipTicks=0;
                }else{
                    m_slip=false;
                }
            }
            //Test ceiling and wall collisions and new location
            //Recalculate xx and yy after ground/platform re-positioning
            xx=getX()+getWidth()/2-tw+m_dx;
            yy=getY()+getHeight()-3*th+m_dy;
            tileX=(int)Math.floor(xx/tw);
            tileY=(int)Math.floor(yy/th);
            getCollisions(tileX, tileY+1, m_platformTiles);
            if(m_dy>0 && col[7]>50){
                m_dy=0;
                setPosition(getX(), (tileY+3)*th-getHeight()-1);
                yy=getY()+getHeight()-3*th+m_dy;
                getCollisions(tileX, (int)Math.floor(yy/th)+1, m_platformTiles);
            }
            // Only values above 50 block. Hits in col[2], col[5] or col[8] place the right edge
            // one unit before tile column tileX+2; hits in col[0], col[3] or col[6] place the left
            // edge one unit past column tileX+1.
            if(col[2]>50 || col[5]>50 || col[8]>50){
                m_dx=0;
                setPosition((tileX+2)*tw-getWidth()-1, getY());
            }else
            if(col[0]>50 || col[3]>50 || col[6]>50){
                m_dx=0;
                setPosition((tileX+1)*tw+1, getY());
            }

            // The isRunning checks keep loops and looping sounds from restarting every tick; a
            // climber standing still has all animations stopped so the frame holds.
            if(m_climbing){
                if(m_dy!=0){
                    if(!m_climbAnimation.isRunning()){
                        stopAllAnimations();
                        stopSound("footsteps");
                        runAnimation(m_climbAnimation);
                        stopSound("climbing");
                        loopSound("climbing", 0.55f);
                    }
                }else{
                    stopAllAnimations();
                    stopSound("footsteps");
                    stopSound("climbing");
                }
            }else
            if(m_onGround && !m_wrappedUp){
                if(!m_attacking){
                    if(m_dx!=0){
                        if(!m_walkAnimation.isRunning()){
                            stopAllAnimations();
                            stopSound("footsteps");
                            stopSound("climbing");
                            runAnimation(m_walkAnimation);
                            loopSound("footsteps", 0.9f);
                        }
                    }else{
                        if(!m_standAnimation.isRunning()){
                            stopAllAnimations();
                            runAnimation(m_standAnimation);
                            stopSound("footsteps");
                            stopSound("climbing");
                        }
                    }
                }
            }else if(m_inFloat){
                if(!m_attacking && !m_floatAnimation.isRunning()){
                    stopAllAnimations();
                    runAnimation(m_floatAnimation);
                    runAnimation(m_floatAnimation2);
                    stopSound("footsteps");
                    stopSound("climbing");
                }
            }
            // Snaps to the ladder column using the probe's tileX.
            if(alignX){
                setPosition((tileX+1)*tw-24, getY());
            }
        }else{
            //Check for death, no animation run yet
            if(!m_startHoverAnimation.isRunning()) {
                //Test vertical collisions only, just look two underneath
                xx = getX() + getWidth() / 2 - tw + m_dx;
                // While hovering, platform tiles are probed 12 below the sprite. Any value above 0
                // in col[1], col[4] or col[7], or in col[7] one row up, kills the player at once.
                yy = getY() + m_dy - 12;
                tileX = (int) Math.floor(xx / tw);
                tileY = (int) Math.floor(yy / th);
                getCollisions(tileX, tileY, m_platformTiles);
                boolean hitTile = false;
                if (col[1] > 0 || col[4] > 0 || col[7] > 0) hitTile = true;
                getCollisions(tileX, tileY + 1, m_platformTiles);
                if (col[7] > 0) hitTile = true;
                if (hitTile) {
                    stopAllAnimations();
                    stopSound("footsteps");
                    stopSound("climbing");
                    runAnimation(m_deathAnimation);
                    playSound("playerHit", 0.7f);
                    m_dying = true;
                    m_deadState = 1;
                }
            }
        }

        // Hovering always faces right; zero speed keeps the previous facing.
        if(m_dx>0 || m_hover){
            setScale(1, 1);
            m_currDir=1;
        }else if(m_dx<0){
            setScale(-1, 1);
            m_currDir=-1;
        }
        // Cleared every tick so swamp and float effects last only while hitByAttack keeps renewing
        // them through contact.
        m_inSwamp=false;
        m_inFloat=false;
    }

    public void showTutorial(){
        stopAllAnimations();
        runAnimation(m_tutorialAnimation);
    }

    /**
     * Mounts the board at (hx, hy): the player glides for 0.2 to 18 above it, then the hover
     * frames follow. The horizontal cap rises to hover speed plus 6 so accelerate does not clip
     * steering speed; stopHover restores it.
     */
    public void startHover(float hx, float hy){
        m_hoverSprite.setVisible(true);
        m_hoverSprite.setPosition(hx, hy);
        m_dy=0.0f;
        m_dx=0.0f;
        m_hover=true;
        stopAllAnimations();
        m_startHoverAnimation=new AnimateMoveTo(0.2f, getX(), getY(), hx, hy+18.0f);
        chainAnimations(m_startHoverAnimation, m_hoverAnimation);
        if(m_hoverSpeed+6.0f>maxSpeedX)maxSpeedX=m_hoverSpeed+6.0f;
    }

    /**
     * Also clears any web. Only forReals resets the offset target to 0, so a temporary stop keeps
     * the player's screen offset.
     */
    public void stopHover(boolean forReals){
        if(m_hover){
            m_hoverSprite.setVisible(false);
            stopAllAnimations();
            m_hover=false;
            m_dx=0;
            m_dy=0;
            m_climbing=false;
            m_inSwamp=false;
            maxSpeedX=defaultMaxSpeedX;
            if(forReals)m_gameLayer.setPlayerXOffsetTarget(0.0f);
        }
        if(m_wrappedUp){
            m_wrappedUp=false;
            stopAllAnimations();
        }
    }

    /**
     * Restarts the web at 5 struggles and cancels any jump or attack; a struggle or free animation
     * already playing is stopped first.
     */
    public void wrapUp(){
        m_wrapHP=5;
        m_wrappedUp=true;
        m_attacking=false;
        m_jumping=false;
        stopSound("footsteps");
        if(m_wrappedUpAnimation.isRunning() || m_wrappedFreeAnimation.isRunning()){
            stopAllAnimations();
        }
        runAnimation(m_firstWrappedAnimation);
    }

    /**
     * A press is ignored while the previous struggle or free animation still plays, so breaking
     * free takes five struggles and then one more press.
     */
    public void fightWrap(){
        if(m_wrappedUp &&
                !m_wrappedUpAnimation.isRunning() && !m_wrappedFreeAnimation.isRunning()){
            if(m_wrapHP>0){
                runAnimation(m_wrappedUpAnimation);
                m_wrapHP--;
                playSound("fightWeb", 0.4f);
            }else if(m_wrapHP==0){
                runAnimation(m_wrappedFreeAnimation);
                playSound("breakWeb", 0.65f);
                m_wrapHP--;
            }
        }
    }

    /**
     * Picks the first collidable platform, in list order, whose bounding rectangle overlaps the
     * foot box at the sprite's current bottom edge, shifted by m_boundOffX. Leaves null when none
     * overlap.
     */
    public void getPlatformCollisions(float xx, float yy){
        PlatformSprite p;
        m_collisionPlatform=null;
        m_boundingBox.x=getBoundingRectangle().getX()+m_boundOffX;
        m_boundingBox.y = getBoundingRectangle().getY();
        for(m_iter=0; m_iter<m_platforms.size(); m_iter++){
            p=m_platforms.get(m_iter);
            if(p.isCollidable()){
                if(Intersector.overlaps(p.getBoundingRectangle(),
                        m_boundingBox)){
                    m_collisionPlatform=p;
                    break;
                }
            }
        }
    }

    /**
     * Only a living, visible player who is not dying, spawning or teleporting can be hit or
     * touched.
     */
    @Override
    public boolean isCollidable(){
        if(m_alive && !m_dying && !m_spawning && isVisible() && !m_inTeleport){
            return true;
        }else{
            return false;
        }
    }

    public void setHoverRange(float min, float max){
        m_hoverMin=min;
        m_hoverMax=max;
    }

    /**
     * Handles contact with an enemy or zone sprite and returns true only when damage was dealt.
     * Swamp, float and web contacts return early or only set flags.
     */
    public boolean hitByAttack(GameSprite enemy){
        float ddy;
        boolean hit=false;

        //Swamp only slows the player unless sunk in too deep

        if((enemy instanceof ChaseGreenCloudSprite) ||
                (enemy instanceof SkullSprite)||
                (enemy instanceof FanSprite)||
                (enemy instanceof ConeLaserSprite)){
            // Instant death: energy is set to 0 and invulnerability cleared. The damage block
            // below then takes energy to -1 and starts an explode death. A player already dying is
            // left alone.
            if(!m_dying){
                m_inHit=false;
                m_ignoreHits=0;
                m_explodeDeath=true;
                m_energy=0;
                //Instant death
                if(enemy instanceof SkullSprite){
                    playSound("deadBySkull", 0.9f);
                }else if(enemy instanceof ConeLaserSprite){
                    playSound("vaporize", 0.9f);
                }else{
                    playSound("deadByFog", 0.9f);
                }
            }
        }else if(enemy instanceof SwampSprite){
            // Depth is player y minus swamp y. Above 99 the player is out. Between 16 and 100, for
            // example 50, the player is only slowed. At 16 or less, for example 10,
            // invulnerability is cleared and the damage block sets energy 0, killing the player.
            ddy=getY()-enemy.getY();
            if(ddy>16 && ddy<100){
                m_inSwamp=true;
                return hit;
            }
            if(ddy>99){
                m_inSwamp=false;
                return hit;
            }
            if(ddy<17 && !m_dying){
                m_inSwamp=true;
                m_inHit=false;
                m_ignoreHits=0;
            }
        }else if(enemy instanceof FloatSpaceSprite){
            // Float contact only sets the per-tick flag; move reads and clears it.
            m_inFloat=true;
            return hit;
        } else if(enemy instanceof GreenWebSprite){
            //Wrap up
            wrapUp();
            GreenWebSprite gw=(GreenWebSprite)enemy;
            gw.hitPlayer(this);
            playSound("hitByWeb", 0.8f);
            return hit;
        }
        // Damage costs one heart, or all of them for a cloud or swamp, and gives 185 ticks of
        // invulnerability. An explode death places a bomb effect at offset (32, 48) and fades the
        // player out. A non-fatal hit plays the hit frames and knocks the player 24 units away
        // from the enemy, vertically while climbing.
        if(!m_inHit && m_ignoreHits<1 && !m_dying){
            //Deal damage and run hit animation
            m_energy--;
            if(enemy instanceof ChaseGreenCloudSprite || enemy instanceof SwampSprite)m_energy=0;
            m_ignoreHits=185;   //Ticks of invulnerability
            if(m_energy<1){
                stopAllAnimations();
                m_invincibleAnimation.stop();
                stopSound("footsteps");
                m_dying=true;
                m_deadState=1;
                if(m_explodeDeath){
                    ParticleEffectPool.PooledEffect effect = MainGameLayer.bombEffectPool.obtain();
                    effect.setPosition(getX()+32.0f, getY()+48.0f);
                    m_gameLayer.addParticleEffect(effect);
                    runAnimation(m_throughDoorAnimation);
                }else {
                    runAnimation(m_deathAnimation);
                    playSound("playerHit", 0.8f);
                }

            }else{
                stopAllAnimations();
                stopSound("footsteps");
                m_inHit = true;
                runAnimation(m_hitAnimation);
                playSound("playerHit", 0.8f);
                if(!m_climbing) {
                    //Determine from attacker direction
                    if (enemy.getX() > getX()) translate(-24.0f, 0.0f);
                    else translate(24.0f, 0.0f);
                }else{
                    if (enemy.getY() > getY()) translate(0.0f, -24.0f);
                    else translate(0.0f, 24.0f);
                }
            }
            hit=true;
        }
        return hit;
    }

    @Override
    public void pause(){
        stopAllAnimations();
        stopSound("footsteps");
        stopSound("climbing");
        m_pause=true;
    }

    public boolean isOnGround(){
        return m_onGround;
    }

    /**
     * Kills at once through the normal death sequence, ignoring invulnerability.
     */
    public void dieNow(){
        Gdx.app.debug("PlayerSprite", "dieNow called");
        m_energy=0;
        if(!m_dying && m_energy<1){
            stopAllAnimations();
            m_invincibleAnimation.stop();
            stopSound("footsteps");
            m_dying=true;
            m_deadState=1;
            runAnimation(m_deathAnimation);
            playSound("playerHit", 0.8f);
        }
    }

    public void setActiveWeapon(WeaponInterface weapon){
        m_activeWeapon=weapon;
    }

    public WeaponInterface getActiveWeapon(){
        return m_activeWeapon;
    }

    /**
     * Fades out and freezes movement for 65 update ticks; zeroing velocity keeps the player from
     * drifting when control returns.
     */
    public void goThroughDoor(){
        stopAllAnimations();
        stopSound("footsteps");
        m_pauseMoveTicks=65;
        runAnimation(m_throughDoorAnimation);
        playSound("openDoor", 0.9f);
        m_dx=0;
        m_dy=0;
    }

    /**
     * Called before m_dy is zeroed on landing. Faster landings are louder: below -15 plays at 0.4,
     * down to 0.25 just below -12, and -12 or slower plays nothing. A landing at -14.5 plays at
     * 0.35.
     */
    public void playLandSound(){
        if(m_dy<-15.0f){
            playSound("land", 0.4f);
        }else if(m_dy<-14.0f){
            playSound("land", 0.35f);
        }else if(m_dy<-13.0f){
            playSound("land", 0.3f);
        }else if(m_dy<-12.0f){
            playSound("land", 0.25f);
        }
    }

    /**
     * Skips phase 1 and starts the fall phase with the tick count at 30, so a life is lost about
     * 61 ticks later; horizontal motion stops but vertical speed is kept.
     */
    public void deathByFalling(){
        if(!m_dying){
            stopAllAnimations();
            stopSound("footsteps");
            playSound("falling", 0.9f);
            m_deadTicks=30;
            m_deadState=2;
            m_dying=true;
            m_dx=0.0f;
        }
    }

    public void setHoverSpeed(float hoverSpeed){
        m_hoverSpeed=hoverSpeed;
    }

    /**
     * Sets velocity to 30 times (xf, yf) and raises caps to 40 for 20 moves. It counts as a jump:
     * if the button is not held next tick, the jump ends and a double jump is armed, while holding
     * it adds the usual 0.5 boosts.
     */
    public void bounce(float xf, float yf){
        m_dx=xf*30.0f;
        m_dy=yf*30.0f;
        m_bounce=true;
        m_bounceTicks=20;
        m_jumping=true;
        m_doubleJumpPossible=false;
        m_jumpTicks=0;
        m_doubleJumping=false;
        if(!m_attacking){
            stopAllAnimations();
            stopSound("footsteps");
            runAnimation(m_jumpAnimation);
        }
    }

    /**
     * Reports the 185-tick invulnerability window, not m_inHit.
     */
    public boolean isInHit(){
        if(m_ignoreHits>0)return true;
        else return false;
    }

    public boolean isHover(){
        return m_hover;
    }

    /**
     * Ignored while already teleporting or dying. It clears velocity and the invincibility flash,
     * then starts the fade-out; update then runs the 1.5 move to (xx, yy) and the fade-in.
     */
    public void startTeleport(float xx, float yy){
        if(!m_inTeleport && !m_dying){
            m_teleportAnimation=new AnimateMoveTo(1.5f, getX(), getY(), xx, yy);
            m_inTeleport=true;
            m_teleportState=0;
            stopSound("footsteps");
            stopAllAnimations();
            m_invincibleAnimation.stop();
            m_dx=0;
            m_dy=0;
            runAnimation(m_teleportOut);
            playSound("teleportIn", 0.75f);
        }
    }
}
