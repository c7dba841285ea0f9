/*
 * Single-method callback interface that receives one result of type T.
 */
package com.bellatia.flashlight;

public interface Task<T> {
    void success(T payload);
}
