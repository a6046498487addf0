/*
 * Runs SmsScreen.advanceState on the given SmsScreen in its own thread once started.
 */
package unnamed;

/**
 * 工作线程。
 */
final class WorkerThread extends Thread {
    private SmsScreen task;

    WorkerThread(SmsScreen task) {
        this.task = task;
    }        
    public final void run() {
        SmsScreen.advanceState(task);
    }    
}
