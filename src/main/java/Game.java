import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Game Entry Point
 */
public class Game extends MIDlet implements b, Runnable
{
    /* Current MIDlet instance */
	static Game gameInstance;
	

    static public int startCount = 0;
	
	
	/* Display manager instance */
	static Display display;

	/* Time of the last frame */
	static long startTime = 0;
	
	/* Are we running? */
	static boolean running = false;

	/* More Games */
	static String moreGamesUrl = null;
	
	static int count = 0;
	
	static int keyLeft = 0;
	static boolean keyFlag = false;

	/* Set once the game has been resumed */
	static boolean m_started = false;
	
	
	/**
	 * Application has been paused
	 */
	protected void pauseApp()
	{
		a.d_2 = true;
		a.j();
		a.b_4 = true;
		a.n();
		a.b_4 = true;
	    a.d_2 = true;
		a.b_9(-1, 1);
	}
	
	protected static void cleanup()
	{
		// 画像の解放
		a.k();
		a.e();

		// アプリ自身の画像 / アニメーションも解放
		a.n();
	}
	
	static void reset()
	{
		a.c_7(27);
	}
	
	/**
	 * Application started, initialize the display
	 */
	protected void startApp()
	{
		// The first start builds the game through a's constructor and q(); every later start
		// resumes instead, so setup runs only once per process.
		if(startCount == 0) {
			// ゲーム処理コンストラクタ
			a game = new a(this);
			game.q();
			startCount++;
		} else {
			resume();
		}
	}

	/**
	 * Init the game
	 */
	final void initGame()
	{
		// 暫定処理
		if( a.a == null ) {
			// Get current display instance
			display = Display.getDisplay(this);
			
			// a no-argument a instance becomes the current screen before loading begins, so the
			// b_8 calls below can show progress on it.
			display.setCurrent(new a());
			
			running = true;
		    a.h();
		    a.a_20(4,2);
		    a.a(true,3,-1);
		    a.b();
		    // b_8 appears to step a loading percentage (85, 90, 95, 100) between load stages; -1
		    // ends the load screen.
		    a.b_8(85);
		    a.g();
		    a.b_8(90);
		    a.o();
		    a.a();
		    a.b_8(95);
		    a.a(a.Z_2,a.aa_2);
		    a.c();
		    a.f();
		    a.a_19(0);
		    a.b_8(100);
		    a.l();
		    a.b_8(-1);	// ロード画面終了

		    running = true;
			requestRedraw();
		
			// Append the MIDlet version, then load more games URL
			a.a_7[114] = a.a_7[114] + " " + getAppProperty("MIDlet-Version");
			loadMoreGamesUrl();
		}

		
		// できるだけ早くメインゲームループを開始
		if(running == false) {
			running = true;
			requestRedraw();
		}
		
		a.a.showNotify();
	}
	
	static void requestRedraw()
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
		// On exit, one of two save or close paths runs depending on a.B, a.o_3 and a.n_3; a.a_18
		// runs only when bM is -1 and the game was resumed.
		if( a.B != 6 && !a.o_3 ) {
			if( a.n_3 ) {
				a.a( false, false, false );
			}
		} else {
			a.a(false);
		}
		if( a.bM == -1 ) {
			if( m_started ) {
				a.a_18( a.C, false );
			}
		}
		
		a.i();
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
			final int OFF_COUNT = 10;
			
		    // While b_4 is set (pauseApp sets it), frames are skipped and the loop polls every 500
		    // ms instead.
		    if (!a.b_4) {
		        try {
		        	a.d();
		            // Delay between frames
		            long deltaTime;
		            // Caps the rate at about 15 frames per second: with 66 ms per frame, a frame
		            // that took 20 ms sleeps 46 ms; a zero or longer delta does not sleep.
		            if ((deltaTime = System.currentTimeMillis() - startTime) != 0 
		            		&& deltaTime < 66) {
		                Thread.sleep(66 - deltaTime);
		            }
		            
					// 経過秒設定
		        	startTime = System.currentTimeMillis();
		        	
					// 放置系
					count++;
					// Every 31 frames (about 2 s), a held input state in bE/bD is replayed; the
					// first check only clears it, and after more than OFF_COUNT (10) replays it is
					// cleared again.
					if( count > 30 ) {
						if( a.bE != -1 || a.bD != -1 ) {
							if (keyFlag) {
								keyLeft++;
								a.a(a.bE, 0, a.bF, a.bG);
							} else {
								keyFlag = true;
								a.bE = -1;
								a.bF = -1;
								a.bG = -1;
								a.bD = -1;
								keyLeft = 0;
							}
							
						} else {
							keyLeft = 0;
						}
						count = 0;
	
						if( keyLeft > OFF_COUNT ) {
							a.bE = -1;
							a.bF = -1;
							a.bG = -1;
							a.bD = -1;
							keyLeft = 0;
						}
					}
					
		    	((Canvas) a.a).repaint();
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
			
	        a.m();
		}
	}
	
	static void retry() {
		try	{
			// If the first call throws, it is tried once more; a second failure propagates.
			a.c_7(26);
		}
		catch ( Exception e ) {
			a.c_7(26);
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

		m_started = true;
	}

	/**
	 * Game reatach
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
