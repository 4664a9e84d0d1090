// Stand-in for Yalantis' context menu MenuParams: what a ContextMenuDialogFragment shows and how.
package com.yalantis.contextmenu.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuParams implements Serializable {

    private int actionBarSize;
    private ArrayList<MenuObject> menuObjects = new ArrayList<>();
    private int animationDuration;
    private boolean closableOutside;

    /** Height of each row, in pixels. */
    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public int getActionBarSize() {
        return actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = new ArrayList<>(menuObjects);
    }

    public List<MenuObject> getMenuObjects() {
        return menuObjects;
    }

    /** Milliseconds each row takes to appear. */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    /** Whether a tap outside the menu closes it. */
    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }

    public boolean isClosableOutside() {
        return closableOutside;
    }
}
