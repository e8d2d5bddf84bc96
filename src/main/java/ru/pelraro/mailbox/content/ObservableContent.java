/*
 * Keeps observers in a CopyOnWriteArrayList, so notifyChanged can iterate while other threads
 * observe or release. Each observer with at least one matching type gets one Runnable posted to a
 * handler on the main looper.
 */
package ru.pelraro.mailbox.content;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells observers, on the main thread, that cached content of their types changed.
 */
public class ObservableContent {

    private final List<ContentObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void observe(ContentObserver observer) {
        observers.add(observer);
    }

    public void release(ContentObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged(String... contentTypes) {
        List<String> changed = Arrays.asList(contentTypes);
        for (final ContentObserver observer : observers) {
            for (String type : observer.getContentTypes()) {
                if (changed.contains(type)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, so an observer released after the
                            // post but before it runs is not called.
                            if (observers.contains(observer)) {
                                observer.onContentChanged();
                            }
                        }
                    });
                    // Stops at the first match, so an observer whose types match several changed
                    // types still gets a single call per notifyChanged.
                    break;
                }
            }
        }
    }
}
