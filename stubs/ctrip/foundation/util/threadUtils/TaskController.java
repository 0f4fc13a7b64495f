// Stand-in for the foundation library's task runner: hands work to ThreadUtils' background executor.
package ctrip.foundation.util.threadUtils;

public class TaskController {
    private static final TaskController INSTANCE = new TaskController();

    public static TaskController get() {
        return INSTANCE;
    }

    public void executeRunnableOnThread(Runnable runnable) {
        ThreadUtils.runOnBackgroundThread(runnable);
    }
}
