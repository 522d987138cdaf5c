package com.nordetix.photoold.bean.config;

/**
 * Placeholder type of FilterManager's filterConfig field, which stays null: styles are read as
 * SceneLevel.
 */
public class FilterConfig {
}
