package feature;

/**
 * An optional feature of the chat screen. The chat screen holds a reference to one but no part of
 * it is used yet.
 */
public class ChatFeature {
}
