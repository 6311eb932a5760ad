// Stand-in for frankiesardo's icepick (icepick.State), not served by Maven Central: marks a field
// whose value Icepick keeps across instance state saves.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at run time so that the reflection in this Icepick can see it, while the library reads the
 * annotation with an annotation processor instead.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface State {
}
