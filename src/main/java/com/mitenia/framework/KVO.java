/*
 * In-app publish and subscribe keyed by event name. Each name maps to a copy-on-write observer
 * list, so registering, removing and firing can run on any thread without locks. fire walks a
 * snapshot of the list on the caller's thread. An exception from one observer is logged and does
 * not stop the others.
 */
package com.mitenia.framework;

import com.mitenia.util.AppLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用内事件总线。fire 在调用线程上同步通知，观察者需要时自己切换到界面线程。
 * 同一观察者对同一事件只注册一次。
 */
public class KVO {

    private final ConcurrentMap<String, CopyOnWriteArrayList<Observer>> observers =
            new ConcurrentHashMap<String, CopyOnWriteArrayList<Observer>>();

    public void registerObserver(String event, Observer observer) {
        // putIfAbsent settles a race between two first registrations. The loser takes the winner's
        // list, so no observer is lost to a list that was replaced.
        CopyOnWriteArrayList<Observer> list = observers.get(event);
        if (list == null) {
            CopyOnWriteArrayList<Observer> newList = new CopyOnWriteArrayList<Observer>();
            list = observers.putIfAbsent(event, newList);
            if (list == null) {
                list = newList;
            }
        }
        // addIfAbsent compares with equals, so registering the same observer twice for one event
        // has no effect.
        list.addIfAbsent(observer);
    }

    public void removeObserver(String event, Observer observer) {
        CopyOnWriteArrayList<Observer> list = observers.get(event);
        if (list != null) {
            // The list stays in the map even when it becomes empty; later fires just iterate over
            // nothing.
            list.remove(observer);
        }
    }

    /**
     * 按注册顺序通知；通知过程中注册/移除不影响本次通知
     */
    public void fire(String event, Object... args) {
        CopyOnWriteArrayList<Observer> list = observers.get(event);
        // An event nobody has registered for is ignored.
        if (list == null) {
            return;
        }
        // The iterator of a CopyOnWriteArrayList works on the array as it was when the loop
        // started, which is why changes made during a fire do not reach that fire.
        for (Observer observer : list) {
            try {
                // Exceptions are caught per observer, so the remaining observers still get the
                // event; only checked and runtime exceptions are caught, not Errors.
                observer.onEvent(event, args);
            } catch (Exception e) {
                AppLog.debug("KVO observer error on " + event, e);
            }
        }
    }

    public interface Observer {
        void onEvent(String event, Object... args);
    }
}
