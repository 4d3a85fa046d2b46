/*
 * One-value enum naming how location providers are chosen.
 */
package com.soltador.UberIrisFree.location;

/**
 * Which location providers are asked: NORMAL asks every enabled one.
 */
public enum LocationMode {
	NORMAL
}
