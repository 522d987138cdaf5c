package com.nordetix.filter.opengl;

import com.nordetix.filter.opengl.filter.ShaderDecoder;

/**
 * Settings shared by the filters; built through Builder.
 */
public class FilterOptions {

	private ShaderDecoder mShaderDecoder;

	private FilterOptions(Builder builder) {
		mShaderDecoder = builder.mShaderDecoder;
	}

	public ShaderDecoder getShaderDecoder() {
		return mShaderDecoder;
	}

	public static class Builder {

		private ShaderDecoder mShaderDecoder;

		public Builder setShaderDecoder(ShaderDecoder shaderDecoder) {
			mShaderDecoder = shaderDecoder;
			return this;
		}

		public FilterOptions build() {
			return new FilterOptions(this);
		}
	}
}
