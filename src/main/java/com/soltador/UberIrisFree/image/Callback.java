/*
 * Called with no arguments once the work is done.
 */
package com.soltador.UberIrisFree.image;

/**
 * Run by FilterApplier when an async apply has finished.
 */
public interface Callback {
    void run();
}
