/*
 * The modes a store can run in; LIVE is the only one.
 */
package com.soltador.iap.store;

/**
 * LIVE talks to the store's real billing service.
 */
public enum StoreMode {
  LIVE
}
