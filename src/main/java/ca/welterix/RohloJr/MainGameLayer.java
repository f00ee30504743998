/*
 * Loads the Tiled map for one stage and level and turns each object on its "objects" layer into a
 * sprite, zone or light. Each update then reads input, runs the layer's sprites, checks the
 * player's contacts and zones, and steps a small end-of-level state machine in m_endState. The
 * lists of enemies, blocks, teleports, spawns and zones are shared by those passes, and the player
 * must be built and placed before any other object, since most constructors take it. Progress
 * lives in string globals such as "Stage2State" and "Stage2Level3Birds" and is saved when a level
 * ends or the game is over.
 */
package ca.welterix.RohloJr;

import box2dLight.ConeLight;
import box2dLight.PointLight;
import box2dLight.RayHandler;

import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameMain;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

/**
 * One level: loads maps/stage<S>_level<L>.tmx, builds its objects, runs the sprites and their
 * contacts each frame, and saves progress when the level ends. Level 0 of a stage is its hub.
 */
public class MainGameLayer extends GameLayer {

	/**
	 * Loaded once by loadStaticAssets and shared by every instance of this layer.
	 */
	public static ParticleEffectPool bombEffectPool = null, sawEffectPool = null, ufoEffectPool = null;
	static TextureAtlas m_textures = null;			// main atlas, handed to every sprite
	static TextureAtlas m_ufoTextures = null;		// the UFO frames
	static BitmapFont m_font = null;

	/**
	 * Globals hold strings, so the default is written as one; the constructor's fallback of 5 is a
	 * separate literal.
	 */
	static final String DEFAULT_LIVES = "5";

	int m_stage, m_level;
	TiledMap m_map;
	OrthogonalTiledMapRenderer m_mapRenderer;
	TiledMapTileLayer m_platformTiles, m_climbableTiles;
	/**
	 * Map size in pixels, from tile count times tile size: 200 tiles of 32 gives 6400. It bounds
	 * the camera and is the default top of a hover range.
	 */
	float m_mapWidth, m_mapHeight;

	World m_world;
	RayHandler m_rayHandler;
	/**
	 * m_ambient is the current light level; a fade runs from m_ambientFrom while m_ambientDuration
	 * is above 0.
	 */
	float m_ambient = 0.5f, m_ambientFrom = 0.5f, m_ambientTime = 0, m_ambientDuration = 0;

	GameInputManager m_inputManager;
	PlayerSprite m_player;
	WeaponInterface m_weapon;
	PlayerHud m_hud;
	BossHud m_bossHud = null;
	BaseSprite m_boss = null;
	MachineSprite m_machine = null;
	Matrix4 m_hudMatrix = new Matrix4();

	/**
	 * Enemies created while m_enemies is being looped over wait in m_enemyQueue, because adding to
	 * an ArrayList during its for-each throws ConcurrentModificationException.
	 */
	ArrayList<BaseSprite> m_enemies = new ArrayList<BaseSprite>();
	ArrayList<BaseSprite> m_enemyQueue = new ArrayList<BaseSprite>();
	ArrayList<CollectibleSprite> m_collectibles = new ArrayList<CollectibleSprite>();
	ArrayList<PlatformSprite> m_platforms = new ArrayList<PlatformSprite>();
	ArrayList<PlasmaSprite> m_blocks = new ArrayList<PlasmaSprite>();
	ArrayList<TeleportSprite> m_teleports = new ArrayList<TeleportSprite>();
	ArrayList<SpawnSprite> m_spawns = new ArrayList<SpawnSprite>();
	ArrayList<SpecialBehaviourSprite> m_markers = new ArrayList<SpecialBehaviourSprite>();
	ArrayList<Zone> m_zones = new ArrayList<Zone>();
	Array<ParticleEffectPool.PooledEffect> m_effects = new Array<ParticleEffectPool.PooledEffect>();

	/**
	 * The -1 values differ from any real count, so the first doFlow pushes the true lives and
	 * energy to the HUD.
	 */
	int m_birds = 0, m_hudLives = -1, m_hudEnergy = -1;
	/**
	 * m_playerXOffset eases toward m_playerXOffsetTarget in updateCamera; m_shakeTime counts down
	 * in seconds.
	 */
	float m_playerXOffset = 0, m_playerXOffsetTarget = 0, m_shakeTime = 0;
	boolean m_musicStarted = false;
	/**
	 * The pad the player last arrived on, which must not send him back until he steps off it.
	 */
	TeleportSprite m_lastPad = null;
	PlasmaSprite m_rideBlock = null;	// the block the player rode, pressed again only once he steps off it
	// 0 playing, 1 machine started, 2 sprites drawn into the machine, 3 left the level
	int m_endState = 0, m_endTicks = 0;
	/**
	 * m_doorTicks counts down updates before the level is left through a door to m_doorStage and
	 * m_doorLevel.
	 */
	int m_doorTicks = 0, m_doorStage, m_doorLevel;

	/**
	 * A map object that only reacts to the player touching it: Checkpoint, Door, Hover, HoverEnd,
	 * Bounce, Tutorial and Trigger.
	 */
	static class Zone {
		String m_type;
		Rectangle m_rect;
		MapProperties m_props;
		/**
		 * Only Trigger and Tutorial zones set this; respawn clears it for Triggers alone.
		 */
		boolean m_used = false;

		Zone(String type, Rectangle rect, MapProperties props) {
			m_type = type;
			m_rect = rect;
			m_props = props;
		}
	}

	public MainGameLayer(int stage, int level) {
		// (-1, -1) opens the hub of the highest stage that is not locked
		if (stage < 1) {
			// Picks the highest stage from 2 to 9 whose state is open, else 1. With Stage2
			// Completed, Stage3 Unlocked and Stage4 locked, it gives stage 3; a locked stage in
			// between does not stop the search.
			stage = 1;
			for (int s = 2; s < 10; s++) {
				if (isOpen(getGlobal("Stage" + s + "State"))) stage = s;
			}
			level = 0;
		}
		m_stage = stage;
		m_level = level;

		// Must come before any sprite is made, as they all read m_textures.
		loadStaticAssets();

		m_inputManager = new GameInputManager();
		m_inputManager.setViewport(GameMain.getSingleton().m_viewport);
		m_hudMatrix.setToOrtho2D(0, 0, WIDTH, HEIGHT);

		// Lights over an empty Box2D world; diffuse lights multiply the scene, so an ambient of 1
		// shows it as drawn
		Box2D.init();
		// A zero-gravity world with no bodies added here; it exists for the RayHandler and is
		// handed to the player.
		m_world = new World(new Vector2(0, 0), true);
		RayHandler.useDiffuseLight(true);
		m_rayHandler = new RayHandler(m_world);
		m_rayHandler.setAmbientLight(m_ambient, m_ambient, m_ambient, 1.0f);

		// Stage 2, level 3 loads "maps/stage2_level3.tmx".
		m_map = new TmxMapLoader().load("maps/stage" + m_stage + "_level" + m_level + ".tmx");
		m_mapRenderer = new OrthogonalTiledMapRenderer(m_map, m_spriteBatch);
		m_platformTiles = (TiledMapTileLayer) m_map.getLayers().get("platforms");
		m_climbableTiles = (TiledMapTileLayer) m_map.getLayers().get("climbables");
		m_mapWidth = m_platformTiles.getWidth() * m_platformTiles.getTileWidth();
		m_mapHeight = m_platformTiles.getHeight() * m_platformTiles.getTileHeight();

		MapProperties mp = m_map.getProperties();
		if (mp.get("music") != null) setMusic(mp.get("music").toString());
		else stopSound("music");

		// A missing or non-numeric NumLives falls back to 5 lives.
		int lives = parse(getGlobal("NumLives"), 5);
		m_player = new PlayerSprite(m_textures, m_platformTiles, m_climbableTiles, m_platforms, m_inputManager,
				lives, m_world, this);
		// Any weapon value other than "Bullet", including none, gives the stake.
		if ("Bullet".equals(str(mp, "weapon", "Stake"))) {
			m_weapon = new BulletWeaponSprite(m_textures, m_player, this);
		} else {
			m_weapon = new StakeWeaponSprite(m_textures, m_player);
		}
		m_player.setActiveWeapon(m_weapon);

		MapLayer objects = m_map.getLayers().get("objects");
		// The player comes first: every other object may need it
		for (MapObject o : objects.getObjects()) {
			if ("Player".equals(str(o.getProperties(), "type", ""))) {
				Rectangle r = rect(o.getProperties());
				// Sets the start point as the first checkpoint too, so a death before any
				// Checkpoint zone returns here.
				m_player.setPosition(r.x, r.y);
				m_player.setCheckpoint(r.x, r.y);
			}
		}
		for (MapObject o : objects.getObjects()) {
			// Player objects come through this second pass as well but match no type and are
			// skipped.
			createObject(o.getProperties());
		}
		for (TeleportSprite t : m_teleports) {
			// Pads are linked only after all of them exist, since a pad's next code may name one
			// built later.
			t.setNextTeleport(m_teleports);
		}
		// Enemies queued by constructors during object creation join now.
		joinQueue();

		// The player and its weapon are drawn over the level's sprites
		add(m_player);
		// The weapon must also be a GameSprite, or this cast fails.
		add((GameSprite) m_weapon);

		m_hud = new PlayerHud(m_font, lives, m_textures);
		m_hud.setPosition(16, HEIGHT - 16 - 64);
		if (m_boss != null) {
			// m_bossHud is set together with m_boss, so it is never null here; it sits 16 pixels
			// in from the top-right corner.
			m_bossHud.setPosition(WIDTH - 16 - m_bossHud.m_back.getWidth(), HEIGHT - 16 - m_bossHud.m_back.getHeight());
		}
		// Places the camera before the first frame; a delta of 0 leaves any shake time unchanged.
		updateCamera(0);
	}

	static void loadStaticAssets() {
		// The null test makes later layers reuse the atlases, font and pools instead of loading
		// them again.
		if (m_textures == null) {
			m_textures = new TextureAtlas("sprites.txt");
			m_ufoTextures = new TextureAtlas("bossUFOSpriteSheet.txt");
			m_font = new BitmapFont(Gdx.files.internal("Font32.fnt"), Gdx.files.internal("Font32.png"), false);
			bombEffectPool = loadEffect("bomb");
			sawEffectPool = loadEffect("saw");
			ufoEffectPool = loadEffect("ufo");
		}
	}

	static ParticleEffectPool loadEffect(String name) {
		ParticleEffect e = new ParticleEffect();
		e.load(Gdx.files.internal("effects/" + name + ".p"), Gdx.files.internal("effects"));
		// The pool starts with 2 free effects and keeps at most 20; images come from the effects
		// folder.
		return new ParticleEffectPool(e, 2, 20);
	}

	/**
	 * Builds one object of the "objects" layer from its type and properties.
	 */
	void createObject(MapProperties p) {
		String type = str(p, "type", "");
		// Objects without a size get a 32 by 32 box.
		Rectangle r = rect(p);
		float x = r.x, y = r.y;
		BaseSprite e = null;

		if (type.equals("Checkpoint") || type.equals("Door") || type.equals("Hover") || type.equals("HoverEnd")
				|| type.equals("Bounce") || type.equals("Tutorial") || type.equals("Trigger")) {
			Zone z = new Zone(type, r, p);
			m_zones.add(z);
			if (type.equals("Door")) {
				GameSprite door = new GameSprite(m_textures.findRegion("door"));
				door.setPosition(x, y);
				// A locked door shows faded
				if (!isOpen(doorState(z))) door.setOpacity(0.5f);
				add(door);
			}
		} else if (type.equals("Machine")) {
			m_machine = new MachineSprite(m_textures, this);
			m_machine.setPosition(x, y);
			add(m_machine);
		} else if (type.equals("Bird")) {
			CollectibleSprite c = new CollectibleSprite(m_textures, "Bird");
			c.setPosition(x, y);
			addCollectible(c);
		} else if (type.equals("Spawn")) {
			// Every missing property falls back to the default given here, such as one Zombie at a
			// time every 2 seconds.
			SpawnSprite s = new SpawnSprite(m_textures, m_player, this, str(p, "spawn", "Zombie"), num(p, "delay", 2),
					(int) num(p, "max", 1), m_platformTiles, m_climbableTiles, x, y, num(p, "spx", 1),
					num(p, "startDir", 0), (int) num(p, "trigger", 0), num(p, "firstDelay", 0),
					(int) num(p, "ignoreDie", 0), (int) num(p, "ignoreReverse", 0), num(p, "extraPause", 0),
					num(p, "scale", 1));
			m_spawns.add(s);
			add(s);
		} else if (type.equals("Marker")) {
			SpecialBehaviourSprite m = new SpecialBehaviourSprite(m_textures, (int) num(p, "behaviour", 0));
			m.setBounds(x, y, r.width, r.height);
			m_markers.add(m);
			add(m);
		} else if (type.equals("Platform")) {
			PlatformSprite ps = new PlatformSprite(m_textures, m_platformTiles, m_climbableTiles,
					str(p, "move", "Static"), num(p, "speed", 1));
			ps.setPosition(x, y);
			ps.setPlayer(m_player);
			m_platforms.add(ps);
			add(ps);
		} else if (type.equals("Plasma")) {
			PlasmaSprite b = new PlasmaSprite(m_textures, m_platformTiles, (int) num(p, "group", 0), m_blocks);
			b.setPosition(x, y);
			// Only "1" or "true" (any case) turns on exploding when landing.
			if (bool(p, "explode")) b.setExplodeOnLand(this);
			m_blocks.add(b);
			add(b);
		} else if (type.equals("Teleport")) {
			TeleportSprite t = new TeleportSprite(m_textures, (int) num(p, "code", 0), (int) num(p, "next", 0));
			t.setPosition(x, y);
			m_teleports.add(t);
			add(t);
		} else if (type.equals("Plant")) {
			e = new PlantSprite(m_textures, m_platformTiles, m_climbableTiles, num(p, "onDT", 2), num(p, "offDT", 2),
					num(p, "delayT", 0), bool(p, "shoots"), (int) num(p, "seeds", 0), m_player, this,
					num(p, "rangeX", 300));
		} else if (type.equals("Spider")) {
			e = new SpiderSprite(m_textures, m_platformTiles, m_climbableTiles, m_player, x, y, this,
					num(p, "onDT", 1), num(p, "offDT", 3), num(p, "delayT", 0));
		} else if (type.equals("Swamp")) {
			e = new SwampSprite(m_textures, m_platformTiles, m_climbableTiles);
		} else if (type.equals("Fan")) {
			e = new FanSprite(m_textures, m_platformTiles, m_climbableTiles);
		} else if (type.equals("Float")) {
			e = new FloatSpaceSprite(m_textures, m_platformTiles, m_climbableTiles);
		} else if (type.equals("Skull")) {
			e = new SkullSprite(m_textures, m_platformTiles, m_climbableTiles, m_player, this);
		} else if (type.equals("ChaseUFO")) {
			e = new ChaseUFO(m_ufoTextures, m_platformTiles, m_climbableTiles, m_player, this);
		} else if (type.equals("ChaseCloud")) {
			e = new ChaseGreenCloudSprite(m_textures, m_platformTiles, m_climbableTiles);
		} else if (type.equals("Boss")) {
			// A missing or unknown boss name gives the zombie boss; bossNum 1 to 4 goes to the
			// BossHud.
			String b = str(p, "boss", "Zombie");
			int bossNum = 1;
			if (b.equals("Spider")) {
				e = new BossSpider(m_textures, m_platformTiles, m_climbableTiles, m_player, this);
				bossNum = 2;
			} else if (b.equals("Ghost")) {
				e = new BossGhost(m_textures, m_platformTiles, m_climbableTiles, m_player, this);
				bossNum = 3;
			} else if (b.equals("UFO")) {
				e = new BossUFO(m_ufoTextures, m_textures, m_platformTiles, m_climbableTiles, m_player, this);
				bossNum = 4;
			} else {
				e = new BossZombie(m_textures, m_textures, m_platformTiles, m_climbableTiles, m_player, this);
			}
			m_boss = e;
			// The HUD starts from the boss's hit points at creation.
			m_bossHud = new BossHud(m_textures, e.getHP(), bossNum);
		}
		if (e != null) {
			// Every enemy built in this method gets its map position and the player here.
			e.setPosition(x, y);
			e.setPlayer(m_player);
			addEnemy(e);
		}
	}

	/**
	 * Only safe outside a loop over m_enemies; code that runs inside one uses addEnemyQueue.
	 */
	public void addEnemy(BaseSprite enemy) {
		m_enemies.add(enemy);
		add(enemy);
	}

	/**
	 * Joins the enemy after the current frame's loop over the enemies.
	 */
	public void addEnemyQueue(BaseSprite enemy) {
		m_enemyQueue.add(enemy);
	}

	public void addCollectible(CollectibleSprite c) {
		m_collectibles.add(c);
		add(c);
	}

	public void addParticleEffect(ParticleEffectPool.PooledEffect effect) {
		m_effects.add(effect);
	}

	void joinQueue() {
		// Runs at construction and after each super.update, emptying the queue so no enemy is
		// added twice.
		for (BaseSprite e : m_enemyQueue) {
			addEnemy(e);
		}
		m_enemyQueue.clear();
	}

	public PointLight createPointLight(Color color, float dist, float x, float y) {
		// Each light casts 32 rays.
		return new PointLight(m_rayHandler, 32, color, dist, x, y);
	}

	public ConeLight createConeLight(Color color, float dist, float x, float y, float dir, float cone) {
		return new ConeLight(m_rayHandler, 32, color, dist, x, y, dir, cone);
	}

	/**
	 * Brings the ambient light up to full over the duration.
	 */
	public void fadeAmbientIn(float duration) {
		// From 0.5 over 2 seconds, update reaches 0.75 after 1 second and 1.0 after 2, then clears
		// the duration.
		m_ambientFrom = m_ambient;
		m_ambientDuration = duration;
		m_ambientTime = 0;
	}

	public void shakeCamera(float duration) {
		m_shakeTime = duration;
	}

	public float getPlayerXOffsetTarget() {
		return m_playerXOffsetTarget;
	}

	public void setPlayerXOffsetTarget(float target) {
		m_playerXOffsetTarget = target;
	}

	@Override
	public void update(float deltaTime) {
		m_inputManager.handleInput();
		if (!m_musicStarted) {
			// Looping is started on the first update rather than in the constructor, once per
			// layer.
			if (m_map.getProperties().get("music") != null) loopSound("music", 0.6f);
			m_musicStarted = true;
		}

		// joinQueue runs straight after, so enemies added during the sprites' updates take part in
		// this frame's contacts.
		super.update(deltaTime);
		joinQueue();

		// Once the machine has started or the level is being left, the player can no longer be
		// hurt, collect or use zones.
		if (m_endState == 0) {
			doContacts();
			doZones();
		}
		doFlow();
		m_hud.animate(deltaTime);
		if (m_bossHud != null) m_bossHud.animate(deltaTime);

		// Particle effects run until complete, then go back to their pool
		for (int i = m_effects.size - 1; i >= 0; i--) {
			ParticleEffectPool.PooledEffect fx = m_effects.get(i);
			fx.update(deltaTime);
			if (fx.isComplete()) {
				fx.free();
				m_effects.removeIndex(i);
			}
		}
		if (m_ambientDuration > 0) {
			m_ambientTime += deltaTime;
			// f is clamped at 1 so a long frame cannot overshoot full light.
			float f = Math.min(1.0f, m_ambientTime / m_ambientDuration);
			m_ambient = m_ambientFrom + (1.0f - m_ambientFrom) * f;
			m_rayHandler.setAmbientLight(m_ambient, m_ambient, m_ambient, 1.0f);
			if (f >= 1.0f) m_ambientDuration = 0;
		}
		updateCamera(deltaTime);
	}

	/**
	 * The weapon and the player against the enemies, collectibles, kill markers, teleports and
	 * plasma blocks.
	 */
	void doContacts() {
		// pr is computed once, so all contacts this frame use the player's box from before any of
		// them.
		Rectangle pr = playerBox();
		boolean canTouch = m_player.isCollidable();

		for (BaseSprite e : m_enemies) {
			if (!e.isCollidable()) continue;
			if (m_weapon.isActive() && m_weapon.didCollide(this, e)) {
				m_weapon.handleCollision(this, e);
			}
			// isCollidable is asked again because the weapon's handling of the same enemy may have
			// changed it.
			if (canTouch && e.isCollidable() && touches(e, pr)) {
				// The web ends itself in the player's own hit handling; the UFO boss hurts only by
				// its own rule
				if (!(e instanceof GreenWebSprite)) e.hitPlayer(m_player);
				if (!(e instanceof BossUFO)) m_player.hitByAttack(e);
			}
		}
		// A player who cannot be touched skips collectibles, markers, teleports and blocks.
		if (!canTouch) return;

		for (CollectibleSprite c : m_collectibles) {
			if (c.isCollidable() && Intersector.overlaps(c.getBoundingRectangle(), pr)) {
				c.collect();
				if (c.getType().equals("Bird")) {
					m_birds++;
					m_hud.setBirds(m_birds);
				} else {
					// Every collectible that is not a Bird adds one energy.
					m_player.addEnergy(1);
				}
			}
		}

		for (SpecialBehaviourSprite m : m_markers) {
			// Only markers of type 1 are checked here; they kill the player at once.
			if (m.getType() == 1 && Intersector.overlaps(m.getBoundingRectangle(), pr)) {
				m_player.dieNow();
			}
		}

		// A pad teleports once on entry; the pad the player arrives on is ignored until left
		TeleportSprite pad = null;
		for (TeleportSprite t : m_teleports) {
			// If the player overlaps more than one pad, the last in the list wins.
			if (Intersector.overlaps(t.getBoundingRectangle(), pr)) pad = t;
		}
		// Stepping on pad A with next pad B teleports and sets m_lastPad to B. Arriving on B then
		// matches m_lastPad and does nothing; stepping off makes pad null, which clears m_lastPad.
		// Nothing changes while the player is mid-teleport.
		if (pad != null && pad != m_lastPad && !m_player.m_inTeleport) {
			pad.teleport(m_player);
			m_lastPad = pad.m_nextTeleport;
		} else if (!m_player.m_inTeleport) {
			m_lastPad = pad;
		}

		for (PlasmaSprite b : m_blocks) {
			int st = b.getState();
			Rectangle br = b.getBoundingRectangle();
			if (st == 0 || st == 1) {
				boolean on = Intersector.overlaps(br, pr);
				// A block is pressed every frame the player overlaps it, except the one he rode,
				// which is skipped until he has stepped off it.
				if (on && b != m_rideBlock) b.compress();
				if (!on && b == m_rideBlock) m_rideBlock = null;
				// Weapon hits count on a block only in states 0 and 1.
				if (m_weapon.isActive() && m_weapon.didCollide(this, b)) b.increaseFallCount();
			} else if (st == 3 && b.getDY() < 0) {
				// A falling block flattens the enemies under it and carries the player down
				for (BaseSprite e : m_enemies) {
					// Enemies with m_impactedByBlocks off, such as floating ghosts, are not
					// flattened.
					if (e.isCollidable() && e.m_impactedByBlocks && Intersector.overlaps(br, e.getBoundingRectangle())) {
						e.hitByBlock();
					}
				}
				// Attaches the player only if he is not already riding a block, so the first block
				// to reach him keeps him.
				if (!m_player.m_falling && Intersector.overlaps(br, pr)) {
					m_player.block = b;
					m_player.m_impactedByBlocks = true;
					m_player.m_falling = true;
					m_rideBlock = b;
				}
			} else if (st == 10 && m_player.block == b) {
				// A block that exploded under the player lets him go
				m_player.hitByBlock();
				m_player.m_falling = false;
			}
		}
	}

	/**
	 * Zones react to the player touching them.
	 */
	void doZones() {
		Rectangle pr = playerBox();
		for (Zone z : m_zones) {
			if (z.m_type.equals("Trigger")) {
				// The UFO boss starts once the player passes the trigger
				if (!z.m_used && m_player.getX() >= z.m_rect.x && m_boss instanceof BossUFO) {
					((BossUFO) m_boss).triggerMotion((int) num(z.m_props, "group", 0));
					z.m_used = true;
				}
				continue;
			}
			// Every other zone reacts only while the player can be touched and his box overlaps
			// it.
			if (!m_player.isCollidable() || !Intersector.overlaps(z.m_rect, pr)) continue;
			if (z.m_type.equals("Checkpoint")) {
				m_player.setCheckpoint(z.m_rect.x, z.m_rect.y);
			} else if (z.m_type.equals("Door")) {
				// m_doorTicks of 0 keeps a held up key from entering twice; the player must also
				// stand on the ground and the target must be open.
				if (m_doorTicks == 0 && m_inputManager.isUpPressed() && m_player.isOnGround() && isOpen(doorState(z))) {
					m_doorStage = (int) num(z.m_props, "stage", m_stage);
					m_doorLevel = (int) num(z.m_props, "level", 0);
					m_player.goThroughDoor();
					m_doorTicks = 40;
				}
			} else if (z.m_type.equals("Hover")) {
				// A hover starts only when none is running; missing properties give a range from 0
				// to the map height and speed 4.
				if (!m_player.isHover()) {
					m_player.setHoverRange(num(z.m_props, "min", 0), num(z.m_props, "max", m_mapHeight));
					m_player.setHoverSpeed(num(z.m_props, "speed", 4));
					m_player.startHover(z.m_rect.x, z.m_rect.y);
				}
			} else if (z.m_type.equals("HoverEnd")) {
				m_player.stopHover(true);
			} else if (z.m_type.equals("Bounce")) {
				if (!m_player.m_bounce) m_player.bounce(num(z.m_props, "xf", 0), num(z.m_props, "yf", 1));
			} else if (z.m_type.equals("Tutorial")) {
				// Shown once per load of the level, as respawn does not clear Tutorial zones.
				if (!z.m_used) m_player.showTutorial();
				z.m_used = true;
			}
		}
	}

	/**
	 * Doors, falls, death and respawn, game over, and the level's end.
	 */
	void doFlow() {
		// Counts down the 40 ticks set by a door, then carries the lives over into the next layer.
		if (m_doorTicks > 0 && --m_doorTicks == 0) {
			setGlobal("NumLives", "" + m_player.getLives());
			leave(new MainGameLayer(m_doorStage, m_doorLevel));
			return;
		}

		if (m_endState == 0) {
			// The player dies by falling once his top edge is below the bottom of the map.
			if (m_player.isAlive() && m_player.getY() + m_player.getHeight() < 0) {
				m_player.deathByFalling();
			}
			if (!m_player.isAlive()) {
				if (m_player.getLives() > 0) {
					respawn();
				} else {
					// Game over: lives back to the default, saved, then the title screen
					setGlobal("NumLives", DEFAULT_LIVES);
					saveGame(0);
					leave(new TitleScreenLayer());
					return;
				}
			}
			// Touching the machine starts the end sequence; the player's hover is stopped first.
			if (m_machine != null && m_player.isCollidable()
					&& Intersector.overlaps(m_machine.getBoundingRectangle(), playerBox())) {
				m_machine.activateMachineStepOne();
				m_player.stopHover(true);
				m_endState = 1;
				m_endTicks = 0;
			}
			if (m_boss != null) {
				m_bossHud.setEnergy(Math.max(0, m_boss.getHP()));
				// A boss level ends once the boss's death is over
				if (m_boss.getHP() < 1 && !m_boss.isAlive() && !m_boss.m_dying) {
					completeLevel();
				}
			}
		} else if (m_endState == 1) {
			// The machine powers up, then draws everything in
			if (++m_endTicks > 60) {
				m_machine.activateMachineStepTwo();
				float mx = m_machine.getX() + m_machine.getWidth() / 2;
				float my = m_machine.getY() + m_machine.getHeight() / 2;
				for (BaseSprite e : m_enemies) {
					// Only living enemies are drawn into the machine, and spawners are paused so
					// no new ones appear.
					if (e.isAlive()) e.endLevel(mx, my);
				}
				for (SpawnSprite s : m_spawns) {
					s.pause();
				}
				m_player.endLevel(mx, my);
				m_endState = 2;
			}
		} else if (m_endState == 2) {
			// Done once the player has faded into the machine
			if (!m_player.isAlive()) {
				completeLevel();
			}
		}

		// The HUD is told only when a value changes.
		if (m_hudLives != m_player.getLives()) {
			m_hudLives = m_player.getLives();
			m_hud.setLives(m_hudLives);
		}
		if (m_hudEnergy != m_player.getEnergy()) {
			m_hudEnergy = m_player.getEnergy();
			m_hud.setEnergy(Math.max(0, m_hudEnergy));
		}
	}

	/**
	 * The player comes back at its last checkpoint and the level's sprites start again.
	 */
	void respawn() {
		m_player.stopHover(true);
		m_player.setLocationToCheckpoint();
		m_player.m_impactedByBlocks = false;
		m_player.m_falling = false;
		// Every enemy, spawner, platform, block and pad is reset, not only those near the
		// checkpoint.
		for (BaseSprite e : m_enemies) {
			e.resetLevel();
		}
		for (SpawnSprite s : m_spawns) {
			s.resetLevel();
		}
		for (PlatformSprite p : m_platforms) {
			p.resetLevel();
		}
		for (PlasmaSprite b : m_blocks) {
			b.resetLevel();
		}
		for (TeleportSprite t : m_teleports) {
			t.resetLevel();
		}
		for (Zone z : m_zones) {
			// Triggers can fire again after a death; Tutorial zones stay used.
			if (z.m_type.equals("Trigger")) z.m_used = false;
		}
		// The camera offset snaps back to 0 instead of easing.
		m_playerXOffset = m_playerXOffsetTarget = 0;
	}

	/**
	 * Saves the level Completed with its best bird count, unlocks what comes next and returns
	 * to the stage's hub.
	 */
	void completeLevel() {
		// Stage 2, level 3 writes "Stage2Level3State" and "Stage2Level3Birds"; the bird count only
		// ever rises.
		String key = "Stage" + m_stage + "Level" + m_level;
		setGlobal(key + "State", "Completed");
		if (m_birds > parse(getGlobal(key + "Birds"), 0)) {
			setGlobal(key + "Birds", "" + m_birds);
		}
		int total = 0;
		// Totals the best bird counts of stages 1 to 9 and levels 0 to 14 from the saved globals.
		for (int s = 1; s < 10; s++) {
			for (int l = 0; l < 15; l++) {
				total += parse(getGlobal("Stage" + s + "Level" + l + "Birds"), 0);
			}
		}
		setGlobal("TotalBirds", "" + total);
		setGlobal("LevelCompleted", "" + m_level);
		setGlobal("LevelCompletedBirds", "" + m_birds);
		if (m_boss != null) {
			// After the boss: the next stage (if there is one), its hub and its first level
			int ns = m_stage + 1;
			// After a boss the next stage, its hub and its first level open only if that stage's
			// hub map exists.
			if (Gdx.files.internal("maps/stage" + ns + "_level0.tmx").exists()) {
				unlock("Stage" + ns + "State");
				unlock("Stage" + ns + "Level0State");
				unlock("Stage" + ns + "Level1State");
			}
		} else {
			// The next level key is unlocked without checking that its map exists.
			unlock("Stage" + m_stage + "Level" + (m_level + 1) + "State");
		}
		setGlobal("NumLives", "" + m_player.getLives());
		saveGame(0);
		// Every finished level, boss levels included, returns to the current stage's hub.
		leave(new MainGameLayer(m_stage, 0));
	}

	void unlock(String key) {
		// Never turns a Completed entry back into Unlocked.
		if (!isOpen(getGlobal(key))) setGlobal(key, "Unlocked");
	}

	void leave(GameLayer next) {
		// State 3 stops contacts, zones and every end branch of doFlow for the rest of this
		// layer's life.
		m_endState = 3;
		stopSound("music");
		replaceActiveLayer(next);
	}

	String doorState(Zone z) {
		int s = (int) num(z.m_props, "stage", m_stage);
		// A door to another stage is gated by that stage's state; a door within this stage by its
		// level's state, level 0 by default.
		if (s != m_stage) return getGlobal("Stage" + s + "State");
		return getGlobal("Stage" + s + "Level" + (int) num(z.m_props, "level", 0) + "State");
	}

	static boolean isOpen(String state) {
		// A null or any other state counts as locked.
		return "Unlocked".equals(state) || "Completed".equals(state);
	}

	/**
	 * The camera follows the player, offset by m_playerXOffset, inside the map, shaking a while
	 * when asked.
	 */
	void updateCamera(float deltaTime) {
		float d = m_playerXOffsetTarget - m_playerXOffset;
		// The offset moves at most 12 pixels a call: from 0 to a target of 200 it takes 17 calls.
		m_playerXOffset += MathUtils.clamp(d, -12.0f, 12.0f);
		float cx = m_player.getX() + m_player.getWidth() / 2 + m_playerXOffset;
		float cy = m_player.getY() + m_player.getHeight() / 2;
		// Keeps the 1280 by 720 view inside the map; a map smaller than the view keeps the camera
		// at 640 or 360.
		cx = MathUtils.clamp(cx, 640, Math.max(640, m_mapWidth - 640));
		cy = MathUtils.clamp(cy, 360, Math.max(360, m_mapHeight - 360));
		if (m_shakeTime > 0) {
			m_shakeTime -= deltaTime;
			// Adds up to 8 pixels of jitter each way while shake time is left.
			cx += MathUtils.random(-8.0f, 8.0f);
			cy += MathUtils.random(-8.0f, 8.0f);
		}
		setCameraPosition(cx, cy);
	}

	@Override
	protected void preCustomDraw() {
		// The tile layers go under the sprites
		m_mapRenderer.setView(m_camera);
		m_mapRenderer.render();
		m_spriteBatch.setProjectionMatrix(m_camera.combined);
	}

	@Override
	protected void postCustomDraw() {
		// Order matters: effects over the sprites, then the light over the whole scene, then the
		// HUD in screen coordinates, untouched by the light.
		m_spriteBatch.setProjectionMatrix(m_camera.combined);
		m_spriteBatch.begin();
		for (ParticleEffectPool.PooledEffect fx : m_effects) {
			fx.draw(m_spriteBatch);
		}
		m_spriteBatch.end();

		m_rayHandler.setCombinedMatrix(m_camera);
		m_rayHandler.updateAndRender();

		m_spriteBatch.setProjectionMatrix(m_hudMatrix);
		m_spriteBatch.begin();
		m_hud.draw(m_spriteBatch);
		if (m_bossHud != null) m_bossHud.draw(m_spriteBatch);
		m_spriteBatch.end();
	}

	@Override
	public void dispose() {
		// The static atlases, font and pools are kept for the next layer and are not disposed
		// here.
		m_mapRenderer.dispose();
		m_map.dispose();
		m_rayHandler.dispose();
		m_world.dispose();
		super.dispose();
	}

	/**
	 * The part of the player that enemies and objects touch: its middle half across.
	 */
	Rectangle playerBox() {
		// A copy, so the player's own rectangle is not changed. A box at x 100 and 64 wide becomes
		// x 116 and 32 wide.
		Rectangle r = new Rectangle(m_player.getBoundingRectangle());
		r.x += r.width / 4;
		r.width /= 2;
		return r;
	}

	/**
	 * An enemy's body (its circle or box) against a box; its attack box is the weapon's target.
	 */
	static boolean touches(BaseSprite e, Rectangle r) {
		// A circular enemy is tested with its bounding circle, which is tighter than its
		// rectangle.
		if (e.isCircle()) return Intersector.overlaps(e.getBoundingCircle(), r);
		return Intersector.overlaps(e.getBoundingRectangle(), r);
	}

	static Rectangle rect(MapProperties p) {
		float w = num(p, "width", 32), h = num(p, "height", 32);
		// Sizes of 0 or less also fall back to 32.
		return new Rectangle(num(p, "x", 0), num(p, "y", 0), w > 0 ? w : 32, h > 0 ? h : 32);
	}

	static String str(MapProperties p, String key, String def) {
		Object o = p.get(key);
		return o == null ? def : o.toString();
	}

	static float num(MapProperties p, String key, float def) {
		Object o = p.get(key);
		// A property that is not a number makes Float.parseFloat throw NumberFormatException.
		return o == null ? def : Float.parseFloat(o.toString());
	}

	static boolean bool(MapProperties p, String key) {
		// A missing key reads as "0", so it gives false.
		String s = str(p, key, "0");
		return s.equals("1") || s.equalsIgnoreCase("true");
	}

	static int parse(String s, int def) {
		try {
			// A null or non-numeric string throws NumberFormatException, which is caught and gives
			// the default.
			return Integer.parseInt(s);
		} catch (Exception ex) {
			return def;
		}
	}
}
