package vc;

/**
 * A page host whose title bar can be driven by the page: trigger runs the title bar's action
 * (as if the user had tapped it).
 */
public interface TitleBarController {

    void trigger();
}
