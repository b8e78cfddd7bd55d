package j5;

/** Stand-in for Firebase Auth's sign-in result: {@code a} is the signed-in user. */
public final class z_2 {
    public final e_2 a;

    public z_2(e_2 user) {
        this.a = user;
    }
}
