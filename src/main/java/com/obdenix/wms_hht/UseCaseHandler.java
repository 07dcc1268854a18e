/*
 * Routes every use case run through one UseCaseScheduler. execute stores the request values on the
 * use case, wraps the caller's callback, and hands the use case's run() to the scheduler. The use
 * case reports through the wrapper, which sends the result back through notifyResponse or
 * notifyError to the same scheduler, and the scheduler decides how the caller's callback is
 * invoked. With the DirectUseCaseScheduler that getInstance builds, all of this happens on the
 * calling thread.
 */
package com.obdenix.wms_hht;

/**
 * Runs use cases through a UseCaseScheduler and passes their responses and errors back to the
 * caller's callback through the same scheduler.
 */
public class UseCaseHandler {

    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static UseCaseHandler INSTANCE;

    private final UseCaseScheduler mUseCaseScheduler;

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        mUseCaseScheduler = useCaseScheduler;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        // Both values are stored on the use case itself, so they must be set before run() reads
        // mRequestValues, and a later execute on the same instance replaces them.
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper<R>(callback, this));

        mUseCaseScheduler.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                 final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyResponse(response, useCaseCallback);
    }

    private <V extends UseCase.ResponseValue> void notifyError(final String message,
                                                               final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.onError(message, useCaseCallback);
    }

    /**
     * Keeps a use case's result from reaching the caller directly: each outcome passes back
     * through the handler's scheduler first.
     */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements
            UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V> callback,
                                 UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mUseCaseHandler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError(String message) {
            mUseCaseHandler.notifyError(message, mCallback);
        }
    }

    public static UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new DirectUseCaseScheduler());
        }
        return INSTANCE;
    }
}
