import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Game Entry Point
 */
public class Game extends MIDlet implements CharMask, Runnable
{
    /* Current MIDlet instance */
	static Game gameInstance;
	

    static public int startCount = 0;
	
	
	/* Display manager instance */
	static Display display;

	/* Time of the last frame */
	static long lastFrameTime = 0;
	
	/* Are we running? */
	static boolean running = false;

	/* More Games */
	static String moreGamesUrl = null;
	
	static int soundCheckFrames = 0;
	
	static int soundRetryCount = 0;
	static boolean retrySounds = false;

	/* Set once the game has been resumed */
	static boolean started = false;
	
	
	/**
	 * Application has been paused
	 */
	protected void pauseApp()
	{
		MainCanvas.suspended = true;
		MainCanvas.stopSound();
		MainCanvas.paused = true;
		MainCanvas.invalidateItem();
		MainCanvas.paused = true;
	    MainCanvas.suspended = true;
		MainCanvas.requestSound(-1, 1);
	}
	
	protected static void cleanup()
	{
		// 画像の解放
		MainCanvas.clearFinishedSound();
		MainCanvas.updateMusic();

		// アプリ自身の画像 / アニメーションも解放
		MainCanvas.invalidateItem();
	}
	
	static void showPausedScreen()
	{
		MainCanvas.selectItem(27);
	}
	
	/**
	 * Application started, initialize the display
	 */
	protected void startApp()
	{
		// The first start registers the MIDlet and leaves setup to a Tick on a thread of its own;
		// every later start resumes instead, so setup runs only once per process.
		if(startCount == 0) {
			// ゲーム処理コンストラクタ
			registerInstance();
			new Thread(new Tick(1)).start();
			startCount++;
		} else {
			resume();
		}
	}

	/**
	 * Called by Tick: 1 initializes, anything else runs a frame
	 */
	void dispatch(int id)
	{
		if (id == 1) {
			MainCanvas.loadCharacterImages();
			resume();
		} else {
			run();
		}
	}

	/**
	 * Init the game
	 */
	final void initGame()
	{
		// 暫定処理
		if( MainCanvas.instance == null ) {
			// Get current display instance
			display = Display.getDisplay(this);
			
			// a new canvas becomes the current screen before loading begins, so the
			// setProgress calls below can show progress on it.
			display.setCurrent(new MainCanvas());
			
			running = true;
		    MainCanvas.loadGameResources();
		    MainCanvas.setSoftKeyBarPadding(4,2);
		    MainCanvas.setSoftKeyBar(true,3,-1);
		    MainCanvas.initTables();
		    // setProgress steps the loading percentage (85, 90, 95, 100) between load stages; -1
		    // ends the load screen.
		    MainCanvas.setProgress(85);
		    MainCanvas.buildImages();
		    MainCanvas.setProgress(90);
		    MainCanvas.initFrame();
		    MainCanvas.loadTexts();
		    MainCanvas.setProgress(95);
		    MainCanvas.setSoftKeys(MainCanvas.softKeyLabelIds,MainCanvas.softKeySides);
		    MainCanvas.initState();
		    MainCanvas.computeLetterWeights();
		    MainCanvas.loadState(0);
		    MainCanvas.setProgress(100);
		    MainCanvas.resetItems();
		    MainCanvas.setProgress(-1);	// ロード画面終了

		    running = true;
			startGameLoop();
		
			// Append the MIDlet version, then load more games URL
			MainCanvas.texts[114] = MainCanvas.texts[114] + " " + getAppProperty("MIDlet-Version");
			loadMoreGamesUrl();
		}

		
		// できるだけ早くメインゲームループを開始
		if(running == false) {
			running = true;
			startGameLoop();
		}
		
		MainCanvas.instance.showNotify();
	}
	
	static void startGameLoop()
	{
		// Uses gameInstance, so registerInstance must have run before this is called, or
		// callSerially gets null.
		display.callSerially(gameInstance);
	}
	

	/**
	 * Application destroyed, cleanup and notify exiting
	 */
	protected void destroyApp(boolean unconditional)
	{
		// On exit, a finished level moves on to the next one (which saves it) and a lost game ends
		// its session; the game is saved only when no tutorial answer is pending and the game was
		// resumed.
		if( MainCanvas.state != 6 && !MainCanvas.gameOver ) {
			if( MainCanvas.levelComplete ) {
				MainCanvas.startLevel( false, false );
			}
		} else {
			MainCanvas.endSession(false);
		}
		if( MainCanvas.tutorialAnswer == -1 ) {
			if( started ) {
				MainCanvas.saveState( MainCanvas.gameMode, false );
			}
		}
		
		MainCanvas.stopSound();
		running = false;

		// アプリ終了を通知
		notifyDestroyed();
	}

	/**
	 * Main game loop
	 * 
	 */
	/* RUNメイン */
	public final void run()
	{
		// 開始設定
		if (running) {
			final int MAX_SOUND_RETRIES = 10;
			
		    // While paused is set (pauseApp sets it), frames are skipped and the loop polls every 500
		    // ms instead.
		    if (!MainCanvas.paused) {
		        try {
		        	MainCanvas.update();
		            // Delay between frames
		            long deltaTime;
		            // Caps the rate at about 15 frames per second: with 66 ms per frame, a frame
		            // that took 20 ms sleeps 46 ms, one of 0 ms 66 ms; a longer delta does not sleep.
		            if ((deltaTime = System.currentTimeMillis() - lastFrameTime) < 66) {
		                Thread.sleep(66 - deltaTime);
		            }
		            
					// 経過秒設定
		        	lastFrameTime = System.currentTimeMillis();
		        	
					// 放置系
					soundCheckFrames++;
					// Every 31 frames (about 2 s), a sound request that failed is tried again; the
					// first check only clears it, and after more than MAX_SOUND_RETRIES (10) retries it
					// is cleared again.
					if( soundCheckFrames > 30 ) {
						if( MainCanvas.pendingSoundIndex != -1 || MainCanvas.pendingSoundAction != -1 ) {
							if (retrySounds) {
								soundRetryCount++;
								MainCanvas.controlSound(MainCanvas.pendingSoundIndex, 0, MainCanvas.pendingSoundFlags, MainCanvas.pendingSoundLoops);
							} else {
								retrySounds = true;
								MainCanvas.pendingSoundIndex = -1;
								MainCanvas.pendingSoundFlags = -1;
								MainCanvas.pendingSoundLoops = -1;
								MainCanvas.pendingSoundAction = -1;
								soundRetryCount = 0;
							}
							
						} else {
							soundRetryCount = 0;
						}
						soundCheckFrames = 0;
	
						if( soundRetryCount > MAX_SOUND_RETRIES ) {
							MainCanvas.pendingSoundIndex = -1;
							MainCanvas.pendingSoundFlags = -1;
							MainCanvas.pendingSoundLoops = -1;
							MainCanvas.pendingSoundAction = -1;
							soundRetryCount = 0;
						}
					}
					
		    	MainCanvas.instance.repaint();
				} catch (Exception e) {
				}
		    } else {
		    	try {
		            // ゆっくり.
		            Thread.sleep(500);
		        } catch (Exception ex) {}
		    }

			// Schedule next frame
	    	display.callSerially(this);
	    }
	}



	static void loadMoreGamesUrl()
	{
		// Get More Games URL and its parameters from JAD 
		moreGamesUrl = gameInstance.getAppProperty("More-Games-Url");
		if (moreGamesUrl != null) {
			// Succeed, assign parameters if any
			String moreGamesParams;
			if ((moreGamesParams = gameInstance.getAppProperty("More-Games-Url-Params")) != null) {
				// Example: with params "x=1" and operator "op", the URL becomes base?x=1&op; with
				// no params it becomes base?op.
				moreGamesUrl += ("?" + moreGamesParams);
			}

			// Assign operator if any
			String moreGamesOperator;
			if ((moreGamesOperator = gameInstance.getAppProperty("More-Games-Url-Operator")) != null) {
				// Assign separator
				moreGamesUrl = (moreGamesParams == null) ? moreGamesUrl + "?" :
					moreGamesUrl + "&";
				
				// Assign operator
				moreGamesUrl += moreGamesOperator;
			}
			
	        MainCanvas.useMoreGamesMainMenu();
		}
	}
	
	/**
	 * Opens the More Games page (menu action 37); the MIDlet exits when the platform asks it to
	 */
	static void openMoreGames()
	{
		try {
			if (gameInstance.platformRequest(moreGamesUrl)) {
				gameInstance.destroyApp(true);
			}
		} catch (Exception e) {
			showPageNotOpened();
		}
	}

	static void showPageNotOpened() {
		try	{
			// If the first call throws, it is tried once more; a second failure propagates.
			MainCanvas.selectItem(26);
		}
		catch ( Exception e ) {
			MainCanvas.selectItem(26);
		}
	}	

	/**
	 * Register current instance
	 */
	public void registerInstance() {
		gameInstance = this;
	}
	
	/**
	 * Resume the game
	 */
	public void resume() 
	{
		// Init game
		initGame();

		started = true;
	}

	/**
	 * Registers this instance again
	 */
	public void reattach() {
		registerInstance();
	}

	/**
	 * Restart the game
	 */
	public void restart() 
	{
		resume();
	}
}
