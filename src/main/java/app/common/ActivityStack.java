/*
 * Keeps a stack of open activities in one shared instance, reached through
 * InstanceHolder.INSTANCE, and creates the stack on the first push. Callers push an activity when
 * it opens and remove it when it closes. finishAll and finishUntil end several activities at once,
 * and getTopActivity reads the most recent entry.
 */
package app.common;

import androidx.fragment.app.FragmentActivity;

import java.util.Stack;

public class ActivityStack {
    public Stack<FragmentActivity> activities;

    private ActivityStack() {
    }

    public static class InstanceHolder {
        public final static ActivityStack INSTANCE = new ActivityStack();
    }

    public void push(FragmentActivity activity) {
        // The stack only exists after the first push, so every other method must allow it to be
        // null.
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    public void removeActivity(FragmentActivity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    public void finishAll() {
        if (activities != null && !activities.isEmpty()) {
            int count = activities.size();
            for (int i = 0; i < count; i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
            activities.clear();
        }
    }

    public void finishUntil(Class<?> cl) {
        if (activities != null && !activities.isEmpty()) {
            // Walks from the top down and finishes each activity until it reaches one whose simple
            // class name matches cl; that one and all below it stay open. A null entry also stops
            // the walk.
            for (int i = activities.size() - 1; i >= 0; i--) {
                FragmentActivity activity = activities.get(i);
                if (activity == null || activity.getClass().getSimpleName().equals(cl.getSimpleName())) {
                    return;
                }
                activities.remove(i);
                activity.finish();
            }
        }
    }

    public FragmentActivity getTopActivity() {
        if (activities == null || activities.empty()) {
            return null;
        }
        // lastElement is the activity pushed most recently.
        return activities.lastElement();
    }


}
