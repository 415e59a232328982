package com.galvonex.im.chat.adapter.data;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;

/**
 * The messages of one chat in display order. Messages compare by message id, so contains and
 * indexOf find a message by its id.
 */
public class ArrayRecMessageItemList extends ArrayList<RecMessageItem> {
}
