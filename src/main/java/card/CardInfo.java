package card;

/**
 * New content of an interactive card message: its card JSON, the time of that JSON and whether
 * the card still has to be refreshed from the server.
 */
public class CardInfo {

    public String json;
    public long updateTime;
    public boolean needUpdate;
}
