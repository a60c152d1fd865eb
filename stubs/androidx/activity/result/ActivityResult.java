/*
 * Stand-in for androidx.activity.result.ActivityResult (not served here): the result code that
 * an activity started for a result sent back.
 */
package androidx.activity.result;

public final class ActivityResult {
    private final int resultCode;

    public ActivityResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
