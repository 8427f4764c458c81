import java.util.TimerTask;

/**
 * One-shot task that forwards its id to the game; 1 means initialize, anything else runs a
 * frame.
 */
public class Tick extends TimerTask {
    
    int id;

    Tick(int id) {
        this.id = id;
    }

    public void run() {
        Game.gameInstance.dispatch(id);
    }
}
