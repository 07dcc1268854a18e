package com.obdenix.wms_hht;

/**
 * Runs each use case on the caller's thread and delivers its response or error directly.
 * The data sources are already asynchronous (Retrofit, AsyncTask) or short SQLite calls, and
 * their callbacks arrive on the main thread, so the presenters' callbacks touch views safely.
 */
public class DirectUseCaseScheduler implements UseCaseScheduler {

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                 final UseCase.UseCaseCallback<V> useCaseCallback) {
        useCaseCallback.onSuccess(response);
    }

    @Override
    public <V extends UseCase.ResponseValue> void onError(final String message,
                                                          final UseCase.UseCaseCallback<V> useCaseCallback) {
        useCaseCallback.onError(message);
    }
}
