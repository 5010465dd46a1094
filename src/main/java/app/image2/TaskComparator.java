/*
 * Orders DownloadTask runnables by descending state, then by ascending creation timestamp; any
 * other pair compares as equal.
 */
package app.image2;

import java.util.Comparator;

public class TaskComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareTasks((Runnable) o1, (Runnable) o2);
    }

    public int compareTasks(Runnable o1, Runnable o2) {
        if (o1 instanceof DownloadTask && o2 instanceof DownloadTask) {
            DownloadTask item1 = (DownloadTask) o1;
            DownloadTask item2 = (DownloadTask) o2;

            // A task in state 1, as setItem leaves it, sorts ahead of one still at the
            // constructor's 0. Equal states put the older createdAt first.
            if (item1.getState() > item2.getState()) {
                return -1;
            } else if (item1.getState() < item2.getState()) {
                return 1;
            } else if (item1.getTimestamp() > item2.getTimestamp()) {
                return 1;
            } else if (item1.getTimestamp() < item2.getTimestamp()) {
                return -1;
            }
        }

        return 0;
    }
}
