/*
 * Process-wide singleton holding one integer state, where zero means inactive and any other value
 * means active.
 */
package app.net;

public class StateHolder {

    private static StateHolder instance;

    private int state;

    private StateHolder() {
        state = 0;
    }

    /**
     * Created lazily on the first call; every later call returns that same object.
     */
    public static StateHolder getInstance() {
        if (instance == null) {
            instance = new StateHolder();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    /**
     * True for any nonzero value, negatives included.
     */
    public boolean isActive() {
        if (state != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        state = 0;
    }

    public void setState(int state) {
        this.state = state;
    }

}
