package com.galvonex.todonoticenew.shortcut;

/**
 * One shortcut of the to-do page, read from todo/todo_shortcuts.json: the to-do type it opens and
 * its Chinese and English names.
 */
public class TodoShortcutItem {
    private int todoType;
    private String name;
    private String nameEn;

    public int getTodoType() {
        return todoType;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }
}
