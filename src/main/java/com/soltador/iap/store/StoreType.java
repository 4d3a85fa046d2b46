/*
 * Names the stores the billing code can target; CatalogItem returns the same sku for all of them.
 */
package com.soltador.iap.store;

public enum StoreType {
  PLAY_STORE,
  AMAZON_STORE,
  SAMSUNG_STORE,
  BLACKBERRY_STORE
}
