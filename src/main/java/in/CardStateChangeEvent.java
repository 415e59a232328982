package in;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Person state cards changed: each pair is a message id with the time of its change.
 */
public class CardStateChangeEvent {

    private final List<Pair<String, Long>> changes;

    public CardStateChangeEvent(List<Pair<String, Long>> changes) {
        this.changes = changes;
    }

    public List<Pair<String, Long>> getChanges() {
        return changes;
    }
}
