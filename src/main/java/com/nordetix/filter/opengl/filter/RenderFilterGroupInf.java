package com.nordetix.filter.opengl.filter;

/**
 * A filter made of member filters.
 */
public interface RenderFilterGroupInf extends RenderFilterInf {

	/**
	 * Sets the intensity of the member at filterIndex.
	 */
	void setSpecIntensity(int filterIndex, float specIntensity);
}
