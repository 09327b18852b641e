/* Stand-in for the speech SDK's native library: empty, so that System.loadLibrary("BaiduSpeechSDK")
   succeeds on this machine; the Java side of the engine is played by stubs/java/com/baidu/speech. */
