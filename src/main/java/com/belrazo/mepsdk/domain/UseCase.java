package com.belrazo.mepsdk.domain;

/**
 * One SDK action run with a request value of type T. The callback K, when given, is kept for the
 * subclass to report through.
 */
public abstract class UseCase<T, K> {

    protected K callback;

    public UseCase(K callback) {
        this.callback = callback;
    }

    public abstract void execute(T requestValue);

    public abstract void dispose();
}
