// Stand-in for iFlytek's SpeechError: passed to onCompleted when the platform reports an error.
package com.iflytek.cloud;

public class SpeechError {
}
