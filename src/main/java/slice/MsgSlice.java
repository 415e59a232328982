package slice;

/**
 * A run of a group's messages that is held locally without gaps, from the message start to the
 * message end (ids).
 */
public class MsgSlice {

    public String start;
    public String end;
}
