package model;

/**
 * One configured app entry shown in contact search results.
 */
public class AppConfigItem {
}
