/*
 * Supplies the retryWhen handler, which resubscribes a failed request after a growing delay. It
 * does so only for connection, timeout and HTTP errors, and only a bounded number of times. Any
 * other error, or one past the limit, ends the stream with that same error.
 */
package com.solnorel.procg.network;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * @description ： retryWhen operators
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private int maxRetries = 1;
    private long initialDelay = 100;
    private long retryIncrement = 100;

    public RetryWithDelay(int maxRetry, long initialDelay, long retryIncrement) {
        this.maxRetries = maxRetry;
        this.initialDelay = initialDelay;
        this.retryIncrement = retryIncrement;
    }

    @Override
    public Observable< ?> apply(Observable<? extends Throwable> attempts) {

        // Each upstream error is paired with the next attempt number from 1 to maxRetries + 1, so
        // the counter rises by one per failure.
        return attempts.zipWith(Observable.range(1, maxRetries + 1), new BiFunction< Throwable, Integer, RetryAttempt>() {

            @Override
            public RetryAttempt apply(Throwable throwable, Integer attempt) {
                return new RetryAttempt(throwable, attempt);
            }
        }).flatMap(new Function< RetryAttempt, Observable<?>>() {
            @Override
            public Observable<?> apply(RetryAttempt attempt) {
                if ((attempt.error instanceof ConnectException
                        || attempt.error instanceof SocketTimeoutException
                        || attempt.error instanceof TimeoutException
                        || attempt.error instanceof HttpException)
                        && (attempt.attempt < maxRetries + 1)) {
                    // The delay grows linearly. With initialDelay 100, retryIncrement 100 and
                    // maxRetries 3, errors 1, 2 and 3 wait 100, 200 and 300 ms, and error 4 fails
                    // because 4 is not below 4.
                    return Observable.timer(initialDelay + (attempt.attempt - 1) * retryIncrement, TimeUnit.MILLISECONDS);
                }
                return Observable.error(attempt.error);
            }
        });
    }

    private class RetryAttempt {

        private int attempt;
        private Throwable error;

        public RetryAttempt(Throwable error, int attempt) {
            this.attempt = attempt;
            this.error = error;
        }
    }
}
