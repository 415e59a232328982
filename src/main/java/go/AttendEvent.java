package go;

import java.io.Serializable;

/**
 * A target that messages can be shared or forwarded to: a chat group or a person.
 */
public interface AttendEvent extends Serializable {
}
