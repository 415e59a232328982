package service;

/**
 * Session side of the IM provider.
 */
public interface SessionService {
}
