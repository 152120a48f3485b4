/*
 * A generic callback that takes one value of type P and returns a value of type R.
 */
package com.telvolia.mcslibrary.utils;

public interface UniversalInterface<R, P> {
    R todo(P p);
}
