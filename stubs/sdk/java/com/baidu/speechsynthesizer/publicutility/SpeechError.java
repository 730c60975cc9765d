// Stand-in for the vendor speech SDK (a device): an engine error (never raised here).
package com.baidu.speechsynthesizer.publicutility;

/**
 * 语音合成错误
 */
public class SpeechError {
}
