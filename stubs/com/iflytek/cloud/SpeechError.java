// Stand-in for the iFlytek speech SDK's SpeechError (native engine, no registry serves it).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
