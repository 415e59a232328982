package vc;

/**
 * A screen that hosts a light app's web page; operations that change the page's screen need one.
 */
public interface IWebViewHost {
}
