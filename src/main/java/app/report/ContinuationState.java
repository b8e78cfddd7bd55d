/*
 * Carries MapUtils.uploadFile's state across suspensions: the storage reference, the last resumed
 * result and the label. On resumption, invokeSuspend saves the result and calls uploadFile again
 * with null arguments and this object.
 */
package app.report;

public final class ContinuationState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public com.google.firebase.storage.StorageReference storageRef;
    public Object result;
    public int label;

    public ContinuationState(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Integer.MIN_VALUE is only the sign bit, so the OR sets that bit and leaves the low bits
        // of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return MapUtils.uploadFile(null, null, null, this);
    }
}
