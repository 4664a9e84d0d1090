// Stand-in for Yalantis' context menu MenuObject: one menu row, an icon on a background.
package com.yalantis.contextmenu.lib;

import java.io.Serializable;

public class MenuObject implements Serializable {

    private int resource;
    private int bgResource;

    /** The icon's drawable resource. */
    public void setResource(int resource) {
        this.resource = resource;
    }

    public int getResource() {
        return resource;
    }

    /** The row's background: a drawable or colour resource. */
    public void setBgResource(int bgResource) {
        this.bgResource = bgResource;
    }

    public int getBgResource() {
        return bgResource;
    }
}
