package com.galnevel.storelogin;

/**
 * Receives the body of a finished request as text.
 */
public interface ISetAsyncData {

    void SetPostData(String data);
}
