package com.solnorel.procg.network.exception;

/**
 * A response that carries no usable data.
 */
public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }
}
