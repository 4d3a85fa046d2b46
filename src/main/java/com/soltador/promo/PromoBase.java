package com.soltador.promo;

/**
 * What every promoted item has: its name, its package id and its priority.
 */
public class PromoBase {
	public String name;
	public String id;
	public int priority;
}
