package com.tencent.qcload.playersdk.ui;

/**
 * Stand-in for the Tencent Cloud player's TitleMenu: an icon of the player's title bar. This
 * player has no title bar, so it carries nothing.
 */
public class TitleMenu {
}
