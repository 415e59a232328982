package service;

/**
 * Message side of the IM provider.
 */
public interface MessageService {
}
