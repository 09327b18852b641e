package cn.solvafen.assistant.utils;

/**
 * Thrown when an APK has no APK Signing Block, or the block is malformed. It is checked and not
 * an IOException, because PayloadReader catches it after IOException.
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
