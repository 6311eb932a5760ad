/*
 * Waits on a background thread for the binder SDK to report a CONNECTED state, then runs a use
 * case and reports the outcome to a listener. doTry builds and starts an AsyncTask. Its
 * onPreExecute calls the listener's onPreTry, doInBackground polls the connection state, and
 * onPostExecute either runs the use case or reports failure. cleanup cancels that task, and
 * AsyncTask then routes the result to onTryCancelled instead. The task field holds only the task
 * started by the most recent doTry.
 */
package com.belrazo.mepsdk.helper;

import android.os.AsyncTask;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.mepsdk.domain.UseCase;
import com.belrazo.util.Log;

/**
 * BizConnectionHelper
 * <p>
 * Used to check whether the biz connection is established or not and do some UseCase next
 */
public class BizConnectionHelper {
    private OnConnectionListener listener;
    /**
     * Number of failed state checks after which polling stops. For example, 3 gives checks at
     * roughly 0, 200 and 400 ms; the third failure makes tryCount equal 3 and ends the loop.
     */
    private int maxTries;
    private AsyncTask<Void, Void, Void> task;

    public BizConnectionHelper(OnConnectionListener listener, int maxTries) {
        this.listener = listener;
        this.maxTries = maxTries;
    }

    /**
     * Cancels with interruption, so a pending sleep in the poll loop is interrupted. AsyncTask
     * then delivers onCancelled rather than onPostExecute, and the field is cleared so a second
     * call does nothing.
     */
    public void cleanup() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Execute the use case after connection established
     */
    public <T, K> void doTry(final UseCase<T, K> useCase, final T requestValue) {
        task = new AsyncTask<Void, Void, Void>() {
            private int tryCount;

            @Override
            protected void onPreExecute() {
                tryCount = 0;
                if (listener != null) {
                    listener.onPreTry();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                while (true) {
                    // The first check runs immediately; each later check waits 200 ms, and an
                    // interrupted sleep is logged and the loop carries on.
                    if (tryCount > 0) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (SdkFactory.getBinderSdk().getConnectionState()
                            == MxBinderSdk.ConnectionState.CONNECTED) {
                        Log.i("BizConnectionHelper", "doTry: success after tried {} times", tryCount);
                        return null;
                    } else {
                        tryCount++;
                        if (tryCount == maxTries) {
                            Log.i("BizConnectionHelper", "doTry: reach to the max {} times", maxTries);
                            break;
                        } else {
                            Log.i("BizConnectionHelper", "doTry: already tried {} times", tryCount);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The state is read again on the main thread instead of being passed from the
                // loop, so a connection made or lost since the last poll decides the outcome.
                // onPostTry(true) fires only after a non-null use case has run, and a null use
                // case gets no callback at all.
                if (SdkFactory.getBinderSdk().getConnectionState()
                        != MxBinderSdk.ConnectionState.CONNECTED) {
                    if (listener != null) {
                        listener.onPostTry(false);
                    }
                } else {
                    if (useCase != null) {
                        useCase.execute(requestValue);
                        if (listener != null) {
                            listener.onPostTry(true);
                        }
                    }
                }
            }

            @Override
            protected void onCancelled() {
                if (listener != null) {
                    listener.onTryCancelled();
                }
            }
        };
        // AsyncTask requires execute to be called on the main thread, and each task instance can
        // be executed only once, which is why doTry builds a new one every time.
        task.execute(null, null, null);
    }

    public interface OnConnectionListener {
        void onPreTry();

        void onPostTry(boolean success);

        void onTryCancelled();
    }
}
