package com.nordetix.ad.inf;

/**
 * State changes of the wallpaper preview ad.
 */
public interface WallpaperAdListener extends OnAdStateChangeListener {
}
