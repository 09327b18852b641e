package cn.solvafen.assistant.utils;

/**
 * Immutable pair of two values, as returned by ApkUtil.findApkSigningBlock.
 */
public final class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
