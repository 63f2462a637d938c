package cpm.nzh.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities that are open, oldest first. BaseActivity adds itself after onCreate and removes
 * itself in onDestroy.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public boolean contains(Class<?> cls) {
        for (Activity activity : mActivities) {
            if (activity.getClass() == cls) return true;
        }
        return false;
    }

    /**
     * Finishes every activity above the newest one of this class, and that one too when
     * isIncludeSelf. Nothing is finished when no activity of the class is open.
     */
    public void finishToActivity(Class<?> cls, boolean isIncludeSelf) {
        int index = -1;
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass() == cls) {
                index = i;
                break;
            }
        }
        if (index < 0) return;
        int from = isIncludeSelf ? index : index + 1;
        // A copy is walked because finishing may call removeActivity on the list.
        for (Activity activity : new ArrayList<>(mActivities.subList(from, mActivities.size()))) {
            activity.finish();
        }
    }
}
