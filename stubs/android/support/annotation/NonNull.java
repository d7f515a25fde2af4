// Stand-in for the support library's @NonNull annotation (not served by Maven Central).
package android.support.annotation;

public @interface NonNull {
}
