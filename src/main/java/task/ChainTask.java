package task;

/**
 * A step that is told when the step before it has finished (IconfallView's finish listener).
 */
public interface ChainTask {
    void onFinished();
}
