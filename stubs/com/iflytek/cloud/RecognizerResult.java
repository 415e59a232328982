// Stand-in for the iFlytek speech SDK's RecognizerResult (native engine, no registry serves it).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
