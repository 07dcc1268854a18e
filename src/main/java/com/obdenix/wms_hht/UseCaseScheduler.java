/*
 * Abstracts how a use case's work is run and how its response or error message reaches its
 * callback.
 */
package com.obdenix.wms_hht;

public interface UseCaseScheduler {

    /**
     * Takes the work to run; whether it runs synchronously or on another thread is up to the
     * implementation.
     */
    void execute(Runnable runnable);

    <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                          final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void onError(final String message,
                                                   final UseCase.UseCaseCallback<V> useCaseCallback);
}
