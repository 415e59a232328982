package com.melvenix.android.ui.entity;

/**
 * One row of the emotion editing list (a custom emotion the user can insert or remove).
 */
public class EmotionEditListItem {
}
