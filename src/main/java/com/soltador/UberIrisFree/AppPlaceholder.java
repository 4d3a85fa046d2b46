/*
 * Declares an empty public class with no fields or methods.
 */
package com.soltador.UberIrisFree;

public class AppPlaceholder {

}
