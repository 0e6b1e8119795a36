/*
 * Two callbacks, one for an opened event and one for a closed event.
 */
package sellevan.yalantis.guillotine.interfaces;

public interface GuillotineListener {
    public void onGuillotineOpened();
    public void onGuillotineClosed();
}
