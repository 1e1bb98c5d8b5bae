package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for Kotlin's minified intrinsics; hands on to kotlin-stdlib. */
public final class od0 {
    private od0() {
    }

    /** Equality that takes nulls. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Throws for a property that was never set. */
    public static void o(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
