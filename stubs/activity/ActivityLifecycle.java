// Stand-in for the AndroidX lifecycle registry of an activity: tells its observers create, start,
// resume, pause, stop and destroy, and brings an observer added late up to the current state.
package activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ActivityLifecycle extends Lifecycle {
    private final LifecycleOwner owner;
    private final List<DefaultLifecycleObserver> observers = new CopyOnWriteArrayList<>();
    private State state = State.INITIALIZED;

    ActivityLifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // Other observer kinds fail this cast, unlike AndroidX, which adapts any
        // LifecycleObserver.
        DefaultLifecycleObserver added = (DefaultLifecycleObserver) observer;
        observers.add(added);
        for (Event event : new Event[]{Event.ON_CREATE, Event.ON_START, Event.ON_RESUME}) {
            if (state.isAtLeast(event.getTargetState())) {
                tell(added, event);
            }
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    void handle(Event event) {
        state = event.getTargetState();
        // Every event goes out in order of addition, whereas AndroidX sends pause, stop and
        // destroy to the newest observer first.
        for (DefaultLifecycleObserver observer : observers) {
            tell(observer, event);
        }
    }

    private void tell(DefaultLifecycleObserver observer, Event event) {
        switch (event) {
            case ON_CREATE: observer.onCreate(owner); break;
            case ON_START: observer.onStart(owner); break;
            case ON_RESUME: observer.onResume(owner); break;
            case ON_PAUSE: observer.onPause(owner); break;
            case ON_STOP: observer.onStop(owner); break;
            default: observer.onDestroy(owner);
        }
    }
}
