/*
 * MIDlet entry point that builds a GameScreen bound to itself and calls that screen's exit() on
 * the first start only; showDisplayable lets other code swap what the display shows.
 */
package midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameScreen;

public class AFantasyMidlet extends MIDlet {
    private GameScreen gameScreen;
    /**
     * Guards startApp so that a resume after a pause does not repeat the first-start call.
     */
    private boolean started;

    public AFantasyMidlet() {
        this.started = false;
        this.gameScreen = new GameScreen(this);
    }

    public void pauseApp() {
    }

    public void startApp() throws MIDletStateChangeException {
        if (!this.started) {
            this.gameScreen.exit();
            this.started = true;
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public void showDisplayable(Displayable displayable) {
        Display.getDisplay(this).setCurrent(displayable);
    }
}
