/*
 * Tracks one QuararixTask per thread while a servlet request is handled, and allows nested
 * startRequest/endRequest pairs on the same thread. A thread-local depth counter decides when the
 * task is created and when it is removed. A shared concurrent map from thread to task lets other
 * threads read all current tasks. startTask requires a preceding startRequest on the same thread.
 */
package quararix.util;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Quararix Task Helper
 *
 */
public class QuararixTaskHelper {
    private static Map<Thread, QuararixTask> tasks = new ConcurrentHashMap<Thread, QuararixTask>();
    private static ThreadLocal<Integer> depths = new ThreadLocal<Integer>();

    /**
     * Only the outermost call creates the task. For example, three nested calls leave the depth at
     * 0, then 1, then 2, and endRequest must be called three times to remove the task.
     */
    public static void startRequest(HttpServletRequest request) {
        Integer depth = depths.get();
        if (depth == null) {
            QuararixTask task = new QuararixTask(request);
            tasks.put(Thread.currentThread(), task);
            depths.set(0);
        } else {
            depths.set(depth + 1);
        }
    }

    public static void endRequest() {
        Integer depth = depths.get();
        if (depth <= 0) {
            tasks.remove(Thread.currentThread());
            depths.set(null);
        } else {
            depths.set(depth - 1);
        }
    }

    public static void startTask(String type, String desc, Runnable runnable) {
        tasks.get(Thread.currentThread()).init(type, desc, runnable);
    }

    public static void startTask(String type, String desc) {
        tasks.get(Thread.currentThread()).init(type, desc, null);
    }

    public static void endTask() {
    }

    public static Map<Thread, QuararixTask> getTasks() {
        Comparator<Thread> c = new Comparator<Thread>() {
            @Override
            public int compare(Thread o1, Thread o2) {
                return o1.getName().compareTo(o2.getName());
            }
        }; 
        
        // Returns a snapshot sorted by thread name; threads with equal names compare as equal, so
        // only one of them is kept.
        Map<Thread, QuararixTask> ret = new TreeMap<Thread, QuararixTask>(c);
        ret.putAll(tasks);
        
        return ret;
    }
}
