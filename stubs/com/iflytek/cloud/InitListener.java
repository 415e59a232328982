// Stand-in for the iFlytek speech SDK's InitListener (native engine, no registry serves it).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
