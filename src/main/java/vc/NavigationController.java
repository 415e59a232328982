package vc;

/**
 * The page's history, as the page's operations move in it: back, n steps back or forward, reload.
 */
public interface NavigationController {

    void goBack();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void reload();
}
