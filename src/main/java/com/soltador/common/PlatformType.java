/*
 * The set of app stores a build may be published to.
 */
package com.soltador.common;

/**
 * The app stores a build can be published on.
 */
public enum PlatformType {
	GOOGLE_PLAY, AMAZON, SAMSUNG, BLACKBERRY
}
