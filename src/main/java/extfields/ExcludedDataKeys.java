package extfields;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Data keys of a message's extFields that are not copied into its generic extFieldsMap, because
 * the message keeps them in fields of their own (quick expressions, reply count, solitaire, pin).
 */
public final class ExcludedDataKeys {

    public static final Set<String> KEYS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("quickExpr", "replyCount", "solitaire", "pin")));

    private ExcludedDataKeys() {
    }
}
