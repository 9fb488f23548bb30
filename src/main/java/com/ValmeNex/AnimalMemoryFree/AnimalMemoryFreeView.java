/*
 * Runs a tile-matching memory game on a SurfaceView. The inner thread draws frames in a loop while
 * holding the surface holder's lock, and touches arrive on the UI thread under the same lock, so
 * handleTouch and doDraw never interleave. The screen moves from MENU to PLAYING to WINNER and
 * back to MENU. Card flips are animated frame by frame in doDraw, and a 100 ms tick in timeout
 * drives both the mismatch delay and the ad countdown. A match plays the animal's sound, and the
 * MediaPlayer completion callback then checks for a win. Best scores are kept in
 * SharedPreferences, and a game in progress is saved to and restored from a Bundle.
 */
package com.ValmeNex.AnimalMemoryFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Random;

public class AnimalMemoryFreeView extends SurfaceView implements SurfaceHolder.Callback {

	private long mLastTime;
	
    private Handler mHandler;

    private SurfaceHolder mSurfaceHolder;
    
    private Bitmap mBackgroundImage;                        // Background image 
    
	public static final int EASY = 0;
	public static final int MEDIUM = 1;
	public static final int HARD = 2;
    
    /**
     * Screen shown by doDraw and interpreted by handleTouch; setState accepts only MENU, PLAYING
     * and WINNER.
     */
    private int state = MENU;                               // Current screen state
    
	/**
	 * A startTime of 0 means the game clock has not started. The first tap on the board sets it;
	 * pause and saveState add the time since it to passedTime, and unpause and loadState restart
	 * it from now.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Milliseconds of play banked before the current run of the clock; checkGame adds it to the
	 * live interval.
	 */
	private long passedTime;
    
    private RectF[] hotspots = new RectF[12];
    
    private AnimalMemoryFree parent;
    
	/**
	 * Raw resource ids indexed by animal id 0 to 11, plus slot END (12) for the cheer, hence 13
	 * entries.
	 */
	private int[] sounds = new int[13];
    
    public static final int MENU = 1;
    public static final int PLAYING = 2;
    public static final int WINNER = 3;
    public static final int END_MEDIA = 10;
    public static final int END = 12;
    
    public static final int MODE_SOUNDS = 0;
    public static final int MODE_A_SAYS = 1;
    public static final int MODE_WHAT = 2;
    
    public static final int CAT = 0;
    public static final int CHICKEN = 1;
    public static final int COW = 2;
    public static final int DOG = 3;
    public static final int DUCK = 4;
    public static final int ELEPHANT = 5;
    public static final int HORSE = 6;
    public static final int LION = 7;
    public static final int MONKEY = 8;
    public static final int OWL = 9;
    public static final int PEACOCK = 10;
    public static final int PENGUIN = 11;
    
    /**
     * Read from preferences in loadScores, defaulting to MODE_SOUNDS.
     */
    int mode;
    
	private Context mContext;
    
    private Random random;
    
    /**
     * Becomes true at the end of the first thread's constructor, so the one-time allocations there
     * run once per view and surfaceCreated always builds a fresh thread.
     */
    private boolean hasRun = false;
    /**
     * Makes loadState restore a Bundle at most once per view instance.
     */
    private boolean hasLoaded = false;
    
    private int width;
    private int height;
    
    private boolean isPaused = false;
    
    // Animals
    int currentAnimal = 0;
    
    private static final int NO_FLIP = 0;
    private static final int FLIP_UP = 1;
    private static final int FLIP_DOWN = 2;
    
    /**
     * Width fraction of the cards being flipped: 1.0 is full width and 0.0 is edge-on, the moment
     * a card changes face.
     */
    private double flipper = 1.0;
    /**
     * Subtracted from flipper on each frame; its sign is reversed at 0.0 and again at 1.0, so
     * after a full flip it is back to +0.1.
     */
    private double flipperModifier = 0.1;
    
    /**
     * Full-size rects of the up to two cards in the current attempt, saved when they are tapped;
     * each frame's narrowed rect is derived from these.
     */
    private Rect[] flipperBounds = new Rect[2];
    
    /**
     * FLIP_UP turns the newest card face-up, FLIP_DOWN turns both cards of a failed pair back;
     * taps on tiles are accepted only at NO_FLIP.
     */
    private int doFlip = NO_FLIP;
    
    /**
     * levelSize[level][0] is the column count and [1] the row count (2x3, 3x4 and 4x6), so the
     * boards have 6, 12 and 24 tiles; their product is the tile count used throughout.
     */
    public int[][] levelSize = new int[3][2];      // board sizes
    
    private Drawable animalImage;
    private Drawable newGame;
    private Drawable winner;
    private Drawable highScore;
    
    private Drawable[] menuButtons = new Drawable[3];
    private Rect[] menuBounds = new Rect[3];
    
    /**
     * The per-slot arrays are sized for the largest board (24); only the first columns*rows
     * entries are used at a level.
     */
    private Drawable[] animalImages = new Drawable[24];
    private Drawable[] tileImages = new Drawable[24];
    /**
     * Animal id in each board slot; after initGame every id in use appears exactly twice.
     */
    private int[] animals = new int[24];
    private Rect[] animalBounds = new Rect[24];
    /**
     * True while a slot shows its animal, either matched or turned up during the current attempt.
     */
    private Boolean[] tileStates = new Boolean[24];
	/**
	 * How many cards are turned in the current attempt, 0 to 2; also the next index into
	 * shownCards and flipperBounds.
	 */
	private int cardsShown = 0;
	
	int easyScoreInt;
	int mediumScoreInt;
	int hardScoreInt;
	
	private int[] shownCards = new int[2];
	/**
	 * timeout ticks left before a mismatched pair starts flipping down.
	 */
	private int hideTimer = 0;
	
	int matchInt;
	int attemptsInt;
	int scoreInt;
		
	/**
	 * timeout ticks left before the handler is asked to show the ad.
	 */
	private int waitToShowAd;
	
	private boolean showAbout = false;
	
	private MediaPlayer mp;
		
	private AnimalMemoryThread thread;	
	
	private boolean audioRunning = false;
	
	private int level = 0;
	
	private int screenHeight;
	private int screenWidth;
	
	/**
	 * While true, doDraw skips every frame; saveState sets it, and unpause or a new thread clears
	 * it.
	 */
	private Boolean savingState = false;
		
	/**
	 * Drawing thread that also owns the game logic; as the player's completion listener, the end
	 * of each sound drives the win check.
	 */
	class AnimalMemoryThread extends Thread implements MediaPlayer.OnCompletionListener {
    	
    	public AnimalMemoryThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {

    		// shadedArea is the translucent strip behind the score text; initAnimals repositions
    		// it for each layout.
    		shadedArea = new RectF();
    		
    		winShadedArea = new RectF();

            Resources res = context.getResources();
            
            mSurfaceHolder = surfaceHolder;
            
            mHandler = handler;
            
            mContext = context;
                       
            // Advert countdown
            waitToShowAd = 15;		// start with short delay before showing ad
        
            // Load background image
            mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.bg);
         
            audioRunning = false;
            
           // Allocations and drawables made only by the first thread; later threads built in
           // surfaceCreated reuse them, so the board, level and scores in the view's fields
           // survive a surface being recreated.
           if (hasRun == false) {
        	   
        		// The listener is registered once on the shared player; every later playSound
        		// relies on onCompletion resetting it.
        		mp.setOnCompletionListener(this);
        		
                // Setup the click hotspot rects
                for (int i = 0; i < 12; i++) {
                    hotspots[i] = new RectF();
                }
                
                // Sizes for various game levels
				levelSize[EASY][0] = 2;
				levelSize[EASY][1] = 3;
				levelSize[MEDIUM][0] = 3;
				levelSize[MEDIUM][1] = 4;
				levelSize[HARD][0] = 4;
				levelSize[HARD][1] = 6;

		        // These are the animals
				animalImage = mContext.getResources().getDrawable(R.drawable.cat);
				animalImage.setVisible(false, false);
				
		        // Buttons
				menuButtons[0] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.easy));
				menuButtons[1] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.medium));
				menuButtons[2] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.hard));
				
				newGame = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.newgame));
				
				winner = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.winner));
				
				highScore = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.highscore));
				
		        // Initialize the tiles and bounds
		        for (int i = 0; i < 24; i++) {
		        	tileImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.tile));
					animalBounds[i] = new Rect();
					tileStates[i] = false;
		        }
		        
		        for (int i = 0; i <= 2; i++) {
		        	menuBounds[i] = new Rect();
		        }
		        
		        // Flip bounds
	        	flipperBounds[0] = new Rect();
	        	flipperBounds[1] = new Rect();
	        }
			
			// Sound ids are filled on each construction; they are plain resource ids, so repeating
			// this is harmless.
			loadMedia();
			
			// Lays out the current board; before the first setSurfaceSize the screen size is 0,
			// and the real layout follows once the surface size is known.
			initAnimals(levelSize[level][0]*levelSize[level][1]);
					
			doFlip = NO_FLIP;
			hideTimer = 0;
		    cardsShown = 0;
		    
		    hasRun = true;
            
            savingState = false;

			// Best scores are zeroed first so that missing preference keys leave them at 0.
			easyScoreInt = 0;
			mediumScoreInt = 0;
			hardScoreInt = 0;
			
			loadScores();
    	}
    	
    	
		public void loadMedia() {
            
            // Load the sounds
			sounds[CAT] = R.raw.cat_sound;
			sounds[CHICKEN] = R.raw.chicken_sound;
			sounds[COW] = R.raw.cow_sound;
			sounds[DOG] = R.raw.dog_sound;
			sounds[DUCK] = R.raw.duck_sound;
			sounds[ELEPHANT] = R.raw.elephant_sound;
			sounds[HORSE] = R.raw.horse_sound;
			sounds[LION] = R.raw.lion_sound;
			sounds[MONKEY] = R.raw.monkey_sound;
			sounds[OWL] = R.raw.owl_sound;
			sounds[PEACOCK] = R.raw.peacock_sound;
			sounds[PENGUIN] = R.raw.penguin_sound;
			sounds[END] = R.raw.cheer;			
		}
		
        /**
         * Sets the current screen state.
         *
         * @param s - state to put the panel in.
         */
        public void setState(int s) {
 
        	switch (s) {
        		case MENU:
                case PLAYING:
                case WINNER:
                	state = s;
           }
        }
        
        int getCurrState() {
        	
        	return state;
        }
             
    	public void setSurfaceSize(int width, int height) {
    		
    		// synchronized to make sure these all change atomically
            synchronized (mSurfaceHolder) {
                
            	// Scales the current background bitmap to the new surface size.
            	mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, width, height, true);
            	
            	// Buttons are 3/4 of the width and then 9/10 of that, four times wider than tall.
            	// For a 480x800 surface: width 324, height 81, leftOffset 78, topOffset (800-81)/4
            	// = 179. That gives the buttons tops and bottoms of 179/260, 280/361 and 381/462,
            	// with a 20-pixel gap between them.
            	int buttonWidth = width*3/4;
            	
            	buttonWidth = buttonWidth * 9 / 10;
            	
                int buttonHeight = buttonWidth / 4;
            	
                int leftOffset = (width-buttonWidth)/2;
                int topOffset = (height - buttonHeight)/4;

        		menuBounds[0].left = leftOffset;
        		menuBounds[0].top = topOffset;
        		menuBounds[0].right = buttonWidth+leftOffset;
        		menuBounds[0].bottom = buttonHeight+topOffset;
        		
        		menuButtons[0].setBounds(menuBounds[0]);
        		
        		menuBounds[1].left = leftOffset;
        		menuBounds[1].top = buttonHeight*1+topOffset+20;
        		menuBounds[1].right = buttonWidth+leftOffset;
        		menuBounds[1].bottom = buttonHeight+topOffset+buttonHeight*1+20;
        		
        		menuButtons[1].setBounds(menuBounds[1]);

        		menuBounds[2].left = leftOffset;
        		menuBounds[2].top = buttonHeight*2+topOffset+40;
        		menuBounds[2].right = buttonWidth+leftOffset;
        		menuBounds[2].bottom = buttonHeight+topOffset+buttonHeight*2+40;
        		
        		menuButtons[2].setBounds(menuBounds[2]);
                
        		// These values are temporary; the initAnimals call at the end of this method moves
        		// shadedArea to the score strip above the board.
        		shadedArea.left = 5;
        		shadedArea.right = width-5;
        		shadedArea.top = leftOffset-10;
        		shadedArea.bottom = leftOffset;
        		
       		
           		winShadedArea.left = 5;
        		winShadedArea.right = width-5;
        		winShadedArea.top = leftOffset-10;
        		winShadedArea.bottom = leftOffset*2;
           		
                // setBounds copies the rect's values, so r can be changed afterwards for the
                // new-game button without moving the winner and high-score images. In the 480x800
                // example these span 179 to 503, and the new-game button spans 513 to 584.
                Rect r = new Rect();
                r.left = leftOffset;
                r.top = topOffset;
                r.right = buttonWidth+leftOffset;
                r.bottom = buttonHeight*4+topOffset;
                
                winner.setBounds(r);
                
                highScore.setBounds(r);
                
                r.top = buttonHeight*4+topOffset+10;
                r.bottom = buttonHeight*5+topOffset;
                
                newGame.setBounds(r);
                
                // Stores the screen size that initAnimals uses for the tile grid, so it has to run
                // before the call below.
                setSize(width, height);
            }       
            
            // Re-lays the tiles for the new screen size without changing which animal sits in
            // which slot.
            initAnimals(levelSize[level][0]*levelSize[level][1]);

    	}
        
        /**
         * Use to indicate if the thread should be running or not.  Typically
         * you whould use pause() and unpause() but these are provided for
         * more direct control. 
         *
         * @param b true to run, false to shutdown
         */
        public void setRunning(boolean b) {       
            mRun = b;
        }
        
        public void setAbout(boolean b) {
        
        	showAbout = b;
        }

        /**
         * Loops until surfaceDestroyed calls setRunning(false); each pass draws one frame.
         */
        @Override
        public void run() {
        	
        	hasRun = true;
            
            Canvas c;
            
            while (mRun) {
	        	
                c = null;
                
                try {
                	
                    // lockCanvas can return null, for example while the surface is not ready; then
                    // no frame is drawn, and the finally block unlocks only a canvas that was locked.
                    c = mSurfaceHolder.lockCanvas(null);
                    
                    // Drawing holds the holder lock, so resizing, pause, unpause and taps never
                    // change fields in the middle of a frame.
                    synchronized (mSurfaceHolder) {
                    	
                        if (c != null) doDraw(c);
                    }
                } 
                finally {
                	
                    if (c != null) {
                    	
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

		/**
		 * Runs on the UI thread under the holder lock, called from onTouchEvent. It always returns
		 * true, so every press is consumed, and the checks below are ordered so that screens and
		 * animations are handled before any tile.
		 */
		public boolean handleTouch(MotionEvent m) {
			
			// Ignores every tap while a sound plays, whether the match sound whose completion
			// triggers checkGame or the cheer on the win screen.
			if (audioRunning) { 
				return true;
			}
			
			if (state == MENU) {
				
				for (int i = 0; i <= 2; i++) {
					
					// The button index equals the level constant (EASY 0, MEDIUM 1, HARD 2), so it
					// is used directly as the level.
					if (menuBounds[i].contains((int)m.getX(), (int)m.getY())) {
						
						switch (i) {
						case EASY:
						case MEDIUM:
						case HARD:
							level = i;
							initGame();
							isPaused = false;
							state = PLAYING;
							break;							
						}
						return true;
					}
				}
				// Taps that miss all three buttons are consumed without effect.
				return true;
			}
			else
				if (state == WINNER) {
					
					if (audioRunning) {
						return true;
					}
					else {
						// After the cheer has finished, any tap returns to the menu.
						state = MENU;
					}
					return true;
				}
			
			// A tap during a flip animation is dropped, which keeps shownCards and flipperBounds
			// stable until the flip ends.
			if (doFlip != NO_FLIP) {
				return true;
			}
			
			// On the normal playing screen, otherwise it wouldn't be here and would've returned
			
			// The tiles to match
			int numAnimals = levelSize[level][0]*levelSize[level][1];
			
        	// The clock starts on the first tap of a game on the board, even one that misses every
        	// tile.
        	if (startTime == 0) {
        		startTime = System.currentTimeMillis();
        	}
			
			// A third card can't be turned until the current pair is matched or flipped back,
			// which resets cardsShown to 0.
			if (cardsShown == 2) 
				return true;

			if (audioRunning)
				return true;
			
			// Check to see which animal was clicked on
			for (int i = 0; i < numAnimals; i++) {
										
				if (animalBounds[i].contains((int)m.getX(), (int)m.getY())) {
					
					// Face-up tiles are ignored, meaning already matched ones or the first card of
					// this attempt, so a pair can never be the same slot twice.
					if (tileStates[i] == true) {
						return true;
					}
					
					shownCards[cardsShown] = i;
					
					doFlip = FLIP_UP;
					
					// copyBounds returns a new Rect, so narrowing the drawable during the
					// animation leaves this saved full-size rect intact.
					flipperBounds[cardsShown] = animalImages[i].copyBounds();
					
					cardsShown++;
					
					break;
				}
			}				  									
								
			return true;
		}
					
       /**
        * Plays sounds[a] on the shared player, which has to be idle; onCompletion's reset puts it
        * back in that state. prepare is synchronous, so start follows at once.
        */
       private void playSound(int a) {
    	          
        	AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(sounds[a]);
        	try {       		
        		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
				mp.prepare();
				mp.start();
				afd.close();
			} catch (IllegalArgumentException e) {
				
				e.printStackTrace();
			} catch (IllegalStateException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
        	
        	// The flag is set after the attempt whatever its outcome; onCompletion, pause and
        	// saveState clear it again.
        	audioRunning = true;
        }
		
		/**
		 * Starts a fresh board for the current level. It picks the animals, pairs and shuffles
		 * them, turns every tile face-down, lays out the grid and zeroes the counters.
		 */
		private void initGame() {
						
			int x;
			int y;
						
			int numAnimals = levelSize[level][0]*levelSize[level][1];
			
            cardsShown = 0;
            
            hideTimer = 0;
            
			// Seeding from the clock gives each game a different board.
			random.setSeed(System.currentTimeMillis());
						
			doFlip = NO_FLIP;
			
			flipper = 1.0;
			flipperModifier = 0.1;
			
			if (level != HARD) {
			
				// Pick half of the levels tiles
				for (x = 0; x < numAnimals / 2;) {
			
					int num = random.nextInt(12);
			
					// Make sure this is a unique tile
					for (y = 0; y < x; y++) {
				
						if (animals[y] == num) {
					
							// Valid ids are 0 to 11, so -1 marks a repeat and the draw is retried.
							num = -1;
			 			}
					}
		
					if (num != -1) {
				
						animals[x] = num;
					
						x++;
					}
				}
		
				// Duplicate them
				for (x = 0; x < numAnimals / 2; x++) {
			
					animals[numAnimals/2 + x] = animals[x];
				}
			}
			else {
				// HARD has 24 tiles, which need all 12 ids, so no random choice is made.
				for (y=0; y<12; y++) {
					
					animals[y] = y;
				}
				
				// Duplicate them
				for (y = 0; y < numAnimals / 2; y++) {
			
					animals[numAnimals/2 + y] = animals[y];
				}
			}
				
			// Shuffle them
	        for (x = 0; x < 12; x++) {
	            
	        	shuffle();
	        }
			
			// Array for tile states and initialize to false
			for (y = 0; y < numAnimals; y++) {
					
				tileStates[y] = false;
				}
	        
			initAnimals(numAnimals);
			
			// Set counters
			scoreInt = 0;
			matchInt = 0;
			attemptsInt = 0;
			// startTime 0 leaves the clock stopped until the first tap on the board.
			startTime = 0;
			passedTime = 0;
		}
		
		/**
		 * Decodes a fresh drawable for each slot from its animal id, then sizes a square cell grid
		 * to the screen. The grid goes below a score strip that starts at 1/8 of the height. The
		 * result sets animalBounds for hit testing and the bounds of both the animal and tile
		 * drawables.
		 */
		void initAnimals(int numAnimals) {
			
			Resources res = mContext.getResources();
			
            for (int i = 0; i < numAnimals; i++) {
            	
            	// An id outside 0 to 11 matches no case and keeps the slot's previous drawable.
            	switch (animals[i]) {
            	
            	case CAT:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.cat));
                	break;
            	case CHICKEN:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.chicken));
                	break;
                case COW:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.cow));
                	break;
                case DOG:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.dog));
                	break;
                case DUCK:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.duck));
                	break;
                case ELEPHANT:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.elephant));
                	break;
                case HORSE:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.horse));
                	break;
                case LION:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.lion));
                	break;
                case MONKEY:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.monkey));
                	break;
                case OWL:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.owl));
                	break;
                case PEACOCK:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.peacock));
                	break;
                case PENGUIN:
                	animalImages[i] = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.penguin));
                	break;
            	}
            }  		
		
            // Set the tiles size
            for (int i = 0; i < numAnimals; i++) {
				
            	Rect r = new Rect();
            	
            	// Use the screen size to determine the tile size
            	int boardX = screenWidth/levelSize[level][0];
            	int boardY;
            	
            	int border = boardX/16;
            	
            	int offX = 0;
            	// The board starts at 3/16 of the height; the strip above it, from 1/8 to just
            	// under 3/16, holds the match and attempt counts.
            	int offY = screenHeight/8 + screenHeight/16;
            	
            	boardY = boardX;
            	
            	shadedArea.top = screenHeight/8;
            	shadedArea.bottom = screenHeight/8+screenHeight/16-6;
            	shadedArea.left = 5;
            	shadedArea.right = screenWidth-5;
            	
            	int xcount = levelSize[level][0];
            	
            	// Shrinks the cell until all columns plus one border per column fit in the screen
            	// width; the border is kept at 1/16 of the cell.
            	while (boardX*xcount+xcount*border > screenWidth) {            		
            		
            		boardX--;
            		border = boardX / 16;
            		boardY = boardX;
            	}
            	
            	// If the rows would run past the height less the same top offset, the cell is
            	// sized from the height instead and the narrower grid is centred horizontally with
            	// offX.
            	if (boardY*levelSize[level][1]+offY > screenHeight-offY) {
            	
            		boardY = (screenHeight-offY) / levelSize[level][1];
            		boardX = boardY;
            		
            		while (boardX*xcount+xcount*border > screenWidth) {            		
                		
                		boardX--;
                		border = boardX / 16;
            		}
            		
            		offX = (screenWidth - levelSize[level][0] * boardX) / 2; 
            	}

            	int size = boardX - 2 * border;
            	
            	// Slots fill the grid row by row: slot i sits in column i % columns and row i /
            	// columns. In the example above, slot 3 is at column 1, row 1, giving left 254,
            	// top 366, right 442, bottom 554.
            	int x = i % levelSize[level][0];
            	int y = i / levelSize[level][0];
            	
            	r.left = boardX*x + offX + border;
            	// Rows are spaced by boardX too, so cells are square, and the tile is inset by
            	// border only on its left and right.
            	r.top = boardX*y + offY;
            	r.right = boardX*x + offX + border + size;
            	r.bottom = boardX*y + offY + size;

            	animalBounds[i].set(r);
            	
            	animalImages[i].setBounds(r);
            	
            	tileImages[i].setBounds(r);
            }	
		}
		
        /**
         * Shuffles the animals once.
         */
        void shuffle() {
        	
            int i, x, y;
			
			int numAnimals = levelSize[level][0]*levelSize[level][1];
            
            int[] tmparray = new int[numAnimals];
            
            int xcounter = numAnimals - 1;
            int ycounter = numAnimals - 1;
            
            // y walks down the first part (slots x..0) and xcounter down the second (slots
            // n-1..x+1), filling tmparray from the top. The two trailing loops copy whatever is
            // left of the longer part, so every slot is copied exactly once.
            x = random.nextInt(numAnimals);
            y = x;
            
            while ((xcounter != x) && (y != -1)) {
            	
                tmparray[ycounter--] = animals[y--];
                tmparray[ycounter--] = animals[xcounter--];
            }           

            while (xcounter != x) {
            	
                tmparray[ycounter--] = animals[xcounter--];
            }

            while (y != -1) {
            	
                tmparray[ycounter--] = animals[y--];
            }

            // The pack-back cuts the deck at a second random point. With x=3, tmparray[0..3] goes
            // to the end and tmparray[4..5] to the front, turning the example into
            // [a5,a2,a3,a0,a4,a1].
            x = random.nextInt(numAnimals);
            
            // pack the tmparray back into animals 
            ycounter = numAnimals - 1;
            
            for (i = x; i >= 0; i--) {
            	
                animals[ycounter--] = tmparray[i];
            }
            
            for (i = numAnimals - 1; i > x; i--) {
            	
                animals[ycounter--] = tmparray[i];
            }
        }  
        
		   @Override 
		   public void onCompletion(MediaPlayer mp) {
		   
			   // stop then reset returns the player to its idle state so that the next playSound
			   // can set a new data source.
			   mp.stop();
			   mp.reset();
					
			   audioRunning = false;
				   			    		
			   // Only the end of a match sound triggers the win check; when the cheer ends the
			   // state is already WINNER and nothing else happens.
			   if (state != WINNER) {
				   checkGame();
			   }
		   }
				    
		   /**
		    * Called after each match sound. It returns at the first face-down tile; otherwise it
		    * ends the game, scores it, keeps the best score for the level, saves the scores and
		    * plays the cheer.
		    */
		   private void checkGame() {
			    	
			   	int i;
			   	int numAnimals = levelSize[level][0]*levelSize[level][1];
				    	
			   	for (i = 0; i < numAnimals; i++) {
				    	    	
			   		if (tileStates[i] == false)
			   			return;
			   	}
					    	
			   	// You won!
			   	state = WINNER;

			   	// Show the high score
			   	endTime = System.currentTimeMillis();
			   	
			    // The score is matches per attempt scaled to 1000, less whole seconds played. For
			    // example 3 matches in 4 attempts over 25 s gives 3000/4 - 25 = 725, and a perfect
			    // 3 in 3 over 8 s gives 992.
			    scoreInt = matchInt*1000/attemptsInt;

			    // Elapsed time is the current run of the clock plus the time banked by pauses and
			    // saves.
			    endTime = endTime - startTime + passedTime;
			    
			    // Adjust time
			    endTime /= 1000;
			    scoreInt -= endTime;
			    
			    // A slow game never scores below 10.
			    if (scoreInt < 10) {
			    	scoreInt = 10;
			    }
			    
			    // A result above 1000 is replaced by the ratio less a flat 60.
			    if (scoreInt > 1000) {
			    	
			    	scoreInt = matchInt*1000/attemptsInt;			    	
			    	scoreInt -= 60;
			    }
			    
			    if (level == EASY) {
			    	
			    	if (scoreInt > easyScoreInt) {
			    		
			    		easyScoreInt = scoreInt;
			    	}
			    }
			    else if (level == MEDIUM) {
			    	
			    	if (scoreInt > mediumScoreInt) {
			    		
			    		mediumScoreInt = scoreInt;
			    	}
			    }
			    else if (level == HARD) {
			    	
			    	if (scoreInt > hardScoreInt) {
			    		
			    		hardScoreInt = scoreInt;
			    	}
			    }
			    
			    saveScores();
			    
			    // Playing the cheer sets audioRunning, which keeps the win screen from taking taps
			    // until it ends.
			    playSound(END);
	    }
			    
        /**
         * Draws the current screen and advances the flip animation.
         */
    	private void doDraw(Canvas canvas) {
    		
    		int i;
			
			int numAnimals = levelSize[level][0]*levelSize[level][1];
			
    		// While a save is in progress the frame is left untouched, and timeout doesn't tick
    		// either, because this return comes before it.
    		if (savingState) return;
    		
            // timeout runs at most once per 100 ms of drawn frames, so its counters measure
            // roughly tenths of a second while the surface is drawing.
            if (System.currentTimeMillis() > mLastTime) {
            	timeout();
            	mLastTime = System.currentTimeMillis() + 100;
            }
            
    		// Draw the background
    		if (showAbout == false)
    			canvas.drawBitmap(mBackgroundImage, 0, 0, null);
            if (state == MENU) {
            	
            	displayMenu(canvas);
            }
            else if (state == WINNER) {
            	
            	displayWinner(canvas);
            }
            else {

	        	// Check the flipper
	        	if (doFlip != NO_FLIP) {
            		
            		// flipper falls from 1.0 in steps of 0.1 to 0.0, where the card changes face,
            		// and then climbs back to 1.0; the clamps below reverse the step at each end.
            		flipper -= flipperModifier;
            		
            		if (flipper >= 1.0) {
            			flipper = 1.0;
                		flipperModifier = -flipperModifier;
            		}
            		
            		if (flipper <= 0.0) {
            			flipper = 0.0;
                		flipperModifier = -flipperModifier;
            		}
            		
            		for (i = 0; i < cardsShown; i++) {
            			
            			// While the second card flips up, the first is already face-up, so it is
            			// skipped and stays at full width.
            			if (i == 0 && cardsShown == 2) {
            				if (tileStates[shownCards[i]] == true && doFlip == FLIP_UP) {
            					
            					// Don't flip top tile if they are matched and flipping up
            					continue;
            				}
            			}
		            	Rect r = new Rect();
		            	
		            	r.set(flipperBounds[i]);
		            			            	
		            	int x = r.left;
		            	int w = r.width();
		            	// Narrows the card around its own centre: with w=188 and flipper=0.5, xp
		            	// is 94 and the rect moves right by 47.
		            	int xp = (int) (w*flipper);
		            	int offX = (w-xp)/2;
		            	x += offX;
		            	r.left = x;
		            	r.right = r.left + xp;
		            	
		            	if (flipper > 0.0 && flipper < 1.0) {
		            		
		            		// Do nothing
		            	}
		            	else {
		
		            		// Finished flipping
		            		if (flipper <= 0.0) {
		            				            			
		            			// Only hide tiles on flip down
		            			if (doFlip == FLIP_DOWN) {
			            			
			            			tileStates[shownCards[0]] = false;
			            			tileStates[shownCards[1]] = false;
			            			
			            	    	animalImages[shownCards[0]].setBounds(flipperBounds[0]);
			            	    	animalImages[shownCards[1]].setBounds(flipperBounds[1]);
		            			}
		            			else {
		            				// Mark current tile as visible
		            				tileStates[shownCards[i]] = true;
		            			}
		            		}
		            		if (flipper >= 1.0) {
		            				    
		            			// The animation ends at full width; clearing doFlip lets taps on
		            			// tiles through again.
		            			doFlip = NO_FLIP;

		            			// The pair is judged only once the second card has finished
		            			// turning.
		            			if (cardsShown == 2 && i == (cardsShown-1)) {
			            				
		            				if (tileStates[shownCards[i]] == true) {
		            					
				            			// A match leaves both tiles face-up for good, frees the
				            			// next attempt at once and plays that animal's sound,
				            			// whose completion then runs checkGame.
				            			if (animals[shownCards[0]] == animals[shownCards[1]]) {
			            				   
				            				cardsShown = 0;
				            			
				            				// Play the sound
				            				int b = animals[shownCards[0]];
				       				    	playSound(b);
				       				    	
				            				matchInt++;
				            			}
				            			else {
				            				// A mismatch waits 10 timeout ticks, about one second,
				            				// before timeout starts the flip-down.
				            				hideTimer = 10;
			            				}

		            					// Every finished pair counts as an attempt, whether it
		            					// matched or not, and this count divides the score in
		            					// checkGame.
		            					attemptsInt++;
		            				}
		            				else {
		
		            					// The second card is face-down here only at the end of a
		            					// flip-down, so the failed attempt is over.
		            					cardsShown = 0;
		            				}
		            			}
		            		}
		            	}
		            	
		            	// The narrowed rect goes to whichever face the card shows at this point of
		            	// the flip.
		            	if (tileStates[shownCards[i]] == false)
			            	tileImages[shownCards[i]].setBounds(r);
		            	else if (tileStates[shownCards[i]] == true)
		            		animalImages[shownCards[i]].setBounds(r);
            		}
            	}
	        	
	        	drawInfo(canvas);
	        	
	        	numAnimals = levelSize[level][0]*levelSize[level][1];
            	           	
            	for (i = 0; i < numAnimals; i++) {
            		
            		// The full board is drawn each frame, with each slot showing either its animal
            		// or the tile back.
            		if (tileStates[i] == true) {
            			
            			animalImages[i].draw(canvas);
            		}
            		else {
            			
                		tileImages[i].draw(canvas);
            		}
            	}
            }
    	}
    	
    	/**
    	 * Draws the translucent strip and writes the match and attempt counts in its left and
    	 * right halves.
    	 */
    	private void drawInfo(Canvas canvas) {
    		
    	    Paint p = new Paint();
    	    
			// The text height is 85% of the strip, with its baseline 85% of the way down. On an
			// 800-pixel screen the strip runs from 100 to 144, so the text size is 37.4 and the
			// baseline y is 137.
			float sizeFloat = (shadedArea.bottom-shadedArea.top)*.85f;
			
    	    int y = (int) (shadedArea.bottom-((shadedArea.bottom-shadedArea.top-sizeFloat)));
    	    
    	    // Fill the background
    	    p.setColor(0);
    	    p.setAlpha(128);
    	    p.setFlags(Paint.ANTI_ALIAS_FLAG);
    	    canvas.drawRoundRect(shadedArea, 5, 5, p);
    	    
    	    p.setAlpha(255);
    	    p.setColor(Color.WHITE);
    		p.setTextSize(sizeFloat);
    		
    		p.setTypeface(Typeface.SANS_SERIF);
    		
    	    p.setFakeBoldText(true);   
    	    
    		p.setAntiAlias(true);

    		p.setTextAlign(Paint.Align.LEFT);
    	    // Draw the scoring info
    	    canvas.drawText("Matches:", 0, 8, shadedArea.left + 10,
    	                        y, p);
    	    
    	    String s = String.valueOf(matchInt);
    	    p.setTextAlign(Paint.Align.RIGHT);
    	    canvas.drawText(s, 0, s.length(), shadedArea.right/2-10,
                    y, p);
    	    
    	    p.setTextAlign(Paint.Align.LEFT);
    	    // Draw the scoring info
    	    canvas.drawText("Attempts:", 0, 9, shadedArea.right/2+10,
    	                        y, p);
    	    
    	    s = String.valueOf(attemptsInt);
    	    p.setTextAlign(Paint.Align.RIGHT);
    	    canvas.drawText(s, 0, s.length(), shadedArea.right-10,
                    y, p);
    	}
    	
    	private void displayWinner(Canvas canvas) {
    		
    		// 1000 is shown only if level is outside the three known levels.
    		int show = 1000;
    		
    		if (level == EASY) {
    	    	
    			show = easyScoreInt;
    	    }
    	    else if (level == MEDIUM) {
    	    	
    			show = mediumScoreInt;
    	    }
    	    else if (level == HARD) {
    	    	
    			show = hardScoreInt;
    	    }
    		
    		// checkGame has already raised the stored best, so a score equal to it, ties included,
    		// shows the high-score image.
    		if (scoreInt == show) {
    		
    			highScore.draw(canvas);
    		}
    		else {
    			
    			winner.draw(canvas);
    		}
    		    
			newGame.draw(canvas);
    	    
    	    Paint p = new Paint();
    	    
			float sizeFloat = (shadedArea.bottom-shadedArea.top)*.85f;
			
    	    int y = (int) (shadedArea.bottom-((shadedArea.bottom-shadedArea.top-sizeFloat)));
    	    
    	    // Fill the background
    	    p.setColor(0);
    	    p.setAlpha(128);
    	    p.setFlags(Paint.ANTI_ALIAS_FLAG);
    	    canvas.drawRoundRect(shadedArea, 5, 5, p);
    	    
    	    p.setAlpha(255);
    	    p.setColor(Color.WHITE);
    		p.setTextSize(sizeFloat);
    		
    		p.setTypeface(Typeface.SANS_SERIF);
    		
    	    p.setFakeBoldText(true);   
    	    
    		p.setAntiAlias(true);

    		p.setTextAlign(Paint.Align.LEFT);
    	    // Draw the scoring info
    	    canvas.drawText("Score:", 0, 6, shadedArea.left + 5,
    	                        y, p);
    	    
    	    String s = String.valueOf(scoreInt);
    	    p.setTextAlign(Paint.Align.RIGHT);
    	    canvas.drawText(s, 0, s.length(), shadedArea.right*.4f,
                    y, p);
    	    
    	    p.setTextAlign(Paint.Align.LEFT);
    	    // Draw the scoring info
    	    canvas.drawText("High Score:", 0, 11, shadedArea.right*.4f+10,
    	                        y, p);
    	    
    	    s = String.valueOf(show);
    	    p.setTextAlign(Paint.Align.RIGHT);
    	    canvas.drawText(s, 0, s.length(), shadedArea.right-5,
                    y, p);
    	}
    	
    	public void displayMenu(Canvas canvas) {
    		      	   	
    		for (int i = 0; i <= 2; i++) {
    			
    			menuButtons[i].draw(canvas);
    		}
    	}
    	
        /**
         * Pauses the game, hides any turned cards and adds the elapsed
         * time to the passed time.
         */
        public void pause() {
            // Runs on the UI thread when focus is lost; the holder lock keeps it from changing
            // state during a frame.
            synchronized (mSurfaceHolder) {
                
            	if (isPaused == false) {
            		
            		// The sound is not stopped here; clearing the flag just lets taps through
            		// after resuming.
            		audioRunning = false;
            		clearFlip();
            		endTime = System.currentTimeMillis();


            		// The time played so far is banked, and unpause restarts startTime from now.
            		// A startTime of 0 means the clock has not started, so there is nothing to bank.
            		if (startTime != 0)
            			passedTime += endTime - startTime; 
            		
            		isPaused = true;
            	}
            }
        }
        
        /**
         * Cancels any flip or pending flip-down and turns the current attempt's cards face-down at
         * their grid rects. A matched pair has already reset cardsShown to 0, so matched tiles are
         * untouched.
         */
        public void clearFlip() {
        	
    		doFlip = NO_FLIP;
    		
    		flipper = 1.0;
    		flipperModifier = 0.1;
    	    
    		hideTimer = 0;
    	    
			if (cardsShown != 0) {
	        	// Fix cards
	        	int i;
				for (i = 0; i < cardsShown; i++) {
					
					tileStates[shownCards[i]] = false;
					
	            	// Puts the shown cards back at the grid rect that initAnimals gave them, because the
	            	// flip animation leaves their images narrowed.
			    	animalImages[shownCards[i]].setBounds(animalBounds[shownCards[i]]);

			    	tileImages[shownCards[i]].setBounds(animalBounds[shownCards[i]]);
	            }
				
				cardsShown = 0;
			}
        }
        
        /**
         * Writes the screen, level, counters, banked time and every slot's animal and face to the
         * Bundle. savingState stops drawing until unpause clears it.
         */
        public void saveState(Bundle savedInstanceState) {
        	
        	savingState = true;
        	
            savedInstanceState.putInt("State", state);
            
            savedInstanceState.putInt("Level", level);
            
            savedInstanceState.putInt("Height", screenHeight);
            
            savedInstanceState.putInt("Width", screenWidth);
            
            savedInstanceState.putInt("Match", matchInt);
            
            savedInstanceState.putInt("Attempt", attemptsInt);
            
            endTime = System.currentTimeMillis();
            // The elapsed time is banked so that loadState can go on from passedTime, unless
            // pause has banked it already.
            if (isPaused == false && startTime != 0)
            	passedTime += endTime - startTime;
            
            savedInstanceState.putLong("Passed", passedTime);
            
            level = savedInstanceState.getInt("Level", EASY);

            // Any turned but unmatched cards are stored face-down, since clearFlip runs before the
            // tile states are written.
            clearFlip();
        	audioRunning = false;
    		
    	    // All 24 slots are written whatever the level, so loadState can read them back without
    	    // knowing the board size.
    	    for (int i = 0; i < 24; i++) {
    	    	
    	    	savedInstanceState.putInt("Animals" + i, animals[i]);
        		savedInstanceState.putBoolean("TileStates" + i, tileStates[i]);
    	    }
        }
        
        /**
         * Restores the Bundle written by saveState, once per view. Missing keys fall back to the
         * menu, EASY, zero counts and face-down tiles.
         */
        public void loadState(Bundle savedInstanceState) {
            
        	if (hasLoaded == false) {
            	
            	state = savedInstanceState.getInt("State", MENU);
            	
            	level = savedInstanceState.getInt("Level", EASY);
            	
            	screenHeight = savedInstanceState.getInt("Height", 0);
            	
            	screenWidth = savedInstanceState.getInt("Width", 0);
            	        	
            	matchInt = savedInstanceState.getInt("Match", 0);
            	       	
            	attemptsInt = savedInstanceState.getInt("Attempt", 0);

    			passedTime = savedInstanceState.getLong("Passed", 0);
    			
    			// The clock restarts from now on top of the restored passedTime.
    			startTime = System.currentTimeMillis();
                
                clearFlip();
        		
        	    for (int i = 0; i < 24; i++) {
        	    	
        	    	animals[i] = savedInstanceState.getInt("Animals" + i, 0);
            		tileStates[i] = savedInstanceState.getBoolean("TileStates" + i, false);
        	    }

        	    // Only a game in progress needs its drawables and grid rebuilt from the restored
        	    // ids and screen size.
        	    if (state == PLAYING) {
        	    
        	    	initAnimals(levelSize[level][0]*levelSize[level][1]);
        	    }
        		
        	    hasLoaded = true;        	 
            }
        }
		
        /**
         * Resumes from a pause.
         */
        public void unpause() {
            
        	// Move the real time clock up to now
            synchronized (mSurfaceHolder) {
            	            	
            	// A pending flip-down is cancelled; pause has already turned the attempt's cards
            	// face-down with clearFlip.
            	hideTimer = 0;
       	        
        	    isPaused = false;
        	    savingState = false;
        	    
        	    // Restarts the ad countdown, about 1.5 s of drawn frames, each time the window
        	    // regains focus.
        	    waitToShowAd = 15;
        	        		
        	    // The clock restarts from now; this also happens on the menu, and initGame sets it
        	    // back to 0 when a game begins.
        	    startTime = System.currentTimeMillis();
            }
        }
        
        /**
         * Stores the surface size and scales each hotspot rect by the ratio of that size to a
         * 480x320 reference. At 960x640 both factors are 2.0, so a rect (10,20,30,40) becomes
         * (20,40,60,80).
         */
        public void setSize(int w, int h) {
        	
        	float width = 480;
        	float height = 320;
        	
        	AnimalMemoryFreeView.this.width = w;
        	AnimalMemoryFreeView.this.height = h;
        	
        	screenWidth = w;
        	screenHeight = h;
        	
        	float ratioX = AnimalMemoryFreeView.this.width / width;
        	float ratioY = AnimalMemoryFreeView.this.height / height;
        	
        	for (int i = 0; i < 12; i++) {
        		
        		RectF rect = AnimalMemoryFreeView.this.hotspots[i];
        		rect.bottom *= ratioY;
        		rect.left *= ratioX;
        		rect.right *= ratioX;
        		rect.top *= ratioY;
        		AnimalMemoryFreeView.this.hotspots[i] = rect;
        	}
        }

        /**
         * Called from doDraw about every 100 ms; it counts down the ad delay and the mismatch
         * delay independently.
         */
        private void timeout() {
			
			if (waitToShowAd > 0) {
				
				waitToShowAd--;
				
				if (waitToShowAd == 0) {
					
					// The handler was created on the UI thread, so the ad is shown there rather
					// than on the drawing thread.
					mHandler.sendEmptyMessage(0);
				}
			}
			
			if (hideTimer > 0) {
				
				hideTimer--;
				
				if (hideTimer == 0) {
					
					// flipper is at 1.0 with a step of +0.1 from the last flip, so doDraw starts
					// narrowing the pair on the next frame.
					doFlip = FLIP_DOWN;
				}
			}
		}
		
        /**
         * Stores the three best scores under the preferences keys that loadScores reads; commit
         * writes them before returning.
         */
        public void saveScores() {
        	
        	SharedPreferences settings = mContext.getSharedPreferences("MyGamePreferences", Context.MODE_PRIVATE);
    	    SharedPreferences.Editor prefEditor = settings.edit();
    	    
    	    prefEditor.putInt("EasyScore", easyScoreInt);
    	    prefEditor.putInt("MediumScore", mediumScoreInt);
    	    prefEditor.putInt("HardScore", hardScoreInt);
    	    
    	    prefEditor.commit();
        }
        
        public void loadScores() {
        	
           	SharedPreferences settings = mContext.getSharedPreferences("MyGamePreferences", Context.MODE_PRIVATE);
           	
           	// The mode is stored in the same preferences file as the scores.
           	mode = settings.getInt("Mode", AnimalMemoryFreeView.MODE_SOUNDS);
           	
           	easyScoreInt = settings.getInt("EasyScore", 0);
           	mediumScoreInt = settings.getInt("MediumScore", 0);
           	hardScoreInt = settings.getInt("HardScore", 0);
        }

        /** Indicate whether the surface has been created & is ready to draw */
        private boolean mRun = false;
        
        private RectF shadedArea;
        private RectF winShadedArea;
        
        /**
         * This field shadows the view's handler of the same name; the thread's code uses this
         * copy, set from the constructor argument.
         */
        private Handler mHandler;
    }
	
    /**
     * The thread returned here is replaced each time the surface is created, so callers shouldn't
     * hold on to it.
     */
    public AnimalMemoryThread getThread() {
        
    	return thread;
    }

	public void setParent(AnimalMemoryFree p) {
		
		parent = p;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	// Only the initial press is handled
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
    		synchronized (mSurfaceHolder) {
    			// Touches are handed to the thread under the same lock the drawing loop holds, so
    			// a tap never lands in the middle of a frame.
    			return thread.handleTouch(event);
    		}
    	else
    		return true;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    
    	// Losing focus banks the elapsed time and turns back any unmatched cards; regaining it
    	// restarts the clock.
    	if (!hasWindowFocus) {
    		
            thread.pause();
    	}
 		else {
            
 			thread.unpause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
    	
    	// The surface, and with it the drawing thread, is gone by now, so no sound plays again.
    	super.onDetachedFromWindow();
    	mp.release();
    }

    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    	
        // From this method we  know the canvas's pixel dimensions so we can pre-scale
        // some of the graphics to fill the screen.
        thread.setSurfaceSize(width, height);
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    	
        // A thread that has already run can't be restarted, so create a new one.
    	if (hasRun) {
    		
            // hasRun is true once the first thread's constructor has run, so this holds every
            // time, and even the thread made in the view's constructor is replaced before it
            // starts.
            thread = new AnimalMemoryThread(holder, mContext, mHandler);
    	}
    	
    	thread.setRunning(true);
    	
        thread.start();
    }

    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
   
        // We have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        boolean retry = true;
       
        // The drawing loop ends after its current frame, and join waits for it.
        thread.setRunning(false);
        
         // join is retried until it completes; interruptions are ignored so the thread has always
         // stopped before this method returns.
         while (retry) {
            try {
               
                thread.join();
                
                retry = false;
            } catch (InterruptedException e) {
                
            }
        }
     }
	
    /**
     * Standard View constructor.
     */
    public AnimalMemoryFreeView(Context context, AttributeSet attrs) {
    
    	super(context, attrs);
    	
	    // random and the player have to exist before the thread is built, since its constructor
	    // registers the completion listener on mp.
	    random = new Random();
        
 		mp = new MediaPlayer();
 		
 		// A handler created without a Looper binds to the constructing thread, here the UI thread,
 		// so handleMessage runs there.
 		mHandler = new Handler() {
 			
            @Override
            public void handleMessage(Message m) { 
            	
            	// parent has to be set through setParent before the ad countdown sends its first
            	// message.
            	parent.setAdviewVisible(true);        		
            }
        };
        
        // Handle to holder to register this class with to receive callbacks
        SurfaceHolder holder = getHolder();
        // Registers this view for the surface callbacks that start, resize and stop the drawing
        // thread.
        holder.addCallback(this);

        // Create thread
        thread = new AnimalMemoryThread(holder, context, mHandler);
    }
}
