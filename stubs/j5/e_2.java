package j5;

/** Stand-in for Firebase Auth's user: {@code b.a} is the user's id. */
public final class e_2 {
    public final Info b;

    public e_2(String uid) {
        this.b = new Info(uid);
    }

    public static final class Info {
        public final String a;

        Info(String uid) {
            this.a = uid;
        }
    }
}
