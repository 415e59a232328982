package com.galvonex.im.chat.mult

import app.chat.ChatMessageList

/**
 * Re-checks the one-tap select bar of [helper] whenever the chosen messages change, so its button
 * offers "select all" or "cancel" for the messages below the line.
 */
class OnChosenItemsChangedListener(private val helper: MultiSelectHelper) : ChatMessageList.OnDataChangedListener {
    override fun onDataChanged() {
        helper.checkLinePosition()
    }
}
