package app.report;

public final class ContinuationState extends r8.c_2 {
    public com.google.firebase.storage.e_2 storageRef;
    public Object result;
    public int label;

    public ContinuationState(p8.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit so uploadFile sees a resumed call. Its arguments come from this state,
        // hence the nulls.
        this.label |= Integer.MIN_VALUE;
        return MapUtils.uploadFile(null, null, null, this);
    }
}
