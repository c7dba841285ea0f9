/*
 * Replacement for the permission_utils library's Func: the action run once permissions are granted.
 */
package com.github.kayvannj.permission_utils;

public abstract class Func {
    protected abstract void call();
}
