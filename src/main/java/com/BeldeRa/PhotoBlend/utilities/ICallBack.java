/*
 * Defines a callback that receives one untyped result on completion.
 */
package com.BeldeRa.PhotoBlend.utilities;

public interface ICallBack {

    void onComplete(Object obj);
}
