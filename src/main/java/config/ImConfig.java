package config;

/**
 * Settings the IM long link is set up with.
 */
public class ImConfig {
}
