package unnamed;

import kotlin.jvm.functions.Function1;

/** Stand-in for Kotlin's minified one-argument function type; hands on to kotlin-stdlib. */
public interface k70 extends Function1<Object, Object> {
}
