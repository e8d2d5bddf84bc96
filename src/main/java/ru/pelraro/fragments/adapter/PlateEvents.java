package ru.pelraro.fragments.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * What a list tells its plates: a change of its mail rows, and its being shown again.
 */
public final class PlateEvents {

    private PlateEvents() {
    }

    public interface Listener {
        void onListChanged(int mailCount);
    }

    public interface VisibilityListener extends Listener {
        void onPlateVisibilityChanged(boolean visible);
    }

    /**
     * The list side that plates listen to.
     */
    public static class Host {

        private final List<Listener> listeners = new ArrayList<>();
        private final List<VisibilityListener> visibilityListeners = new ArrayList<>();

        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        /**
         * Overloads resolve on the static type. A VisibilityListener lands only here and is not
         * told of list changes; passed as a plain Listener, it lands in the other list instead.
         */
        public void addListener(VisibilityListener listener) {
            visibilityListeners.add(listener);
        }

        void notifyListChanged(int mailCount) {
            // Listeners are called in the order they were added.
            for (Listener listener : listeners) {
                listener.onListChanged(mailCount);
            }
        }

        void notifyVisibilityChanged(boolean visible) {
            for (VisibilityListener listener : visibilityListeners) {
                listener.onPlateVisibilityChanged(visible);
            }
        }
    }
}
