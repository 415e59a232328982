package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import java.util.List;

/**
 * Params of showTopMenu: the menu items the page wants at the top of the screen, each with the
 * callBackId the page is answered with when the item is clicked.
 */
public class ShowTopMenuData {

    public List<MenuItem> menuList;

    public static class MenuItem {
        public String callBackId;
    }
}
